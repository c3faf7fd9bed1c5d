/*
 * Carries text entered in a starred-list dialog, the action to take (rename or create), and
 * optionally the player involved.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import org.melraren.votifantacalciofantamanager.Model.Player;

public class StarredListDialogEvent {

    /**
     * Values for the action field.
     */
    public static final int ACTION_RENAME = 0;
    public static final int ACTION_CREATE = 1;

    private final String text;
    private final Player player;
    private final boolean hasPlayer;
    private final int action;

    /**
     * hasPlayer depends on which constructor ran, not on the player value: the second constructor
     * sets it to true even when null is passed.
     */
    public StarredListDialogEvent(String text, int action) {
        this.text = text;

        this.player = null;
        hasPlayer = false;

        this.action = action;
    }

    public StarredListDialogEvent(String text, Player player, int action) {
        this.text = text;
        this.player = player;
        hasPlayer = true;

        this.action = action;
    }

    public String getText() {
        return text;
    }

    public boolean hasPlayer() {
        return hasPlayer;
    }

    public Player getPlayer() {
        return player;
    }

    public int getAction() {
        return action;
    }
}
