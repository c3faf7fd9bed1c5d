/*
 * Carries the index of the clicked navigation drawer item to bus subscribers.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

public class NavigationDrawerClickEvent {

    private int itemPosition;

    public NavigationDrawerClickEvent(int position) {
        this.itemPosition = position;
    }

    public int getItemPosition() {
        return this.itemPosition;
    }

}
