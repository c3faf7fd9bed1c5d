package org.melraren.votifantacalciofantamanager.EventBus;

import org.melraren.votifantacalciofantamanager.Model.Team;

/**
 * Contains team's info to feed to the tutorial procedure
 */
public class StartTutorialEvent {

    /**
     * Stored as given and handed on to the tutorial.
     */
    private final Team team;

    public StartTutorialEvent(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }
}
