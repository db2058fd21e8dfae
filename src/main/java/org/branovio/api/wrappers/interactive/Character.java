/*
 * Wraps a live character object from the client and exposes its state as plain values: animation,
 * position, movement queue, hit splats, health bars and interaction target. The constructor binds
 * one reference per field through the instance's field storage, keyed by entries of the static
 * strings table, and each getter returns _0_3 of its reference. Animation, rotation and the two
 * grid coordinates are cached per wrapper for 150 ms, so repeated calls inside that window return
 * the same value. Interaction queries turn the interacting index into NPC or player wrappers
 * through the client's method context, and the combat and attack checks build on those lookups.
 */
package org.branovio.api.wrappers.interactive;

import java.util.Arrays;

import org.branovio.api.Client;
import org.branovio.api.methods.graphics.AnimationSequence;
import org.branovio.api.methods.graphics.CacheModel;
import org.branovio.api.wrappers.cache.nodes.RenderableNode;
import org.branovio.api.wrappers.interactive.util.Direction;
import org.branovio.api.wrappers.interactive.util.HealthBar;
import org.branovio.core.Instance;
import org.branovio.core._1._0._0_2;

public abstract class Character extends Entity {

    private final Client client;
    private final Object object;
    private final Instance instance;

    /**
     * All reference fields are assigned once in the constructor, each bound to this wrapper's
     * object, and are never reassigned afterwards.
     */
    private final _0_2<String> overheadReference;
    private final _0_2<Integer> animationReference;
    private final _0_2<Integer> combatCyclesReference;
    private final _0_2<Integer> rotationReference;
    private final _0_2<Integer> orientationReference;
    private final _0_2<Integer> xReference;
    private final _0_2<Integer> yReference;
    private final _0_2<Integer> interactingIndexReference;
    private final _0_2<Integer> combatTimeReference;
    private final _0_2<Integer> queueSizeReference;
    private final _0_2<int[]> queueXReference;
    private final _0_2<int[]> queueYReference;
    private final _0_2<int[]> hitSplatTypesReference;
    private final _0_2<int[]> hitSplatsReference;
    private final _0_2<int[]> hitSplatCyclesReference;
    private final _0_2<boolean[]> queueTraversedReference;
    private final _0_2<Integer> animation2Reference;
    private final _0_2<Integer> animationDelayReference;
    private final _0_2<Integer> frame1Reference;
    private final _0_2<Integer> frame2Reference;
    private final _0_2<Integer> standAnimationReference;
    private final _0_2<Object> healthBarsReference;

    /**
     * Built over the same object as this wrapper, and used only to supply getUID.
     */
    private RenderableNode renderableNode;
    /**
     * Every cached value starts at -1 with an expiry of 0, so the first call of each cached getter
     * always reads through, because the current time is past 0.
     */
    private int cachedAnimation = -1;
    private int cachedRotation = -1;
    private int cachedGridX = -1;
    private int cachedGridY = -1;
    private long animationExpiry = 0;
    private long rotationExpiry = 0;
    private long gridXExpiry = 0;
    private long gridYExpiry = 0;
    /**
     * Starts true, but once exists() stores false it stays false: the early return in exists()
     * skips every later lookup, so a wrapper that has reported a missing character reports it for
     * good.
     */
    private boolean cachedExists = true;

