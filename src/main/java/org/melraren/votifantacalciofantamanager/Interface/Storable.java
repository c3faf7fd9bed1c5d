/*
 * Base type for entities that turn themselves into ContentValues so they can be stored in the
 * database.
 */
package org.melraren.votifantacalciofantamanager.Interface;

import android.content.ContentValues;

public abstract class Storable {

    abstract public ContentValues toMapping ();
}
