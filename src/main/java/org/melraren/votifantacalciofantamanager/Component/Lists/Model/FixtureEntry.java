/*
 * Holds what one fixture row shows: two lines of text, the day and the fixture. Subclasses decide
 * through isFixtureAdded whether a fixture exists. No setters exist, so every value is fixed once
 * the entry is built.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Model;

import org.melraren.votifantacalciofantamanager.Model.Fixture;

public abstract class FixtureEntry {
    private String firstRowText;
    private String secondRowText;
    private int day;
    /**
     * FixtureMissingEntry passes null here, so getFixture returns null whenever isFixtureAdded is
     * false for that subclass.
     */
    private final Fixture fixture;

    protected FixtureEntry(String firstRowText, String secondRowText, int day, Fixture fixture) {
        this.firstRowText = firstRowText;
        this.secondRowText = secondRowText;
        this.day = day;
        this.fixture = fixture;
    }

    public abstract boolean isFixtureAdded();

    public String getSecondRowText() {
        return secondRowText;
    }

    public String getFirstRowText() {
        return firstRowText;
    }

    public int getDay() {
        return day;
    }

    public Fixture getFixture() {
        return fixture;
    }
}
