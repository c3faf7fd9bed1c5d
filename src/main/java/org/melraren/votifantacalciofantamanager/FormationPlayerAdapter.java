/*
 * Shows a list of number and player string pairs, one row each, colouring players found in the
 * owned list green and the rest black. The constructor wraps each pair in an Entry and keeps them
 * in its own results list, which getCount, isEnabled, getItem and getView read instead of the
 * ArrayAdapter's data. Player rows reuse a tagged holder, while Items that are sections get a
 * separate layout and report themselves disabled. The side passed as who, HOME or AWAY, is only
 * stored and returned by getWho.
 */
package org.melraren.votifantacalciofantamanager;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.SectionedList.Entry;
import org.melraren.votifantacalciofantamanager.SectionedList.Item;

public class FormationPlayerAdapter extends ArrayAdapter<Pair<String, String>> {
    protected static final String TAG = "FormationPlayerAdapter";

    public static final int HOME = 0;
    public static final int AWAY = 1;

    /**
     * Built once in the constructor; later changes to the ArrayAdapter's own list do not reach it,
     * so the rows shown stay the original pairs.
     */
    private List<Item> results;
    private int layoutResourceId;
    private LayoutInflater inflater;
    private String mSchema;
    private int mWho;
    private List<String> mOwnedPlayers;

    static class RowHolder {
        TextView player;
        TextView number;
    }

    static class RowSectionHolder {
        TextView text;
    }

    /**
     * context must be an Activity, because its layout inflater is taken through a cast; any other
     * Context throws ClassCastException.
     */
    public FormationPlayerAdapter(Context context, int layoutResourceId, List<Pair<String, String>> data, String schema,
                                  List<String> ownedPlayers, int who) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.inflater = ((Activity) context).getLayoutInflater();
        this.mSchema = schema;
        this.mOwnedPlayers = ownedPlayers;
        this.mWho = who;

        makeSectionedList(data);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Together with areAllItemsEnabled returning false, this keeps the ListView from treating
        // section rows as clickable.
        return !results.get(position).isSection();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        Item item = results.get(position);

        if (!item.isSection()) {
            Entry entry = (Entry) item;
            return (Pair<String, String>) entry.getObject();
        }

        // Section positions have no pair, so callers get null here and must handle it.
        return null;
    }

    private void makeSectionedList(List<Pair<String, String>> list) {
        results = new ArrayList<>();

        for (Pair<String, String> p : list) {
            Entry item = new Entry();
            item.setObject(p);
            results.add(item);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = results.get(position);
        RowHolder rowHolder = null;
        RowSectionHolder rowSectionHolder;

        // A recycled view is reused only if it carries a tag; section views are never tagged, so
        // one handed back for a player row fails this test and a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null && !item.isSection()) {
            rowHolder = (RowHolder) convertView.getTag();
        } else if (!item.isSection()) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
            rowHolder = new RowHolder();
            rowHolder.player = (TextView) convertView.findViewById(R.id.text_player);
            rowHolder.number = (TextView) convertView.findViewById(R.id.text_number);
            convertView.setTag(rowHolder);
        } else {
            // Section views are inflated anew on each call and left without a tag, so they are
            // never mistaken for player rows on reuse.
            convertView = inflater.inflate(R.layout.list_formation_section, parent, false);
            rowSectionHolder = new RowSectionHolder();
            rowSectionHolder.text = (TextView) convertView.findViewById(R.id.text_section);

            rowSectionHolder.text.setOnClickListener(null);
        }

        if (!item.isSection()) {
            Entry entry = (Entry) item;
            Pair<String, String> numberAndPlayer = (Pair<String, String>) entry.getObject();
            // first fills the number column; second is the player text, which may contain HTML and
            // is rendered through Html.fromHtml.
            rowHolder.number.setText(numberAndPlayer.first);
            rowHolder.player.setText(Html.fromHtml(numberAndPlayer.second));

            // Ownership is matched on the raw second string, markup included, so an owned entry
            // must equal it exactly. Both colours are set explicitly because a recycled row may
            // still carry the other one.
            if (mOwnedPlayers.contains(numberAndPlayer.second)) {
                rowHolder.player.setTextColor(getContext().getResources().getColor(R.color.green));
            } else {
                rowHolder.player.setTextColor(getContext().getResources().getColor(R.color.black));
            }
        }

        return convertView;
    }

    public int getWho() {
        return mWho;
    }
}
