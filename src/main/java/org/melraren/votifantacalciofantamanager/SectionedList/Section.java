package org.melraren.votifantacalciofantamanager.SectionedList;

/**
 * A header row of a sectioned list, such as a role or a group label.
 */
public class Section implements Item {

    private String text;

    public Section() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }
}
