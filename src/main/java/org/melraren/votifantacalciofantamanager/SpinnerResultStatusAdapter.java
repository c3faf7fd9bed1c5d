/*
 * Shows ResultStatus entries in a spinner: the base ArrayAdapter inflates and recycles rows for
 * the closed spinner and its drop-down alike, and label rewrites each row's text as the
 * day_results string filled with that entry's day.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.Model.ResultStatus;

/**
 * One row per day with results. The list is held by reference: callers refill it and call
 * notifyDataSetChanged.
 */
public class SpinnerResultStatusAdapter extends ArrayAdapter<ResultStatus> {

    public SpinnerResultStatusAdapter(Context context, int selectedLayout, int dropDownLayout,
                                      ArrayList<ResultStatus> entries) {
        super(context, selectedLayout, entries);
        setDropDownViewResource(dropDownLayout);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base row would show the entry's toString text, which label overwrites.
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Every row layout's root must be a TextView or the cast fails, and day_results needs a
     * placeholder that accepts the day value.
     */
    private View label(int position, View view) {
        ((TextView) view).setText(String.format(getContext().getString(R.string.day_results), getItem(position).day));
        return view;
    }
}
