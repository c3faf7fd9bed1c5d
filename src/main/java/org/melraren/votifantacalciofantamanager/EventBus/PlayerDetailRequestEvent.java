package org.melraren.votifantacalciofantamanager.EventBus;

import org.melraren.votifantacalciofantamanager.Model.Player;

/**
 * Used to notify that the detail fragment of a player needs to be shown
 */
public class PlayerDetailRequestEvent {

    private final Player player;

    /**
     * Boxed, so a request may carry no day (null).
     */
    private final Integer day;

    public PlayerDetailRequestEvent(Player player, Integer day){
        this.player = player;
        this.day = day;
    }

    public Player getPlayer() {
        return player;
    }

    public Integer getDay() {
        return day;
    }
}
