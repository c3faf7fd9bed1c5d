package org.melraren.votifantacalciofantamanager.Model.Old;

/**
 * A starred player together with its result of the day, if any.
 */
public class StarredPlayerCollection {

    private Player player;
    private Result result;

    public StarredPlayerCollection() {
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
