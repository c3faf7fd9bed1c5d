/*
 * Reads and writes Starred rows, the links between a player and a starred list, through the
 * content provider's STARRED_URI with Cupboard. The query methods filter by player, by list, or by
 * a list of player ids, and can then fill each row's player and list references with joinPlayer
 * and joinList. joinPlayer must run before joinList when players are not already attached, because
 * joinList looks up lists by the first row's player. persist rejects a second row for the same
 * player and list pair.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.Context;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.ProviderCompartment;

import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class StarredSyncManager {
    private static final String TAG = StarredSyncManager.class.getName();

    public static List<Starred> findBy(Context context, Player player, StarredList starredList, boolean fillPlayer) {

        List<Starred> starred = CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.STARRED_URI, Starred.class)
                .withSelection("pid=? AND starred_list_id=?", player.pid.toString(), starredList._id.toString())
                .list();

        for (Starred s : starred) {
            // Attaches the queried player to every row, which lets joinList find the lists through
            // the first row's player.
            s.player = player;
        }

        if (fillPlayer) {
            joinList(context, starred);
        }

        return starred;
    }

    public static List<Starred> findBy(Context context, Player player, boolean fillPlayer) {

        List<Starred> starred = CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.STARRED_URI, Starred.class)
                .withSelection("pid=?", player.pid.toString())
                .list();

        for (Starred s : starred) {
            s.player = player;
        }

        if (fillPlayer) {
            joinList(context, starred);
        }

        return starred;
    }

    public static List<Starred> findAll(Context context) {
        return CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.STARRED_URI, Starred.class).list();
    }

    /**
     * With fillReferences, players are joined first so that joinList has a player to look up lists
     * with.
     */
    public static List<Starred> findAll(Context context, StarredList starredList, boolean fillReferences) {
        List<Starred> starred = CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.STARRED_URI, Starred.class)
                .withSelection("starred_list_id=?", starredList._id.toString())
                .list();

        if (fillReferences) {
            joinPlayer(context, starred);
            joinList(context, starred);
        }

        return starred;
    }

    /**
     * Builds an unsaved link; both foreign keys are copied from the objects, so player.pid and
     * starredList._id must already be set.
     */
    public static Starred create(Player player, StarredList starredList) {
        Starred starred = new Starred();
        starred.player = player;
        starred.list = starredList;
        starred.pid = player.pid;
        starred.starred_list_id = starredList._id;

        return starred;
    }

    /**
     * Loads the players of the first row's list once and matches rows by pid; every row is assumed
     * to belong to that list.
     */
    public static List<Starred> joinPlayer(Context context, List<Starred> starred) {
        if (starred == null || starred.size() == 0) {
            return starred;
        }

        List<Player> players = PlayerSyncManager.findAllByList(context, starred.get(0).starred_list_id);

        Iterator<Starred> it = starred.iterator();

        while (it.hasNext()) {
            Starred s = it.next();
            Player p = getPlayer(players, s.pid);
            if (p == null) {
                // Rows whose player is not among the list's players are removed from the caller's
                // list in place.
                it.remove();
                continue;
            }
            s.player = p;
        }

        return starred;
    }

    public static List<Starred> joinList(Context context, List<Starred> starred) {
        if (starred == null || starred.size() == 0) {
            return starred;
        }

        // Uses the lists that contain the first row's player, so rows for other players may get a
        // null list.
        List<StarredList> lists = StarredListSyncManager.findAllWithExists(context, starred.get(0).player);

        for (Starred s : starred) {
            // A row whose list id is not in that set gets null.
            s.list = getList(lists, s.starred_list_id);
        }

        return starred;
    }

    /**
     * Linear search, comparing Long ids with equals rather than by reference.
     */
    private static StarredList getList(List<StarredList> lists, Long id) {
        for (StarredList sList : lists) {
            if (sList._id.equals(id)) {
                return sList;
            }
        }
        return null;
    }

    private static Player getPlayer(List<Player> players, Integer pid) {
        for (Player p : players) {
            // Compared as primitives, because == on two Integer objects compares references.
            if (p.pid.longValue() == pid.longValue()) {
                return p;
            }
        }
        return null;
    }

    public static Starred persist(Context context, Starred starred) {
        ProviderCompartment cb = CupboardFactory.getInstance().withContext(context);
        Uri uri = MyContentProvider.STARRED_URI;

        // Checks for an existing row with the same pid and list id before inserting.
        List<Starred> existing = cb.query(uri, Starred.class)
                .withSelection("pid=? AND starred_list_id=?", starred.pid.toString(), starred.starred_list_id.toString())
                .list();

        if (existing != null && existing.size() > 0) {
            Logger.e(TAG, "Duplicate starred");
            return null;
        }

        uri = CupboardFactory.getInstance().withContext(context).put(uri, starred);

        if (uri == null) {
            Logger.e(TAG, "Failed to persist");
            return null;
        }

        // Takes the new row id from the last segment of the returned URI.
        starred._id = Long.parseLong(uri.getLastPathSegment());

        return starred;
    }

    /**
     * Returns the number of deleted rows, and 0 when the row has no id.
     */
    public static int remove(Context context, Starred starred) {

        if (starred._id == null) {
            Logger.e(TAG, "Failed to remove. No id given");
            return 0;
        }

        return CupboardFactory.getInstance().withContext(context)
                .delete(MyContentProvider.STARRED_URI, "_id=?", starred._id.toString());
    }

    /**
     * The ids string is placed into the SQL as written, so it must be a comma-separated list; e.g.
     * "3,7" with inSql true gives "starred_list_id=? AND pid IN (3,7)".
     */
    public static List<Starred> findByIds(Context context, StarredList starredList, String ids, boolean inSql, boolean fillPlayer) {
        Logger.d(TAG, "findByIds (" + ids + ")");
        List<Starred> starred = CupboardFactory.getInstance().withContext(context)
                .query(MyContentProvider.STARRED_URI, Starred.class)
                .withSelection("starred_list_id=? AND pid " + (inSql ? "IN" : "NOT IN") + " (" + ids + ")", starredList._id.toString())
                .list();

        if (fillPlayer) {
            joinPlayer(context, starred);
            joinList(context, starred);
        }

        return starred;
    }
}
