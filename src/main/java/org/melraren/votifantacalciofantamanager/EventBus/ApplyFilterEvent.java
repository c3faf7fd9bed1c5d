/*
 * Carries a Filter from the poster to bus subscribers that apply it.
 */
package org.melraren.votifantacalciofantamanager.EventBus;

import org.melraren.votifantacalciofantamanager.Manager.Filter;

public class ApplyFilterEvent {

    private final Filter filter;

    public ApplyFilterEvent(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

}
