/*
 * Defines how to find which stored items are gone when an old snapshot is compared with a new one.
 */
package org.melraren.votifantacalciofantamanager.Interface;

import android.util.SparseArray;

public interface Invalidable {

    SparseArray<Storable> detectRemovedItems(SparseArray<Storable> oldDb, SparseArray<Storable> newDb);
}