    /**
     * The instance must be fetched before the references, because each lookup goes through its
     * field storage. The static strings table is already filled when this runs, since the static
     * initializer completes before any constructor.
     */
    public Character(Client client, Object object) {
        super(client, object);
        this.renderableNode = new RenderableNode(client, object);
        this.client = client;
        this.object = object;
        this.instance = this.client.getInstance();
        // Each reference pairs a fixed index into strings with the wrapped object; the indices do
        // not follow field order, so changing an index rebinds that getter to a different field.
        this.overheadReference = this.instance.getFieldStorage()._0_6(strings[0], object);
        this.animationReference = this.instance.getFieldStorage()._0_6(strings[16], object);
        this.combatCyclesReference = this.instance.getFieldStorage()._0_6(strings[6], object);
        this.rotationReference = this.instance.getFieldStorage()._0_6(strings[13], object);
        this.orientationReference = this.instance.getFieldStorage()._0_6(strings[17], object);
        this.hitSplatTypesReference = this.instance.getFieldStorage()._0_6(strings[1], object);
        this.hitSplatsReference = this.instance.getFieldStorage()._0_6(strings[21], object);
        this.hitSplatCyclesReference = this.instance.getFieldStorage()._0_6(strings[10], object);
        this.interactingIndexReference = this.instance.getFieldStorage()._0_6(strings[11], object);
        this.xReference = this.instance.getFieldStorage()._0_6(strings[20], object);
        this.yReference = this.instance.getFieldStorage()._0_6(strings[19], object);
        this.queueXReference = this.instance.getFieldStorage()._0_6(strings[3], object);
        this.queueYReference = this.instance.getFieldStorage()._0_6(strings[2], object);
        this.queueTraversedReference = this.instance.getFieldStorage()._0_6(strings[12], object);
        this.combatTimeReference = this.instance.getFieldStorage()._0_6(strings[14], object);
        this.queueSizeReference = this.instance.getFieldStorage()._0_6(strings[4], object);
        this.animation2Reference = this.instance.getFieldStorage()._0_6(strings[7], object);
        this.animationDelayReference = this.instance.getFieldStorage()._0_6(strings[5], object);
        this.frame1Reference = this.instance.getFieldStorage()._0_6(strings[9], object);
        this.frame2Reference = this.instance.getFieldStorage()._0_6(strings[18], object);
        this.standAnimationReference = this.instance.getFieldStorage()._0_6(strings[15], object);
        this.healthBarsReference = this.instance.getFieldStorage()._0_6(strings[8], object);
    }

    private _0_2<Integer> getStandAnimationReference() {
        return standAnimationReference;
    }

    private _0_2<Integer> getAnimationReference() {
        return animationReference;
    }

    private _0_2<Integer> getRotationReference() {
        return rotationReference;
    }

    private _0_2<Integer> getCombatCyclesReference() {
        return combatCyclesReference;
    }

    private _0_2<Integer> getCombatTimeReference() {
        return combatTimeReference;
    }

    private _0_2<int[]> getHitSplatCyclesReference() {
        return hitSplatCyclesReference;
    }

    private _0_2<int[]> getHitSplatTypesReference() {
        return hitSplatTypesReference;
    }

    private _0_2<int[]> getHitSplatsReference() {
        return hitSplatsReference;
    }

    private _0_2<Integer> getInteractingIndexReference() {
        return interactingIndexReference;
    }

    private _0_2<Integer> getOrientationReference() {
        return orientationReference;
    }

    private _0_2<String> getOverheadReference() {
        return overheadReference;
    }

    private _0_2<Integer> getQueueSizeReference() {
        return queueSizeReference;
    }

    private _0_2<boolean[]> getQueueTraversedReference() {
        return queueTraversedReference;
    }

    private _0_2<int[]> getQueueXReference() {
        return queueXReference;
    }

    private _0_2<int[]> getQueueYReference() {
        return queueYReference;
    }

    private _0_2<Integer> getXReference() {
        return xReference;
    }

    private _0_2<Integer> getYReference() {
        return yReference;
    }

    private _0_2<Integer> getAnimation2Reference() {
        return animation2Reference;
    }

    private _0_2<Integer> getAnimationDelayReference() {
        return animationDelayReference;
    }

    private _0_2<Integer> getFrame1Reference() {
        return frame1Reference;
    }

    private _0_2<Integer> getFrame2Reference() {
        return frame2Reference;
    }

    /**
     * Gets the index of the Character in the index mappings
     *
     * @return the index of the Character
     */
    public abstract int getIndex();

