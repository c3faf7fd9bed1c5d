/*
 * Shows one Serie A match: a header with date, team names and schemas, and a single list holding
 * both sides' formations with each player tagged as starter or reserve. The match comes in through
 * the fragment arguments and is read in onCreate. onCreateView binds the views and builds the
 * adapter. onStart restarts a loader that fetches starred players from the two teams and registers
 * with the event bus, which onStop undoes. A tap on a player runs a background name-and-team
 * lookup, then either opens the player screen or shows a not-found toast.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.Manager.PlayerSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.SerieAMatch;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.gson.FormationPlayer;

public class SerieAMatchFragment extends Fragment implements AdapterView.OnItemClickListener, SerieAMatchAdapter.SerieAMatchAdapterListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = SerieAMatch.class.getName();

    /**
     * Key under which newInstance stores the match and onCreate reads it back; both sides must use
     * this same key.
     */
    public static final String ARG_MATCH = "arg_match";
    @BindView(R.id.list)
    RecyclerView mList;

    /**
     * Pairs a formation player with a starter flag so one list can hold a side's starters and
     * reserves together; the private constructor lets only this fragment create them.
     */
    public class SectionPlayer {
        private boolean titular;
        private FormationPlayer player;

        private SectionPlayer(boolean titular, FormationPlayer player){
            this.titular = titular;
            this.player = player;
        }

        public boolean isTitular() {
            return titular;
        }

        public FormationPlayer getPlayer(){
            return player;
        }
    }

    private SerieAMatch mMatch;
    private ListView list;
    private SerieAMatchAdapter mAdapter;
    /**
     * Starred players from the two teams. The adapter receives this same list object, and
     * onLoadFinished refills it in place rather than replacing it.
     */
    private List<Player> mPlayers = new ArrayList<>();



    /**
     * Putting the match in the arguments bundle, not a field, lets Android hand it back when it
     * recreates the fragment.
     */
    public static SerieAMatchFragment newInstance(SerieAMatch match){
        Bundle args = new Bundle();
        args.putParcelable(ARG_MATCH, match);

        SerieAMatchFragment fragment = new SerieAMatchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects creation through newInstance: with no arguments set, getArguments() returns null
        // and this line throws.
        mMatch = getArguments().getParcelable(ARG_MATCH);
    }

    @Override
    public void onStart() {
        // restartLoader drops any earlier result, so the starred-player query runs again on every
        // start.
        getLoaderManager().restartLoader(0, null, this);
        EventBusProvider.register(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        EventBusProvider.unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.formation_page,
                container, false);
        // Binding must come before the header views below are used.
        ButterKnife.bind(this, root);

        // With no match nothing is filled in and no adapter is attached, so the list stays empty.
        if(mMatch != null){
            mTextDateTime.setText(mMatch.playingAt);
            mTvHomeTeam.setText(mMatch.homeTeam);
            mTvAwayTeam.setText(mMatch.awayTeam);

            mTvHomeSchema.setText(mMatch.homeSchema);
            mTvAwaySchema.setText(mMatch.awaySchema);

            // Starters are added before reserves, so with 11 starters and 7 reserves the home list
            // has 18 entries and the first 11 are flagged true.
            List<SectionPlayer> homePlayers = new ArrayList<>();

            for(FormationPlayer player : mMatch.homeTitulars){
                homePlayers.add(new SectionPlayer(true, player));
            }

            for(FormationPlayer player : mMatch.homeReserves){
                homePlayers.add(new SectionPlayer(false, player));
            }

            List<SectionPlayer> awayPlayers = new ArrayList<>();

            for(FormationPlayer player : mMatch.awayTitulars){
                awayPlayers.add(new SectionPlayer(true, player));
            }

            for(FormationPlayer player : mMatch.awayReserves){
                awayPlayers.add(new SectionPlayer(false, player));
            }

            mAdapter = new SerieAMatchAdapter(getActivity(), homePlayers, awayPlayers, mPlayers, this);
            mList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mList.setAdapter(mAdapter);

            DataAnalysis.logView(getActivity(), "Serie A Match");
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // list is set only through setList; when it is, the first visible row is saved under
        // "current_list_item".
        if (list != null) {
            int pos = list.getFirstVisiblePosition();
            outState.putInt("current_list_item", pos);
        }
    }

    public ListView getList() {
        return list;
    }

    public void setList(ListView list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataAnalysis.logEvent(getActivity(), "Serie A Match", "Clicked", "Player");
        // Only Pair items open a player: the second element is the player name, and getWho() of 0
        // selects the home team, any other value the away team.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Pair) {
            String who = (String) ((Pair) item).second;
            String team = ((FormationPlayerAdapter) parent.getAdapter()).getWho() == 0 ? mMatch.homeTeam : mMatch.awayTeam;
            new PlayerDetailTask().execute(who, team);
        }

    }

    /**
     * Callback from SerieAMatchAdapter. The team name narrows the name lookup to the clicked side.
     * A padded blank cell passes no player and opens nothing.
     */
    @Override
    public void onFormationPlayerClick(FormationPlayer player, boolean isHomeTeam) {
        if (player == null) {
            return;
        }
        DataAnalysis.logEvent(getActivity(), "Serie A Match", "Clicked", "Player");
        String who = player.getPlayer();
        String team = isHomeTeam ? mMatch.homeTeam : mMatch.awayTeam;

        new PlayerDetailTask().execute(who, team);
    }

    /**
     * Looks up the clicked player off the main thread. Any exception is logged and turned into
     * null, which onPostExecute handles the same way as a player that was not found.
     */
    private class PlayerDetailTask extends AsyncTask<String, Void, Player> {
        @Override
        protected Player doInBackground(String... args) {
            try {
                // Both click handlers pass the name first and the team second.
                return PlayerSyncManager.findByNameLike(getActivity(), args[0], args[1]);
            } catch (Exception e) {
                Logger.e(TAG, "Exception in formations hotlink asynctask: " + e.getMessage());
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(Player player) {
            // The user may have left the screen while the lookup ran.
            if (!isAdded()) {
                return;
            }
            if (player == null) {
                DataAnalysis.logEvent(getActivity(), "Serie A Match", "Error", "Player not found");
                Toast.makeText(getActivity(), getString(R.string.formation_hotlink_beta_player_notfound),
                        Toast.LENGTH_SHORT).show();
            } else {
                DataAnalysis.logEvent(getActivity(), "Serie A Match", "Matched", "Player");
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // The Player object itself travels under "player_id", together with the current
                // source and a day of 0.
                intent.putExtra("player_id", player);
                intent.putExtra("source", PrefUtils.getCurrentSource(getActivity()));
                intent.putExtra("day", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * The two team names fill the ? placeholders in order with no wildcards added, so each LIKE
     * compares against the whole team name.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // starred players belonging to either of the two teams of the match
        return new CursorLoader(getActivity(), MyContentProvider.PLAYERS_URI, null,
                "EXISTS (SELECT * FROM Team t WHERE t.tid = Player.tid AND (t.team_name LIKE ? OR t.team_name LIKE ?)) AND EXISTS (SELECT * FROM Starred s WHERE s.pid = Player.pid)",
                new String[]{mMatch.homeTeam, mMatch.awayTeam}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            Logger.e(TAG, "Got null cursor");
            return;
        }
        Logger.i(TAG, "Got " + cursor.getCount() + " starred");

        // Cupboard turns every cursor row into a Player.
        List<Player> players = CupboardFactory.getInstance().withCursor(cursor).list(Player.class);
        // If the conversion yields a different count than the cursor reports, the update is
        // skipped and the previous list is kept.
        if (players.size() != cursor.getCount())
            return;

        mPlayers.clear();
        mPlayers.addAll(players);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing to release, because the rows were already copied into Player objects and the cursor
     * is not kept.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @BindView(R.id.textDateTime)
    TextView mTextDateTime;
    @BindView(R.id.tv_home_team)
    TextView mTvHomeTeam;
    @BindView(R.id.tv_away_team)
    TextView mTvAwayTeam;
    @BindView(R.id.tv_home_schema)
    TextView mTvHomeSchema;
    @BindView(R.id.tv_away_schema)
    TextView mTvAwaySchema;
}
