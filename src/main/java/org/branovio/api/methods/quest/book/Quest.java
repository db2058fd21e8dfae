package org.branovio.api.methods.quest.book;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.branovio.api.Client;
import org.branovio.api.methods.quest.book.requirement.Requirement;
import org.branovio.api.wrappers.widgets.WidgetChild;

/**
 * This is the interface that represents a quest.
 * {@link org.branovio.api.methods.quest.book.FreeQuest},
 * {@link org.branovio.api.methods.quest.book.PaidQuest}
 * and {@link org.branovio.api.methods.quest.book.MiniQuest}
 * each provide quests of their type.
 *
 */
public interface Quest {

    /**
     * Returns whether the Quest is a Free, Members or Miniquest quest.
     *
     * @return The type of this Quest
     */
    default Type getType() {
        // the widget child id tells the quest list section
        return getChild() == 6 ? Type.F2P : (getChild() == 7 ? Type.P2P : Type.MINIQUEST);
    }

    /**
     * Returns the Quest Points received when finishing this quest.
     *
     * @return The amount of quest points received.
     */
    int getQP();

    /**
     * Returns the parent of the widget for this quest.
     *
     * @return the parent of the widget
     */
    default int getParent() {
        // Every quest shares this parent unless an implementation overrides it; getWidgetChild
        // combines it with the child and grandchild ids to find the quest's entry.
        return 399;
    }

    /**
     * Returns the widget child id.
     *
     * @return the child id.
     */
    int getChild();

    /**
     * Returns the widget grandchild id.
     *
     * @return the grandchild id.
     */
    int getGrandChild();

    /**
     * Returns the settings for this quest.
     *
     * @return the settings for this Quest
     */
    int[] getSettings();

    /**
     * Returns the setting which determines whether this quest is started
     * Having the setting set to this value will mean this Quest is started.
     *
     * @return the setting for "started"
     */
    int getStartedSetting();

    /**
     * Returns the setting which determines whether this quest is finished
     * Having the setting set to this value will mean this Quest is finished.
     *
     * @return the setting for "finished"
     */
    int getFinishedSetting();

    /**
     * Returns the configid of this Quest
     *
     * @return the configid for this Quest.
     */
    int getConfigID();

    /**
     * Returns the quests you need to finish in order to start
     * this quest.
     *
     * @return the quest requirements
     */
    Requirement getQuests();

    /**
     * Returns the skill requirements of this quest.
     *
     * @return the skill requirements
     */
    Requirement getSkills();

    /**
     * Returns whether you meet the req's of this Quest.
     *
     * @return whether you have met the requirements
     */
    default boolean hasRequirements(Client client) {
        // A null requirement counts as met, so a quest with no prerequisites returns true. Each
        // getter is called twice and must return the same object both times.
        return (getQuests() == null || getQuests().meetsRequirement(client)) && (getSkills() == null || getSkills().meetsRequirement(client));
    }

    /**
     * Gets the text color of this quest in the quest menu.
     *
     * @return the color
     */
    default int getColor(Client client) {
        WidgetChild child = getWidgetChild(client);
        // -1 stands for no widget found and is passed unchanged to State.getForID by getState.
        return child == null ? -1 : child.getTextColor();
    }

    /**
     * Returns the WidgetChild for this Quest
     *
     * @return the corresponding WidgetChild
     */
    default WidgetChild getWidgetChild(Client client) {
        return client.getMethodContext().getWidgets().getWidgetChild(getParent(), getChild(), getGrandChild());
    }

    /**
     * Gets the current State of this Quest
     *
     * @return the state of this Quest
     */
    default State getState(Client client) {
        // The state comes only from the entry's text color, not from the settings or config id, so
        // it depends on the quest list widget being available.
        return State.getForID(getColor(client));
    }

    /**
     * Returns a boolean whether this Quest is started.
     *
     * @return whether the quest has been started
     */
    default boolean isStarted(Client client) {
        return getState(client) == State.STARTED;
    }

    /**
     * Returns a boolean whether this Quest is finished.
     *
     * @return whether the quest has been finished
     */
    default boolean isFinished(Client client) {
        return getState(client) == State.FINISHED;
    }

    /**
     * Returns an array filled with all Quests
     *
     * @return the array with all quests
     */
    static Quest[] values() {
        PaidQuest[] paidQuests = PaidQuest.values();
        FreeQuest[] freeQuests = FreeQuest.values();
        MiniQuest[] miniQuests = MiniQuest.values();
        // Sized to the combined count of all three lists so the addAll calls never grow it.
        List<Quest> totalQuests = new ArrayList<>(paidQuests.length + freeQuests.length + miniQuests.length);
        // The result lists free quests first, then paid, then miniquests; callers that index into
        // it rely on this order.
        totalQuests.addAll(Arrays.asList(freeQuests));
        totalQuests.addAll(Arrays.asList(paidQuests));
        totalQuests.addAll(Arrays.asList(miniQuests));
        return totalQuests.toArray(new Quest[totalQuests.size()]);
    }

}