    /**
     * @return the unique identifier
     */
    public long getUID() {
        // Delegates to the renderable node built over the same object, not to a field reference of
        // this class.
        return renderableNode.getUID();
    }

    /**
     * Gets the Character's walking animation Id
     *
     * @return the Character's walking animation Id
     */
    public int getWalkAnimation() {
        return getAnimation2Reference()._0_3();
    }

    public int getStandAnimation() {
        return getStandAnimationReference()._0_3();
    }

    public int getAnimationDelay() {
        return getAnimationDelayReference()._0_3();
    }

    public int getHeadFrame() {
        return getFrame1Reference()._0_3();
    }

    /**
     * Returns the same value as getHeadFrame, through the same reference.
     */
    @Deprecated
    public int getFrame1() {
        return getFrame1Reference()._0_3();
    }

    public int getTailFrame() {
        return getFrame2Reference()._0_3();
    }

    /**
     * Returns the same value as getTailFrame, through the same reference.
     */
    @Deprecated
    public int getFrame2() {
        return getFrame2Reference()._0_3();
    }

    @Override
    public boolean exists() {
        // A false result stored earlier or a null reference ends the check before any client
        // lookup.
        if (!cachedExists || getReference() == null) return false;
        if (this instanceof NPC) {
            // An NPC exists only if the local NPC at getIndex() is present and still has a
            // reference; a null object fails at once.
            cachedExists = object != null && client.getMethodContext().getNpcs().getLocalNPC(getIndex()) != null && client.getMethodContext().getNpcs().getLocalNPC(getIndex()).getReference() != null;
            return cachedExists;
        }
        // For other characters, a negative index counts as existing and short-circuits before the
        // players array is indexed; otherwise the slot at getIndex() in the client's player array
        // must be non-null.
        cachedExists = object != null && (getIndex() < 0 || client.playersRef._0_3()[getIndex()] != null);
        return cachedExists;
    }

    /**
     * Checks if the character is currently animating
     *
     * @return true if the character is animating
     */
    public boolean isAnimating() {
        return getAnimation() != -1;
    }

    /**
     * @return the current animation Id
     */
    public int getAnimation() {
        // the value is re-read at most every 150 ms
        if (System.currentTimeMillis() > animationExpiry) {
            cachedAnimation = getAnimationReference()._0_3();
            // The expiry is set after the read. For example, a read at time 1000 sets the expiry
            // to 1150, calls up to and including 1150 return the cached id, and the first call at
            // 1151 reads again.
            animationExpiry = System.currentTimeMillis() + 150;
        }
        return cachedAnimation;
    }

    /**
     * @return the Character's combat cycles
     */
    public int getCombatCycles() {
        return getCombatCyclesReference()._0_3();
    }

    public int getCombatTime() {
        // Takes the first element of the hit splat cycles array, not the combat time reference; an
        // empty array throws an index exception and a null array a NullPointerException.
        return getHitSplatCycles()[0];
    }

    /**
     * @return the rotation of the Character
     */
    public int getRotation() {
        // Uses the same 150 ms refresh rule as getAnimation, with its own expiry.
        if (System.currentTimeMillis() > rotationExpiry) {
            cachedRotation = getRotationReference()._0_3();
            rotationExpiry = System.currentTimeMillis() + 150;
        }
        return cachedRotation;
    }

    /**
     * @return a Direction representing the direction the actor is facing
     */
    public Direction getFacingDirection() {
        // The shift divides the rotation by 256. For example, 1024 gives 4 (north) and 512 gives 2
        // (west), while odd quotients such as 1 (256 to 511), quotients of 8 or more, and negative
        // rotations all fall through to Direction.NULL.
        switch (getRotation() >> 8) {
            case 0:
                return Direction.SOUTH;
            case 2:
                return Direction.WEST;
            case 4:
                return Direction.NORTH;
            case 6:
                return Direction.EAST;
        }
        return Direction.NULL;
    }

