package org.melraren.votifantacalciofantamanager.SectionedList;

/**
 * A regular row of a sectioned list, holding the object it shows and an optional id.
 */
public class Entry implements Item {

    private Object object;
    private int id;

    public Entry() {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isCurrent() {
        return false;
    }
}
