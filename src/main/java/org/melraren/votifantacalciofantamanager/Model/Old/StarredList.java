/*
 * Holds a nullable Integer id, null until setId, and a name; toMapping writes only the name.
 */
package org.melraren.votifantacalciofantamanager.Model.Old;

import android.content.ContentValues;

import org.melraren.votifantacalciofantamanager.Interface.Storable;

/**
 * A named list of starred players (table "starred_lists").
 */
public class StarredList extends Storable {

    private Integer id;
    private String name;

    public StarredList() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * Takes an int, so once set the id cannot go back to null through this setter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ContentValues toMapping() {
        ContentValues v = new ContentValues();
        v.put("name", name);
        return v;
    }
}
