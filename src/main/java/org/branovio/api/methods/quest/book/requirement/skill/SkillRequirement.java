/*
 * Checks the player's real skill levels against a set of minimum levels, and the requirement fails
 * as soon as any one skill is too low.
 */
package org.branovio.api.methods.quest.book.requirement.skill;

import org.branovio.api.Client;
import org.branovio.api.methods.quest.book.requirement.Requirement;

/**
 * Represents a skill requirement.
 *
 */
public class SkillRequirement extends Requirement {

    private SkillReq[] reqs;

    public SkillRequirement(SkillReq... reqs) {
        this.reqs = reqs;
    }

    @Override
    public boolean meetsRequirement(Client client) {
        // With no reqs passed in, the loop never runs and the requirement counts as met.
        for (SkillReq req : reqs) {
            // Only a strictly lower level fails, so level 40 against a needed 40 passes.
            if (client.getMethodContext().getSkills().getRealLevel(req.getSkill()) < req.getLevel()) {
                return false;
            }
        }
        return true;
    }

    public SkillReq[] getReqs() {
        return reqs;
    }

    public void setReqs(SkillReq[] reqs) {
        this.reqs = reqs;
    }

}
