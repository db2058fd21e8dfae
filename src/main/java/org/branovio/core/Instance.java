package org.branovio.core;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.branovio.Boot;
import org.branovio._0._1._8;
import org.branovio.api.Client;
import org.branovio.api.data.GameState;
import org.branovio.api.methods.ForumRank;
import org.branovio.api.methods.MethodContext;
import org.branovio.api.methods.MethodProvider;
import org.branovio.api.methods.MethodProvider.LogType;
import org.branovio.api.plugin.PluginManager;
import org.branovio.api.script.AbstractScript;
import org.branovio.api.script.ScriptManager;
import org.branovio.api.script.event.impl.MessageEvent;
import org.branovio.api.script.loader.LocalLoader;
import org.branovio.api.script.loader.NetworkLoader;
import org.branovio.api.wrappers.cache.MessageContainer;
import org.branovio.api.wrappers.cache.nodes.MessageNode;
import org.branovio.api.wrappers.widgets.message.Message;
import org.branovio.core._0._5;
import org.branovio.core._4._1;
import org.branovio.core._4._2;
import org.branovio.core._4._4;
import org.branovio.core._6._7;
import org.branovio.core._7._3;

public class Instance implements Runnable {

    private static final ThreadLocal<Instance> INSTANCE;
    private static final String[] STRINGS;
    private final Logger LOGGER = Logger._0_16(Instance.class);
    private final ArrayList<Message> messages;
    private final ArrayList<Message> newMessages;
    private final _3 wrapper;
    private final ThreadGroup threadGroup;
    private final _0R ui;
    public boolean ready = false;
    public int loadState = -1;
    public boolean paused = false;
    _5 cacheReader;
    private _2 covert;
    private _4 fieldLoader;
    private _1 fieldStorage;
    private Client client;
    private ScriptManager scriptManager;
    private PluginManager pluginManager;
    private boolean mouseInputEnabled;
    private boolean keyboardInputEnabled;
    private volatile boolean running = true;
    private MouseEvent lastMouseEvent;
    private GameState lastGameState;
    private MethodContext methodContext = null;
    private boolean messageListenerStarted = false;
    private Object lock = new Object();
    private boolean failedToLoad = false;
    private boolean experimentalAntiban = false;
    private boolean drawMouse = true;
    private Thread gameStateThread = null;

    public Instance(ThreadGroup threadGroup, org.branovio._0._1._3._1 region) {
        this.messages = new ArrayList<>();
        this.newMessages = new ArrayList<>();

        this.ui = new _0R(this, region);

        this.threadGroup = threadGroup;
        this.scriptManager = new ScriptManager(this);
        this.pluginManager = new PluginManager(this);
        this.wrapper = new _3(this);
    }

    public static Instance getInstance() {
        Instance instance = INSTANCE.get();
        if (instance == null) {
            Instance pooled = InstancePool.get(Thread.currentThread().getThreadGroup());
            if (pooled != null) {
                INSTANCE.set(pooled);
            }

            instance = INSTANCE.get();
        }

        return instance;
    }

    public boolean drawMouse() {
        return this.drawMouse;
    }

    public void setDrawMouse(boolean drawMouse) {
        this.drawMouse = drawMouse;
    }

    public boolean isExperimentalAntibanEnabled() {
        return experimentalAntiban;
    }

    public void setExperimentalAntiban(boolean experimentalAntiban) {
        this.experimentalAntiban = experimentalAntiban;
    }

    public _2 getCovert() {
        return this.covert;
    }

    public boolean failedToLoad() {
        return this.failedToLoad;
    }

    public MethodContext getMethodContext() {
        return methodContext;
    }

    public void setMethodContext(MethodContext methodContext) {
        this.methodContext = methodContext;
    }

    @Override
    public void run() {
        org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[3]);
        if (!this.wrapper._1_2()) {
            this.failedToLoad = true;
            System.out.println(STRINGS[1]);
            return;
        }

        if (this.fieldLoader == null || this.fieldStorage == null) {
            this.fieldLoader = new _4(this);
            this.fieldStorage = this.fieldLoader._0_4();
        }

