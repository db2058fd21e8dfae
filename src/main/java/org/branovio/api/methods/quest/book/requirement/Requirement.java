package org.branovio.api.methods.quest.book.requirement;

import org.branovio.api.Client;

/**
 * Represents a requirement for a quest.
 *
 */
public abstract class Requirement {

    /**
     * Returns whether this Requirement has been met
     *
     * @return whether this requirement has been met.
     */
    public abstract boolean meetsRequirement(Client client);

}
