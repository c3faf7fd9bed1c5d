/*
 * Defines how to reconcile items against a stored SparseArray, with checks for whether an item is
 * equal or new.
 */
package org.melraren.votifantacalciofantamanager.Interface;

import android.util.SparseArray;

public interface Synchronizable {

    void synch(SparseArray<Storable> db);
    boolean equals(Storable a, SparseArray<Storable> b);
    boolean isNew(Storable a, SparseArray<Storable> b);
}
