package org.branovio.api.methods.quest.book.requirement.skill;

import org.branovio.api.methods.skills.Skill;

/**
 * Pairs a skill with a minimum level. The setters change it in place, affecting any
 * SkillRequirement holding this instance.
 */
public class SkillReq {

    private Skill skill;
    private int level;

    public SkillReq(Skill skill, int level) {
        this.skill = skill;
        this.level = level;
    }

    /**
     * Returns the level of this Skill needed for this Quest.
     *
     * @return the level needed
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the Skill needed for this Quest.
     *
     * @return the skill needed
     */
    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

}
