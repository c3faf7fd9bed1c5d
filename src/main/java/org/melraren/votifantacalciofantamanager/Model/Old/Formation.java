/*
 * Holds one team's formation: its name, a schema string and a FormationPlayers object whose
 * titular and reserve lists are searched by player name. isTitular and isReserve read the lists
 * through players, so setPlayers must have been called, with both lists set, before either check
 * runs.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.util.Pair;

public class Formation {

    private String teamName;
    private FormationPlayers players;
    private String schema;

    public Formation() {
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public FormationPlayers getPlayers() {
        return players;
    }

    public void setPlayers(FormationPlayers players) {
        this.players = players;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * The players are (number, name) pairs; the name is matched.
     */
    public boolean isTitular(String player) {
        // Linear scan that stops at the first pair whose name equals the argument, so duplicates
        // change nothing and an empty list gives false.
        for (Pair<String, String> p : players.getTitulars()) {
            if (player.equals(p.second)) {
                return true;
            }
        }
        return false;
    }

    public boolean isReserve(String player) {
        for (Pair<String, String> p : players.getReserves()) {
            if (player.equals(p.second)) {
                return true;
            }
        }
        return false;
    }
}
