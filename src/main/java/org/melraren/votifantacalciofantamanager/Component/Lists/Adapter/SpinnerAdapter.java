/*
 * Wraps ArrayAdapter so that both the closed spinner and its drop-down rows show each
 * StarredList's name field instead of its toString text.
 */
package org.melraren.votifantacalciofantamanager.Component.Lists.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.Model.StarredList;

/**
 * The user's starred lists, shown by name. The list is held by reference.
 */
public class SpinnerAdapter extends ArrayAdapter<StarredList> {

    /**
     * The layout's root must be a TextView, since label casts the row view to one.
     */
    public SpinnerAdapter(Context context, int layout, ArrayList<StarredList> lists) {
        super(context, layout, lists);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Super inflates or recycles the row and fills it; label then overwrites the text.
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    private View label(int position, View view) {
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