    @Deprecated
    /**
     * Returns the Character's current health
     *
     * @return the Character's health
     */
    public int getHealth() {
        // Defaults to 10 when there are no health bars; otherwise each bar with data overwrites
        // the value, so the last such bar in iteration order wins. A one-element array is used
        // because the lambda cannot assign a local variable.
        int[] health = new int[] { 10 };
        Iterable healthBars = (Iterable) healthBarsReference._0_3();
        if (healthBars != null) {
            healthBars.forEach(object -> {
                if (object != null) {
                    HealthBar healthBar = new HealthBar(client, object);
                    if (healthBar.getHealthBarData() != null) {
                        health[0] = healthBar.getHealthBarData().getCurrentHealth();
                    }
                }
            });
        }
        return health[0];
    }

    public int[] getHitSplatCycles() {
        return getHitSplatCyclesReference()._0_3();
    }

    public int[] getHitSplatTypes() {
        return getHitSplatTypesReference()._0_3();
    }

    public int[] getHitSplats() {
        return getHitSplatsReference()._0_3();
    }

    /**
     * Gets the index of the Character the Entity is currently interacting with
     *
     * @return the interacting index reference mapping
     */
    public int getInteractingIndex() {
        // Returns -1 for a null object, the same value the rest of this class treats as "not
        // interacting".
        return object != null ? getInteractingIndexReference()._0_3() : -1;
    }

    @Deprecated
    /**
     * Returns the Character's maximum health
     *
     * @return the Character's maximum health
     */
    public int getMaxHealth() {
        // Also defaults to 10, but every non-null bar overwrites the value with its composite's
        // maximum, without the data check that getHealth makes.
        int[] maxHealth = new int[] { 10 };
        Iterable healthBars = (Iterable) healthBarsReference._0_3();
        if (healthBars != null) {
            healthBars.forEach(object -> {
                if (object != null) {
                    HealthBar healthBar = new HealthBar(client, object);
                    maxHealth[0] = healthBar.getComposite().getMaxHealth();
                }
            });
        }
        return maxHealth[0];
    }

    public int getOrientation() {
        return getOrientationReference()._0_3();
    }

    public String getOverhead() {
        return getOverheadReference()._0_3();
    }

    public int getQueueSize() {
        // Returns -1 when the reference is null, and isMoving treats that as not moving.
        return getQueueSizeReference() != null ? getQueueSizeReference()._0_3() : -1;
    }

    public boolean[] getQueueTraversed() {
        return getQueueTraversedReference()._0_3();
    }

    public int[] getQueueX() {
        return getQueueXReference()._0_3();
    }

    public int[] getQueueY() {
        return getQueueYReference()._0_3();
    }

    public boolean isMoving() {
        // Only a positive queue size counts as movement, so 0 and the -1 returned for a missing
        // reference both mean not moving.
        return getQueueSize() > 0;
    }

    public Character getInteractingCharacter() {
        Character character = null;
        int idx = getInteractingIndex();
        if (idx == -1) return character;
        // indices from 32768 upwards refer to players
        if (idx < 32768) {
            character = client.getMethodContext().getNpcs().getLocalNPC(idx);
        } else {
            // For example, an interacting index of 32770 becomes player index 2, while 150 stays
            // as NPC index 150.
            idx -= 32768;
            character = client.getMethodContext().getPlayers().localPlayer(idx);
        }
        return character;
    }

    /**
     * Checks if the Character is standing still
     *
     * @return true if the Character is standing still
     */
    public boolean isStandingStill() {
        // All four conditions must hold; isInCombat is itself false when the interacting index is
        // -1.
        return !isMoving() && !isInCombat() && getAnimation() == -1 && getInteractingIndex() == -1;
    }

