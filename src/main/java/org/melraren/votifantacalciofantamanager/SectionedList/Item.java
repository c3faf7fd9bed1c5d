package org.melraren.votifantacalciofantamanager.SectionedList;

/**
 * One row of a sectioned list: either a section header or a regular item.
 */
public interface Item {
	
    /**
     * @return true if the current item is a section
     */
    public boolean isSection();
    
    /**
     * @return true if this item is the current one
     */
    public boolean isCurrent();
}
