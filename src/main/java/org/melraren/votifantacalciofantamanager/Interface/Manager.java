package org.melraren.votifantacalciofantamanager.Interface;

import android.database.Cursor;
import android.util.SparseArray;

/**
 * Persistence contract for Storable objects. Callers must handle both failure signals the methods
 * document: false from a write, and null, not an empty SparseArray, from findAll, findAll(String)
 * and findById when nothing matches. Collections are keyed by int because SparseArray only accepts
 * int keys, while findById takes a long.
 */
public interface Manager {

    /**
     * Takes an object as parameter and
     * inserts it into database
     *
     * @param object Performs database insertion of object given as parameter
     * @return true if the execution ended correctly,
     * false if there was an error
     */
    boolean create(Storable object);

    /**
     * Deletes a team/player/voter from the database using
     * the reference given as parameter
     *
     * @param object Performs database deletion of object given as parameter
     * @return true if the execution ended correctly,
     * false if there was an error
     */
    boolean delete(Storable object);

    /**
     * Update the reference to a real object in the database
     * using the reference given as parameter
     *
     * @param object Perform database update of object given as parameter
     * @return true if the execution ended correctly,
     * false if there was an error
     */
    boolean update(Storable object);

    /**
     * Returns an SparseArray of objects stored in the database
     *
     * @return An SparseArray of object or null if nothing found
     */
    SparseArray<Storable> findAll();

    /**
     * Returns an SparseArray of objects stored in the database
     * criteria passed as selection parameters
     *
     * @param afterDate Selection filter that should return only objects
     *                  here this parameter means a string date formatted in that way:
     *                  YYYY-MM-DD HH:mm:SS or a simple string matching other selection filters
     * @return An SparseArray of object or null if nothing found
     */
    SparseArray<Storable> findAll(String afterDate);

    /**
     * return an object basing the search
     * on id given as parameter
     *
     * @param id Find object by this if
     * @return An Object or null if nothing found
     */
    Storable findById(long id);

    /**
     * Fetches the objects from database criteria
     * specified by the cursor given as parameter
     *
     * @return An SparseArray of Object existing in the given cursor specified as parameter
     */
    SparseArray<Storable> fetch(Cursor cursor);
}
