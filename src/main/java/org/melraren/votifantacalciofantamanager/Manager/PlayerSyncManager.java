/*
 * Fetches the full player list from the v2 players API with a conditional, etag-based request and
 * bulk-inserts it into the content provider. Static helpers read players back through Cupboard
 * queries on the same provider URI. getRole picks a role for a result source, falling back between
 * its two role fields.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Result;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.Util.PrefUtils;
import org.melraren.votifantacalciofantamanager.api.v2.PlayerService;

import retrofit2.Call;
import retrofit2.Response;

public class PlayerSyncManager implements ISyncManager {

    private static final String TAG = PlayerSyncManager.class.getName();

    /**
     * A 304 gives success with count 0. Any other failed response, an empty body or an exception
     * gives failure. A full insert gives success with count 1.
     */
    @Override
    public SyncResult sync(Context ctx, Bundle params) {
        Logger.d(TAG, "Starting titulars sync");

        try {
            Player[] players;

            // Do GET request to API
            PlayerService service = NetworkUtils.getDefaultRestAdapter(ctx).create(PlayerService.class);
            // Sends the stored etag so the server can answer 304 when nothing changed.
            Call<Player[]> call = service.get(PrefUtils.getEtag(ctx, "v2_pref_sync_players_etag"), NetworkManager.getCurrentTime());
            Response<Player[]> response = call.execute();
            if (!response.isSuccessful()) {
                // Check for a 304, Not Modified
                if (response.code() == 304) {
                    Logger.i(TAG, "got 304 Not Modified. Skipping sync...");
                    return new SyncResult(true, 0);
                }

                Logger.e(TAG, "Unsuccessful response");
                return new SyncResult(false);
            }
            players = response.body();
            // An empty list is a failure, so the stored etag is left as it was.
            if (players == null || players.length == 0) {
                Logger.e(TAG, "Null array of players from GET");
                return new SyncResult(false);
            }

            // Now perform cupboard's bulk insert
            Cupboard cp = CupboardFactory.getInstance();
            ContentValues cvs[] = new ContentValues[players.length];
            for (int i = 0; i < players.length; i++) {
                // Cupboard's entity mapping turns each Player into a row for the provider.
                cvs[i] = cp.withEntity(Player.class).toContentValues(players[i]);
            }
            ctx.getContentResolver().bulkInsert(MyContentProvider.PLAYERS_URI, cvs);

            // Done. Don't forget to update etag
            PrefUtils.setEtag(ctx, "v2_pref_sync_players_etag", NetworkUtils.getEtagFromHeaders(response.headers()));
            return new SyncResult(true, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }

        return new SyncResult(false);
    }

    /**
     * The caller supplies any LIKE wildcards. Returns the first match, or null when none.
     */
    public static Player findByNameLike(Context ctx, String player, String team) {
        List<Player> players = CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.PLAYERS_URI, Player.class)
                .withSelection("name LIKE ? AND tid = (SELECT tid FROM Team WHERE team_name LIKE ?)", player, team)
                .list();
        if (players.size() == 0) {
            return null;
        }
        return players.get(0);
    }

    public static List<Player> findAllByList(Context ctx, Long listId) {
        List<Player> players = CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.PLAYERS_URI, Player.class)
                .withSelection("EXISTS (SELECT * FROM Starred s WHERE s.starred_list_id=? AND s.pid = Player.pid)", listId.toString())
                .list();

        return players;
    }

    /**
     * A role of -1 means unset. GS-family sources prefer role_gs and fall back to role_fg, FG does
     * the reverse, and both end at 0. For example role_gs -1, role_fg 2 and a GS source gives 2. A
     * null player or any other source gives 0.
     */
    public static int getRole(Player p, int source) {
        if (p == null) {
            return 0;
        }
        switch (source) {
            case Result.SOURCE_CS:
            case Result.SOURCE_GS:
            case Result.SOURCE_GS_STANDARD:
            case Result.SOURCE_GS_TREQUARTISTI:
                if (p.role_gs == -1) {
                    if (p.role_fg != -1) {
                        return p.role_fg;
                    }
                    return 0;
                }
                return p.role_gs;
            case Result.SOURCE_FG:
                if (p.role_fg == -1) {
                    if (p.role_gs != -1) {
                        return p.role_gs;
                    }
                    return 0;
                }
                return p.role_fg;
            default:
                return 0;
        }
    }

    public static Player findByPid(Context ctx, Integer pid) {
        return CupboardFactory.getInstance()
                .withContext(ctx)
                .query(MyContentProvider.PLAYERS_URI, Player.class)
                .withSelection("pid=?", pid.toString())
                .get();
    }

}
