/*
 * Describes a change to a player's star state. A type code separates failures and special cases
 * (negative values) from an add or a removal (positive values). Three constructors fill more or
 * fewer fields: starred and freeLists stay null when a shorter constructor is used, so readers
 * must check which data the event carries before using it.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import java.util.List;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;

/**
 * It wraps all the info representing a change for a player star
 */
public class StarredEvent {

    public static final int TYPE_FAILED = -1;
    public static final int TYPE_NO_LISTS = -2;
    public static final int TYPE_MANAGE_LISTS = -3;

    public static final int TYPE_ADDED = 1;
    public static final int TYPE_REMOVED = 2;

    private final Player player;

    private int listPosition;
    //One of the TYPE_ constants
    private int type;

    /**
     * Passed through unchanged from whoever posts the event.
     */
    private final String caller;

    //Lists in which the player is not starred
    private List<StarredList> freeLists;

    private List<Starred> starred;

    /**
     * Leaves both freeLists and starred null.
     */
    public StarredEvent(int listPosition, int type, Player player, String caller) {
        super();

        this.listPosition = listPosition;
        this.type = type;
        this.player = player;
        this.caller = caller;
    }

    /**
     * Leaves starred null.
     */
    public StarredEvent(int listPosition, int type, Player player, List<StarredList> freeLists, String caller) {
        super();

        this.listPosition = listPosition;
        this.type = type;
        this.freeLists = freeLists;
        this.player = player;
        this.caller = caller;
    }

    /**
     * The only constructor that fills both the starred entries and the free lists.
     */
    public StarredEvent(int listPosition, int type, Player player, List<Starred> starred, List<StarredList> freeLists, String caller) {
        super();

        this.listPosition = listPosition;
        this.type = type;
        this.player = player;
        this.starred = starred;
        this.freeLists = freeLists;
        this.caller = caller;
    }

    public int getListPosition() {
        return listPosition;
    }

    public int getType() {
        return type;
    }

    public List<StarredList> getFreeLists() {
        return freeLists;
    }

    public Player getPlayer() {
        return player;
    }

    public String getCaller() {
        return caller;
    }

    public List<Starred> getStarred() {
        return starred;
    }
}