    /**
     * @return the X coordinate of the character
     */
    @Override
    public int getX() {
        // The shift by 7 divides the grid coordinate by 128, and the result is added to the region
        // base. For example, a grid X of 3264 gives 25, and with base X 3200 the result is 3225.
        return client.getBaseX() + (getGridX() >> 7);
    }

    /**
     * @return the Y coordinate of the character
     */
    @Override
    public int getY() {
        return client.getBaseY() + (getGridY() >> 7);
    }

    /**
     * Returns the plane/z level on which the entity resides
     *
     * @return the plane of the entity
     */
    @Override
    public int getZ() {
        // Falls back to plane 0 when client is null.
        return client != null ? client.getPlane() : 0;
    }

    @Override
    public int getGridX() {
        // Same 150 ms refresh rule as getAnimation; getX, getLocalX and isStandingStill all read
        // through this cache.
        if (System.currentTimeMillis() > gridXExpiry) {
            cachedGridX = getXReference()._0_3();
            gridXExpiry = System.currentTimeMillis() + 150;
        }
        return cachedGridX;
    }

    @Override
    public int getGridY() {
        if (System.currentTimeMillis() > gridYExpiry) {
            cachedGridY = getYReference()._0_3();
            gridYExpiry = System.currentTimeMillis() + 150;
        }
        return cachedGridY;
    }

    /**
     * @return the local X coordinate of the character
     */
    public int getLocalX() {
        // The same division by 128 as getX, without the base offset, so the result is relative to
        // the loaded region.
        return getGridX() >> 7;
    }

    /**
     * @return the local y coordinate of the character
     */
    public int getLocalY() {
        return getGridY() >> 7;
    }

    /**
     * Checks if the target can be attacked
     *
     * @return true if the Entity can be attacked.
     */
    public boolean canAttack() {
        // With no health bars, getHealth returns its default of 10, so that part passes. The
        // target must then be in a multi-combat area, not in combat, or interacting with the local
        // player.
        return getHealth() > 0 && (instance.getMethodContext().getCombat().isInMultiCombat() || !isInCombat() || isInteracting(client.getLocalPlayer()));
    }

    /**
     * Checks if the Character is in combat.
     *
     * @return true if the Character is in combat
     */
    public boolean isInCombat() {
        if (getInteractingIndex() == -1) return false;
        Character target = getInteractingCharacter();
        // An NPC target needs health above 0 and an action list containing strings[22]; a player
        // target needs only health above 0. A null or other target returns false.
        if (target instanceof NPC) return target.getHealthPercent() > 0 && Arrays.asList(target.getActions()).contains(strings[22]);
        return target instanceof Player && target.getHealthPercent() > 0;
    }

    /**
     * @return true if another Character is interacting with this Character
     */
    public boolean isInteractedWith() {
        return getCharacterInteractingWithMe() != null;
    }

    /**
     * Gets the Character interacting with the Entity
     *
     * @return the Character interacting with the Entity
     */
    public Character getCharacterInteractingWithMe() {
        // NPCs are searched first, and players only when no NPC matches; each search returns the
        // closest character whose interaction target equals this one by reference.
        NPC npc = client.getMethodContext().getNpcs().closest(other -> other != null && other.isInteracting(this));
        if (npc != null) {
            return npc;
        }
        Player player = client.getMethodContext().getPlayers().closest(other -> other != null && other.isInteracting(this));
        return player;
    }

    /**
     * Checks if the character is interacting with the specific character
     *
     * @param character the specified character
     * @return true if the Character is interacting with the specified character
     */
    public boolean isInteracting(Character character) {
        Character other = this.getInteractingCharacter();
        // Matching uses equals, so two wrappers over the same client object count as the same
        // character.
        return character != null && other != null && other.getReference() != null && other.equals(character);
    }

