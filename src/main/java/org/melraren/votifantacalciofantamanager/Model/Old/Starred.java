/*
 * Holds the id, player and list of one link; toMapping writes only list_id and the player's sid,
 * never the id.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.content.ContentValues;

import org.melraren.votifantacalciofantamanager.Interface.Storable;

/**
 * A player's link to a starred list (table "starred").
 */
public class Starred extends Storable {

    private int id;
    private Player player;
    private StarredList list;

    public Starred() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setList(StarredList list) {
        this.list = list;
    }

    @Override
    public ContentValues toMapping() {
        ContentValues v = new ContentValues();
        // Player and list must both be set before toMapping, or it throws NullPointerException.
        v.put("list_id", list.getId());
        v.put("player_id", player.getSid());
        return v;
    }
}
