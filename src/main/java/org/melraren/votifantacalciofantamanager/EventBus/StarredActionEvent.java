/*
 * Carries the result of an add or remove on a Starred entity. StarredManagementDialog reads
 * position as the row index it sent, and it treats "action_add" as an add and any other action as
 * a removal.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import org.melraren.votifantacalciofantamanager.Model.Starred;

/**
 * It notifies the result of an action concerning a Starred entity
 */
public class StarredActionEvent {

    private final boolean success;
    private final Starred starred;
    /**
     * Row index in the dialog's list, passed in the service intent and returned unchanged.
     */
    private final int position;

    private final String action;

    public StarredActionEvent(boolean success, Starred starred, int position, String action) {
        this.success = success;
        this.starred = starred;
        this.position = position;
        this.action = action;
    }

    public boolean isSuccess() {
        return success;
    }

    public Starred getStarred() {
        return starred;
    }

    public int getPosition() {
        return position;
    }

    public String getAction() {
        return action;
    }
}