        if (this.wrapper._4_2() != null) {
            if (this.client == null) {
                this.client = new Client(this);
                this.covert = new _2(this.client);

                if (!this.client.readyToLoad()) {
                    org.branovio.api.utilities.Logger.log(LogType.ERROR, STRINGS[0]);
                    this.failedToLoad = true;
                    return;
                }

                // Waits for the login screen, then hooks the applet and applies the quick start options
                (new Thread(() -> {
                    boolean handledLogin = false;

                    while (!handledLogin) {
                        if (this.client.getGameState().equals(GameState.LOGIN_SCREEN)) {
                            try {
                                Thread.sleep(400L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            SwingUtilities.invokeLater(() -> {
                                this.getWrapper()._6_2();
                                InstancePool.set(this.getApplet().hashCode(), this);
                                this.enableInputs();
                            });
                            handledLogin = true;

                            try {
                                Thread.sleep(100L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            this.handleQuickStart();
                        }
                    }
                })).start();
                (new Thread(() -> {
                    while (!getClient().isLoggedIn()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }

                    this.loadCacheReader();
                })).start();
            }

            this.update();
            this.getUI()._2_2();
        }

        org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[2]);
    }

    // Applies the account and script given for this instance at launch; only for sponsor and VIP ranks
    private void handleQuickStart() {
        int instanceIndex = Integer.parseInt(this.getThreadGroup().getName()) - 2;
        boolean member = false;

        for (ForumRank rank : org.branovio._0._1._5._8_2()) {
            if (rank.isSponsor() || rank.isVIP()) {
                member = true;
                break;
            }
        }

        if (!member) {
            return;
        }

        if (Boot._0_4(Boot._0j, instanceIndex)) {
            String username = Boot._0j.get(instanceIndex);
            _0u account = null;

            for (_0u acc : _7._0_3(false)) {
                if (acc._2_2().equalsIgnoreCase(username)) {
                    account = acc;
                    break;
                }
            }

            if (account != null) {
                if (!_8._5_3.isPresent()) {
                    _8._5_3 = Optional.of(new org.branovio._0._1._0._2._3((Component) _8._2_3().orElse(null)));
                }

                this.getScriptManager().setAccount(account);
                _8._5_3.get()._0_5(account);
                ((org.branovio._0._1._2._2._1) ((_8) _8._2_3().get())._8_2().get())._2_3().setText(account._2_2());
            }

            Boot._0j.set(instanceIndex, null);
        }

        Boot._0f = null;

        if (Boot._0_4(Boot._0l_2, instanceIndex)) {
            String scriptName = Boot._0l_2.get(instanceIndex);
            double version = -1.0D;
            if (Boot._0_4(Boot._8_2, instanceIndex)) {
                try {
                    version = Double.parseDouble(Boot._8_2.get(instanceIndex));
                    if (version < 0.0D) {
                        MethodProvider.log(STRINGS[12]);
                        version = -1.0D;
                    }
                } catch (Exception e) {
                    MethodProvider.log(e.getMessage());
                    MethodProvider.log(STRINGS[11]);
                    e.printStackTrace();
                }
            }

            org.branovio._0._1._0._2._1 selectedScript = null;
            List scripts = new ArrayList<>();
            scripts.addAll(LocalLoader.getAllLocalScripts());
            scripts.addAll(NetworkLoader.getAllFreeScripts());
            scripts.addAll(NetworkLoader.getAllPremiumScripts());

            for (org.branovio._0._1._0._2._1 script : (List<org.branovio._0._1._0._2._1>) scripts) {
                // Without a requested version the first script with a matching name is taken
                if (script._3_2().equalsIgnoreCase(scriptName) && (version == -1.0D || script._5_2() == version)) {
                    selectedScript = script;
                    break;
                }
            }

            if (selectedScript != null) {
                org.branovio.core._5._0_2._0_6(org.branovio.core._5._1.START_SCRIPT_EVENT, selectedScript._3_2());
                this.getScriptManager().start(selectedScript._6_2());
            }

            Boot._0l_2.set(instanceIndex, null);
        }

        Boot._0e_2 = null;

        if (org.branovio._0._1._5._1_2() > org.branovio._0._1._5._1_2
                && org.branovio._0._1._5._1_2 < Boot._0j.size()) {
            ((org.branovio._0._1._2._2._1) ((_8) _8._2_3().get())._8_2().get())._0_5(null, false);
        }
    }

    public Client getClient() {
        return this.client;
    }

    private void loadCacheReader() {
        (new Thread(() -> {
            while (true) {
                try {
                    this.cacheReader = new _5(org.branovio.core._6._4.OLD_SCHOOL, STRINGS[13]);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        })).start();
    }

    private void enableInputs() {
        this.mouseInputEnabled = true;
        this.keyboardInputEnabled = true;
    }

    public void startMessageListener() {
        if (!this.messageListenerStarted) {
            org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[6]);
            (new Thread(() -> {
                final boolean[] scriptStopped = new boolean[]{true};

                while (this.running) {
                    try {
                        if (this.client.isLoggedIn() && this.getScriptManager().isRunning()) {
                            List<String> oldMessages = this.newMessages.stream().map((x) -> {
                                return String.format(STRINGS[8], x.getMessage(), x.getTime());
                            }).collect(Collectors.toList());
                            this.newMessages.clear();
                            this.messages.clear();

                            for (MessageContainer container : this.client.getMessageContainers()) {
                                Class messageNode = this.getFieldStorage()._0_6(this.getFieldStorage()._1_3(STRINGS[5])._2_2);

                                for (MessageNode node : container.getMessages()) {
                                    if (node.getReference() != null && messageNode.isInstance(node.getReference())) {
                                        Message message = new Message(node.getType(), node.getSender(), node.getMessage(), node.getTime());
                                        if (!oldMessages.contains(String.format(STRINGS[4], node.getMessage(), node.getTime()))) {
                                            this.messages.add(message);
                                        }

                                        this.newMessages.add(message);
                                    }
                                }
                            }

                            this.messages.stream().filter((x) -> {
                                return x != null;
                            }).forEach((x) -> {
                                if (this.getScriptManager().isRunning()) {
                                    AbstractScript script = this.getScriptManager().getCurrentScript();
                                    if (script != null && !scriptStopped[0]) {
                                        this.getUI()._3_2()._0_3(new MessageEvent(x));
                                        script.onMessage(x);
                                    }
                                }

                            });
                        }

                        scriptStopped[0] = !this.getScriptManager().getState().equals(ScriptManager.State.RUNNING);

                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Failures while reading messages are ignored; the next pass retries
                    }
                }
            })).start();
            org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[7]);
            this.messageListenerStarted = true;
        }
    }

    public void startGameStateListener() {
        org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[10]);
        if (this.gameStateThread == null || !this.gameStateThread.isAlive()) {
            this.gameStateThread = new Thread(() -> {
                while (this.running) {
                    synchronized (this) {
                        if (!this.client.getGameState().equals(this.lastGameState)) {
                            this.lastGameState = this.client.getGameState();
                            if (this.getScriptManager().isRunning()) {
                                this.getScriptManager().getCurrentScript().onGameState(this.lastGameState);
                            }
                        }

                        try {
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
            this.gameStateThread.start();
            org.branovio.api.utilities.Logger.log(LogType.INFO, STRINGS[9]);
        }
    }

    public void destroy() {
        this.running = false;
        if (this.gameStateThread != null) {
            this.gameStateThread.interrupt();
        }
        this.gameStateThread = null;

        try {
            this.wrapper._0_3();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ThreadGroup getThreadGroup() {
        return this.threadGroup;
    }

    public _3 getWrapper() {
        return this.wrapper;
    }

    public org.branovio.core._7._5 getLoader() {
        return this.wrapper._2_2();
    }

    public _4 getFieldLoader() {
        return this.fieldLoader;
    }

    public _1 getFieldStorage() {
        return this.fieldStorage;
    }

    public _0R getUI() {
        return this.ui;
    }

    public Applet getApplet() {
        return this.wrapper._4_2();
    }

    public void update() {
        this.ui._0_3()._1_4(this.wrapper._4_2());
    }

    public Canvas getCanvas() {
        return this.getApplet() != null && this.getApplet().getComponentCount() > 0 ? (Canvas)this.getApplet().getComponent(0) : null;
    }

    public ScriptManager getScriptManager() {
        return this.scriptManager;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public boolean isMouseInputEnabled() {
        return this.mouseInputEnabled;
    }

    public void setMouseInputEnabled(boolean mouseInputEnabled) {
        this.mouseInputEnabled = mouseInputEnabled;
        org.branovio._0._3._8 icon = org.branovio._0._1._2._3._0_2._2_3();
        Optional colorGroup;
        if (mouseInputEnabled) {
            colorGroup = org.branovio._0._1._1._0._0_2.CONTROL_BAR_ICON.getColorGroup();
        } else {
            colorGroup = org.branovio._0._1._1._0._0_2.CONTROL_BAR_ICON_STOP_ACTIVE.getColorGroup();
        }

        icon._7_2(colorGroup);
    }

    public boolean isKeyboardInputEnabled() {
        return this.keyboardInputEnabled;
    }

    public void setKeyboardInputEnabled(boolean keyboardInputEnabled) {
        org.branovio._0._3._8 icon = org.branovio._0._1._2._3._0_2._3_2();
        Optional colorGroup;
        if (keyboardInputEnabled) {
            colorGroup = org.branovio._0._1._1._0._0_2.CONTROL_BAR_ICON.getColorGroup();
        } else {
            colorGroup = org.branovio._0._1._1._0._0_2.CONTROL_BAR_ICON_STOP_ACTIVE.getColorGroup();
        }

        icon._7_2(colorGroup);
        this.keyboardInputEnabled = keyboardInputEnabled;
    }

    public String getUserAgent() {
        return org.branovio.core._7._5._0a_2();
    }

    public MouseEvent getLastMouseEvent() {
        return this.lastMouseEvent;
    }

    public void addEventListener(EventListener e) {
        this.getUI()._3_2()._5_2(e);
    }

    // String constants are kept XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();

            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 62;
                        break;
                }

                chars[position] = (char) (chars[position] ^ key);
            }

            decoded[index] = new String(chars).intern();
        }

        STRINGS = decoded;
        INSTANCE = new ThreadLocal<>();
    }
}
