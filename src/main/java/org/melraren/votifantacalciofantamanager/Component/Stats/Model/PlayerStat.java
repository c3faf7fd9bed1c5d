package org.melraren.votifantacalciofantamanager.Component.Stats.Model;

import org.melraren.votifantacalciofantamanager.Model.Player;

/**
 * Holds one player with a stat value kept as text and an int source. All three are set only here,
 * since the class has no setters.
 */
public class PlayerStat {

    private Player player;
    private String value;
    private int source;


    public PlayerStat(Player p, String value, int source){
        this.player = p;
        this.value = value;
        this.source = source;
    }

    /**
     * Return the stat value (standardized into a string)
     * @return the stat value
     */
    public String getValue() {
        return value;
    }

    /**
     * Get the player object
     * @return the player
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * Get the source of this stat
     * @return the source of the player
     */
    public int getSource() {
        return source;
    }
}