    protected Model getAnimatedModel(Model model) {
        if (model == null) return null;
        AnimationSequence walkSeq = null;
        // The current animation sequence applies only while an animation is playing with zero
        // delay.
        AnimationSequence currentSeq = getAnimation() != -1 && getAnimationDelay() == 0 ? AnimationSequence.get(getAnimation()) : null;
        // A walk sequence is used when a walk animation is set and it either differs from the
        // stand animation or no current sequence applies. In the second case the ternary picks the
        // stand id, which then equals the walk id.
        if (getWalkAnimation() != -1 && (getStandAnimation() != getWalkAnimation() || currentSeq == null)) {
            walkSeq = AnimationSequence.get(getStandAnimation() != getWalkAnimation() ? getWalkAnimation() : getStandAnimation());
        }
        return this.getMixedAnimationModel(model, currentSeq, getHeadFrame(), walkSeq, getTailFrame());
    }

    /**
     * Both sequences present gives a mixed model (current at frame1, walk at frame2); only one
     * gives that sequence at its own frame; neither returns the plain CacheModel wrapper.
     */
    protected Model getMixedAnimationModel(Model model, AnimationSequence currentSeq, int frame1, AnimationSequence walkSeq, int frame2) {
        CacheModel cm = new CacheModel(client, model);
        if (currentSeq != null && walkSeq != null) {
            return currentSeq.getMixedAnimationModel(cm, frame1, walkSeq, frame2);
        } else if (currentSeq != null) {
            return currentSeq.getAnimatedModel(cm, frame1);
        }
        return walkSeq == null ? cm : walkSeq.getAnimatedModel(cm, frame2);
    }

    /**
     * The health percentage of the Character
     *
     * @return the health percentage of the Character
     */
    public int getHealthPercent() {
        // Defaults to 100 when no bar has data with a positive maximum; that check also prevents a
        // division by zero. The last qualifying bar wins, and the result is truncated, so 7 of 20
        // gives 35 and 1 of 3 gives 33.
        int[] healthPercent = new int[] { 100 };
        Iterable healthBars = (Iterable) healthBarsReference._0_3();
        if (healthBars != null) {
            healthBars.forEach(object -> {
                if (object != null) {
                    HealthBar healthBar = new HealthBar(client, object);
                    if (healthBar.getHealthBarData() != null && healthBar.getComposite().getMaxHealth() > 0) {
                        healthPercent[0] = (int)((double)healthBar.getHealthBarData().getCurrentHealth() / healthBar.getComposite().getMaxHealth() * 100.0);
                    }
                }
            });
        }
        return healthPercent[0];
    }

    /**
     * Returns true if the healthbar is above the Character in game view
     *
     * @return true if the healthbar is above the Character in game view
     */
    public boolean isHealthBarVisible() {
        // The bar counts as visible for 250 time units after the combat time taken from
        // getCombatTime. For example, a combat time of 1000 is visible at a current time of 1200
        // but not at 1300.
        return exists() && getCombatTime() + 250 > client.getCurrentTime();
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares the wrapped references; a wrapper whose reference is null is unequal
        // to every character, itself included.
        if (!(other instanceof Character)) return false;
        Character otherCharacter = (Character)other;
        return otherCharacter.getReference() != null && getReference() != null && getReference().equals(otherCharacter.getReference());
    }

    private static final String[] strings;
    static {
        // Each entry is transformed character by character and interned, and the results are
        // stored in the same order, so every index used by the constructor keeps its position.
        String[] encryptedStrings = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decrypted = new String[encryptedStrings.length];
        final int[] keys = {0x0e, 0x17, 0x4b, 0x4a, 0x44};
        int idx = 0;
        for(String string: encryptedStrings) {
            char[] chars = string.toCharArray();
            for(int i = 0, length = chars.length; i < length; i++) {
                // The five keys repeat in a cycle: characters 0 and 5 use the first key,
                // characters 1 and 6 the second, and so on.
                chars[i] ^= keys[i % 5];
            }
            decrypted[idx++] = new String(chars).intern();
        }
        // Assigned only after every entry has been transformed, so the constructor never sees a
        // partly filled table.
        strings = decrypted;
    }
}
