/*
 * Lets the user star or unstar one player in each starred list, passing the actual change to
 * StarredService and updating the row when a StarredActionEvent comes back. newInstance packs the
 * player, its Starred entries and the free lists into the arguments, and onCreate reads them back
 * and builds two shared click listeners. onCreateDialog inflates one row per entry into mLlData,
 * Starred rows first and free lists after. A click sends a service intent carrying the row's child
 * index, and onEventMainThread uses the index echoed in the event to find and flip that same row,
 * so rows must keep their order while a request is pending.
 */
package org.melraren.votifantacalciofantamanager.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredActionEvent;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.R;
import org.melraren.votifantacalciofantamanager.Service.StarredService;
import org.melraren.votifantacalciofantamanager.StarredAdapter;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.ui.UiUtils;

/**
 * Shows the player's starred lists and the free ones, with an action to remove the player
 * from a list or add it to one
 */
public class StarredManagementDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Used as the fragment transaction tag and as the log tag in onEventMainThread.
     */
    public static final String TAG = StarredManagementDialog.class.getName();

    private static final String ARG_PLAYER = "arg_player";
    public static final String ARG_STARRED = "arg_starred";
    public static final String ARG_FREE_LISTS = "arg_free_lists";
    private static String ARG_CALLER;

    /**
     * The three data fields are filled from the arguments in onCreate; onEventMainThread later
     * moves entries between mStarred and mFreeLists as rows toggle.
     */
    private Player mPlayer;
    private ArrayList<Starred> mStarred;
    private ArrayList<StarredList> mFreeLists;

    private StarredAdapter mAdapter;

    private MaterialDialog alertDialog;

    /**
     * Holds one row per list, filled by ButterKnife in onCreateDialog; a row's child index here is
     * the position sent to the service and echoed back in the event.
     */
    @BindView(R.id.ll_data)
    LinearLayout mLlData;

    /**
     * Each listener is created once and shared by every row of its kind, so it reads the row's
     * data from the clicked view's tag instead of capturing it.
     */
    private View.OnClickListener mRemoveClickListener;
    private View.OnClickListener mAddClickListener;

    /**
     * Stores all data in the argument Bundle so that a fragment recreated by the framework gets
     * the same player and lists back.
     */
    public static StarredManagementDialog newInstance(Player player, ArrayList<Starred> starred, ArrayList<StarredList> freeLists, String caller) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAYER, player);
        args.putParcelableArrayList(ARG_STARRED, starred);
        args.putParcelableArrayList(ARG_FREE_LISTS, freeLists);
        args.putString(ARG_CALLER, caller);
        StarredManagementDialog fragment = new StarredManagementDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments set by newInstance; onCreate runs before onCreateDialog, so these
        // fields are ready when the rows are built.
        mPlayer = getArguments().getParcelable(ARG_PLAYER);
        mStarred = getArguments().getParcelableArrayList(ARG_STARRED);
        mFreeLists = getArguments().getParcelableArrayList(ARG_FREE_LISTS);

        mRemoveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarredService.class);
                intent.setAction("action_remove");
                // For rows in remove mode, the tag holds the Starred entry set when the row was
                // built or last flipped.
                intent.putExtra("arg_starred", (Starred)v.getTag());
                // The listener sits on the action TextView, whose parent is the row added to
                // mLlData, so the parent's index identifies the row. With two starred lists and
                // three free ones, remove rows are 0 and 1 and add rows are 2 to 4.
                intent.putExtra("position", mLlData.indexOfChild((View)v.getParent()));
                getActivity().startService(intent);
            }
        };

        mAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarredService.class);
                intent.setAction("action_add");
                intent.putExtra("player", mPlayer);
                // For rows in add mode, the tag holds the StarredList to add the player to.
                intent.putExtra("starred_list", (StarredList)v.getTag());
                intent.putExtra("position", mLlData.indexOfChild((View)v.getParent()));
                getActivity().startService(intent);
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because MaterialDialog attaches it as the custom view below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_player_lists, null);
        // Fills mLlData through the generated binding; this must run before the loops that add
        // rows to it.
        ButterKnife.bind(this, view);

        // The content is passed to customView with wrapping in a scroll view enabled, so a long
        // set of lists scrolls. With cancelable(false), back and outside taps don't close the
        // dialog; only the two buttons do.
        MaterialDialog.Builder builder = UiUtils.getDefaultDialog(getActivity())
                .positiveText(R.string.create_new_starred_list)
                .negativeText(R.string.dialog_close)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Hands the player to the list-creation dialog, then dismisses this one so
                        // the two don't stack.
                        StarredListCreationDialogFragment fragment = StarredListCreationDialogFragment.newInstance(mPlayer);
                        fragment.show(getFragmentManager(), StarredListCreationDialogFragment.TAG);
                        dismiss();
                    }
                })
                .customView(view, true)
                .cancelable(false)
                .title(mPlayer.name)
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_grade));

        View v;
        TextView tvAction;
        TextView tvListName;
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        //Add the lists wherein the player is starred
        for(Starred starred: mStarred) {
            // Both kinds of row use the same layout. A row is in remove mode when it has red text
            // and the remove listener, and placing these rows first fixes the positions that
            // clicks report.
            v = inflater.inflate(R.layout.row_starred_list_free, null);

            //Set the list name
            tvListName = (TextView) v.findViewById(R.id.tv_list_name);
            tvListName.setText(starred.list.name);

            tvAction = (TextView) v.findViewById(R.id.tv_action);
            tvAction.setTextColor(Color.RED);
            tvAction.setText(getString(R.string.remove));
            // This Starred object travels to the remove listener and later back to mStarred.remove
            // in onEventMainThread.
            tvAction.setTag(starred);
            tvAction.setOnClickListener(mRemoveClickListener);

            mLlData.addView(v);
        }

        //Add the lists wherein the player is not starred
        for(StarredList list: mFreeLists) {
            // Free rows keep the layout's own action text and colour; only rows flipped back from
            // remove mode get the add text and black colour set in code.
            v = inflater.inflate(R.layout.row_starred_list_free, null);

            tvListName = (TextView) v.findViewById(R.id.tv_list_name);
            tvListName.setText(list.name);

            tvAction = (TextView) v.findViewById(R.id.tv_action);
            tvAction.setTag(list);
            tvAction.setOnClickListener(mAddClickListener);

            mLlData.addView(v);
        }

        alertDialog = builder.build();

        return alertDialog;
    }

    /**
     * Receives StarredActionEvent while registered between onStart and onStop. On failure no row
     * changes. On success the row at the event position swaps between add and remove, so it can be
     * toggled again, and the argument lists follow, so a dialog rebuilt from them shows the same.
     */
    public void onEventMainThread(StarredActionEvent event) {

        // On failure the row keeps its current mode, so the user can simply tap it again.
        if(!event.isSuccess()) {
            Logger.e(TAG, "Operation ended with an error");
            return;
        }

        TextView tvAction;

        // The echoed position is the child index that the listener put in the intent; it picks the
        // row, and then the row's action view.
        tvAction = (TextView)mLlData.getChildAt(event.getPosition()).findViewById(R.id.tv_action);

        if(tvAction != null) {
            // An add takes the row's StarredList out of mFreeLists and puts the Starred returned
            // by the service into mStarred. The row then carries that Starred, so a later tap
            // removes it.
            if(event.getAction().equals("action_add")) {
                mFreeLists.remove(tvAction.getTag());
                mStarred.add(event.getStarred());
                tvAction.setTextColor(Color.RED);
                tvAction.setText(getString(R.string.remove));
                tvAction.setTag(event.getStarred());
                tvAction.setOnClickListener(mRemoveClickListener);
            } else {
                // A removal does the reverse, taking the StarredList from the event's Starred so
                // that a later tap can add it again.
                mStarred.remove(tvAction.getTag());
                mFreeLists.add(event.getStarred().list);
                tvAction.setTextColor(Color.BLACK);
                tvAction.setText(getString(R.string.add));
                tvAction.setTag(event.getStarred().list);
                tvAction.setOnClickListener(mAddClickListener);
            }
        }
    }

    @Override
    public void onStart() {
        // EventBusProvider skips a repeat registration. Events are received only while the
        // fragment is started, so a result posted while it is stopped leaves the row unchanged.
        EventBusProvider.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with onStart, so a stopped dialog doesn't touch its views.
        EventBusProvider.unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }
}
