/*
 * A list entry for a day that already has a fixture: it keeps the given fixture and always reports
 * it as added.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Model;

import org.melraren.votifantacalciofantamanager.Model.Fixture;

public class FixtureAddedEntry extends FixtureEntry {
    public FixtureAddedEntry(String firstRowText, String secondRowText, int day, Fixture fixture) {
        super(firstRowText, secondRowText, day, fixture);
    }

    @Override
    public boolean isFixtureAdded() {
        return true;
    }
}
