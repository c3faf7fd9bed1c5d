/*
 * An entry for a day with no fixture yet: it keeps the texts and day, passes a null fixture and
 * always reports not added.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Model;

public class FixtureMissingEntry extends FixtureEntry {
    public FixtureMissingEntry(String firstRowText, String secondRowText, int day) {
        super(firstRowText, secondRowText, day, null);
    }

    @Override
    public boolean isFixtureAdded() {
        return false;
    }
}
