/*
 * Caches child-view lookups per parent in a SparseArray stored as the parent's tag, so repeated
 * lookups of the same id skip findViewById.
 */
package org.melraren.votifantacalciofantamanager;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The cast assumes the tag is either null or a SparseArray that this method stored. Any
        // other tag object throws ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A child that findViewById cannot find is stored as null, so the next call searches for
        // it again.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
