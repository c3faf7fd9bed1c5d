/*
 * Handles starring requests for players in the background, choosing a branch from the intent
 * action and touching Starred rows through the content provider at STARRED_URI. A null action is
 * the interactive path: it decides whether the player can be starred directly, toggling the star
 * in each given or inferred list, or whether a StarredEvent should be posted so a chooser
 * elsewhere picks lists. ACTION_ADD and ACTION_REMOVE change one star and report through a
 * StarredActionEvent that echoes the list position. ACTION_TOGGLE creates or deletes the single
 * star for a player and list. Observers learn of changes through notifyChange on STARRED_URI.
 */
package org.melraren.votifantacalciofantamanager.Service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.ProviderCompartment;

import org.melraren.votifantacalciofantamanager.EventBus.EventBusProvider;
import org.melraren.votifantacalciofantamanager.EventBus.StarredActionEvent;
import org.melraren.votifantacalciofantamanager.EventBus.StarredEvent;
import org.melraren.votifantacalciofantamanager.Manager.StarredListSyncManager;
import org.melraren.votifantacalciofantamanager.Manager.StarredSyncManager;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class StarredService extends IntentService {

    private static final String TAG = StarredService.class.getName();

    // Intent actions
    public static final String ACTION_ADD = "action_add";
    public static final String ACTION_REMOVE = "action_remove";
    public static final String ACTION_TOGGLE = "action_toggle";

    // Intent extra's
    public static final String ARG_PLAYER = "player";
    public static final String ARG_CALLER = "caller";
    public static final String ARG_STARRED = "arg_starred";
    public static final String ARG_POSITION = "position";
    public static final String ARG_STARRED_LIST = "starred_list";
    public static final String ARG_FORCE_ADD = "force_add";

    public StarredService() {
        super("StarredService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            Player p = intent.getParcelableExtra(ARG_PLAYER);

            Logger.i(TAG, "Want to star player: " + p);

            // Stars the player already holds; when none exist the request proceeds as a direct
            // add, otherwise the manage event is posted.
            final List<Starred> stars = StarredSyncManager.findBy(this, p, true);
            final boolean forceAdd = intent.getBooleanExtra(ARG_FORCE_ADD, false);

            // Example: a player already starred once, without ARG_FORCE_ADD, goes to
            // throwManageEvent; with ARG_FORCE_ADD true the given lists are toggled.
            if (forceAdd || stars == null || stars.size() <= 0) {
                List<StarredList> starredLists = intent.getParcelableArrayListExtra(ARG_STARRED_LIST);

                // With no lists passed, the lists that don't yet contain the player are used. None
                // gives TYPE_NO_LISTS. Several give a manage event so the choice is made
                // elsewhere. Exactly one is used directly.
                if (starredLists == null || starredLists.size() == 0) {
                    final List<StarredList> existingLists = StarredListSyncManager.findAllWithNotExists(this, p);

                    if (existingLists.size() == 0) {
                        EventBusProvider.getInstance()
                                .post(new StarredEvent(intent.getIntExtra(ARG_POSITION, -1), StarredEvent.TYPE_NO_LISTS, p, intent.getStringExtra(ARG_CALLER)));
                        return;
                    }

                    if (existingLists.size() > 1) {
                        throwManageEvent(intent, p);
                        return;
                    }

                    // The single list lacking the player becomes a one-element batch, so the loop
                    // below stars it.
                    starredLists = new ArrayList<StarredList>();
                    starredLists.add(existingLists.get(0));
                }

                // Tallies of rows actually changed, used only to decide whether to notify
                // observers.
                int added = 0, removed = 0;

                for (StarredList starredList : starredLists) {
                    // Each list is toggled: no star for the player means insert, exactly one means
                    // delete.
                    final List<Starred> existing = StarredSyncManager.findBy(this, p, starredList, false);

                    // Duplicates abort the rest of the batch. The event is posted only for
                    // multi-list requests. Leaving the loop here, as on the insert or delete
                    // failures below, still notifies the change of the lists already changed.
                    if (existing.size() > 1) {
                        Logger.e(TAG, "Duplicate starred found");

                        // an error occurred in multiple insert
                        if (starredLists.size() != 1)
                            EventBusProvider.getInstance().post(new StarredEvent(intent.getIntExtra(ARG_POSITION, -1), StarredEvent.TYPE_FAILED, p, intent.getStringExtra(ARG_CALLER)));

                        // nothing other to do here
                        break;
                    }

                    // if the starred for this list doesn't exist add a new one
                    if (existing.size() == 0) {
                        final Starred newStarred = StarredSyncManager.create(p, starredList);
                        // A null Uri from the provider insert means the row was not created; the
                        // loop stops and the remaining lists are skipped.
                        final Uri uri = CupboardFactory.getInstance().withContext(this).put(MyContentProvider.STARRED_URI, newStarred);

                        if (uri == null) {
                            Logger.e(TAG, "Failed to insert the new starred");

                            break;
                        }

                        added++;
                    } else {
                        // The row is deleted by its _id, so only the first and only matching star
                        // is removed.
                        final int deleted = CupboardFactory.getInstance().withContext(this).delete(MyContentProvider.STARRED_URI, "_id=?", existing.get(0)._id.toString());

                        if (deleted == 0) {
                            Logger.e(TAG, "Failed to deleted the given starred");
                            break;
                        }

                        removed++;
                    }
                }

                // Observers are notified only if at least one row changed; a batch that failed at
                // its first list sends nothing.
                if (added > 0 || removed > 0) {
                    getContentResolver().notifyChange(MyContentProvider.STARRED_URI, null);
                }
            } else {
                throwManageEvent(intent, p);
            }
        } else if (intent.getAction().equals(ACTION_ADD)) {
            Player p = intent.getParcelableExtra(ARG_PLAYER);
            StarredList starredList =  intent.getParcelableExtra(ARG_STARRED_LIST);
            int position = intent.getIntExtra(ARG_POSITION, -1);

            // Missing player or list ends the request quietly, with no event and no notification.
            if (p == null || starredList == null)
                return;

            Starred newStarred = StarredSyncManager.create(p, starredList);
            // persist returning null is treated as failure, reported as false in the event below.
            Starred updatedStarred = StarredSyncManager.persist(this, newStarred);

            // The position defaults to -1 when the caller sent none, and is echoed back so the
            // caller can update that row.
            EventBusProvider.getInstance().post(new StarredActionEvent(updatedStarred != null, updatedStarred, position, intent.getAction()));

            // Notification is sent even when persisting failed.
            getContentResolver().notifyChange(MyContentProvider.STARRED_URI, null);
        } else if (intent.getAction().equals(ACTION_REMOVE)) {
            Starred starred = intent.getParcelableExtra(ARG_STARRED);

            // Without a Starred extra, the row is looked up from the player and list instead.
            if (starred == null) {
                Player p = intent.getParcelableExtra(ARG_PLAYER);
                StarredList starredList = intent.getParcelableExtra(ARG_STARRED_LIST);

                if (p == null || starredList == null) {
                    Logger.e(TAG, "Inavlid parameters");
                    return;
                }

                final List<Starred> existing = StarredSyncManager.findBy(this, p, starredList, false);

                // Anything but exactly one match, including none, ends the request with no event.
                if (existing.size() != 1) {
                    Logger.e(TAG, "More than one starred found while trying to removing it");
                    return;
                }

                starred = existing.get(0);
            }

            int position = intent.getIntExtra(ARG_POSITION, -1);

            if (starred == null)
                return;

            // remove returns the number of deleted rows; zero is logged but still reported, as
            // false, in the event.
            int removed = StarredSyncManager.remove(this, starred);

            if (removed == 0)
                Logger.e(TAG, "Remove returned 0 rows deleted");

            EventBusProvider.getInstance().post(new StarredActionEvent(removed > 0, starred, position, intent.getAction()));

            getContentResolver().notifyChange(MyContentProvider.STARRED_URI, null);
        } else if (intent.getAction().equals(ACTION_TOGGLE)) {
            Player p = intent.getParcelableExtra(ARG_PLAYER);
            StarredList starredList = intent.getParcelableExtra(ARG_STARRED_LIST);
            List<Starred> existing = StarredSyncManager.findBy(this, p, starredList, false);

            // Zero matches insert a new star; observers are notified only if persist returns a
            // row.
            if (existing.size() == 0) {
                Starred newStarred = StarredSyncManager.create(p, starredList);
                Starred updatedStarred = StarredSyncManager.persist(this, newStarred);

                if (updatedStarred != null)
                    getContentResolver().notifyChange(MyContentProvider.STARRED_URI, null);
                else
                    Logger.e(TAG, "Failed to persiste starred item in ACTION_TOGGLE");
            } else if (existing.size() == 1) {
                ProviderCompartment compartment = CupboardFactory.getInstance().withContext(this);
                Uri uri = MyContentProvider.STARRED_URI;
                int removedCount = compartment.delete(uri, "_id=?", existing.get(0)._id.toString());

                // Notification follows only when exactly one row was deleted.
                if (removedCount == 1)
                    getContentResolver().notifyChange(uri, null);
                else
                    Logger.e(TAG, "Failed to remove starred item in ACTION_TOGGLE");
            } else
                Logger.e(TAG, "More than one starred found while performing ACTION_TOGGLE");
        }
    }

    /**
     * The manage event (TYPE_MANAGE_LISTS) carries both the player's existing stars and the lists still
     * lacking them, so a chooser can offer either action.
     */
    private void throwManageEvent(Intent intent, Player p) {
        final List<StarredList> starredListWithNotExists = StarredListSyncManager.findAllWithNotExists(this, p);
        final List<Starred> existingStarreds = StarredSyncManager.findBy(this, p, true);

        // Position and caller are echoed from the intent, with -1 and null when they were not
        // supplied.
        EventBusProvider.getInstance()
                .post(new StarredEvent(intent.getIntExtra(ARG_POSITION, -1), StarredEvent.TYPE_MANAGE_LISTS, p, existingStarreds, starredListWithNotExists, intent.getStringExtra(ARG_CALLER)));
    }
}
