package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The sort orders of the players list, one label each.
 */
public class SpinnerPlayersAdapter extends ArrayAdapter<String> {

    public SpinnerPlayersAdapter(Context context, int selectedLayout, int dropDownLayout,
                                 ArrayList<String> entries) {
        super(context, selectedLayout, entries);
        setDropDownViewResource(dropDownLayout);
    }
}
