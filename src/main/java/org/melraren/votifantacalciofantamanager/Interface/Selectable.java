/*
 * Defines a selectable list entry that keeps its own selection state, the data object bound to it,
 * its view, an id and its list position.
 */
package org.melraren.votifantacalciofantamanager.Interface;

import android.view.View;

public interface Selectable {

	void setSelected();
	
	void setUnselected();
	
	boolean isSelected();

    void setObject (Object object);

    Object getObject();

	void setView (View view);
	
	View getView ();

    void setId (long id);

    long getId();

    void setPosition (Integer position);

    Integer getPosition();
}
