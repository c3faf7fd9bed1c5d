/*
 * Reports the outcome of a synchronization, with an optional list of Integer values for the
 * entities that were updated.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.Manager.SyncResult;

/**
 * Used to notify a synchronization event
 */
public class SyncEvent {
    private final SyncResult result;

    private ArrayList<Integer> updatedEntities;

    /**
     * With this constructor updatedEntities stays null, so readers must handle null.
     */
    public SyncEvent(SyncResult result) {
        this.result = result;
    }

    public SyncEvent(SyncResult result, ArrayList<Integer> updatedEntities) {
        this.result = result;
        this.updatedEntities = updatedEntities;
    }

    public ArrayList<Integer> getUpdatedEntities() {
        return updatedEntities;
    }

    public SyncResult getResult() {
        return result;
    }
}
