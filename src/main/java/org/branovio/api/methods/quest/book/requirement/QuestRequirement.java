package org.branovio.api.methods.quest.book.requirement;

import org.branovio.api.Client;
import org.branovio.api.methods.quest.book.Quest;

/**
 * Met when quest points reach the minimum and every listed quest passes.
 */
public class QuestRequirement extends Requirement {

    private Quest[] quests;
    private int minimumQuestPoints;

    public QuestRequirement(int minimumQuestPoints, Quest... quests) {
        this.minimumQuestPoints = minimumQuestPoints;
        this.quests = quests;
    }

    /**
     * Leaves minimumQuestPoints at 0, so meetsRequirement skips the quest point check entirely.
     */
    public QuestRequirement(Quest... quests) {
        this.quests = quests;
    }

    @Override
    public boolean meetsRequirement(Client client) {
        if (minimumQuestPoints > 0) { //If we have a min quest point requirement.
            if (client.getMethodContext().getQuests().getQuestPoints() < minimumQuestPoints)
                return false;
        }
        if (quests == null || quests.length <= 0) { //If we don't have any quest requirements.
            return true;
        }
        for (Quest quest : quests) {
            if (!quest.isFinished(client)) {//See if we completed the quest.
                return false;
            }
            // A finished quest still fails this requirement if its own requirements are not met
            // now; the first failing quest ends the loop.
            if (!quest.hasRequirements(client)) { //See if we meet the requirements for the quest.
                return false;
            }
        }
        return true;
    }

    public Quest[] getRequires() {
        return quests;
    }

    public void setRequires(Quest[] quests) {
        this.quests = quests;
    }
}
