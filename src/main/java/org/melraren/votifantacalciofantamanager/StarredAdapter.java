package org.melraren.votifantacalciofantamanager;

/**
 * Adapter of the starred-list management dialog, which builds its rows by hand instead.
 */
public class StarredAdapter {
}
