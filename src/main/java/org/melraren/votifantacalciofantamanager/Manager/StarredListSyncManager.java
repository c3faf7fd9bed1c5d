/*
 * Manages starred lists through the app's content provider with the Cupboard library, keyed by the
 * STARRED_LISTS_URI. Lists are made in memory by create and then stored by persist, which copies
 * the provider-assigned id back into the object. Deleting a list removes its memberships through
 * StarredSyncManager and its fixtures through FixtureManager before the list row itself. Lookups
 * filter lists by name, by id, or by whether a player belongs to them, and the last-viewed date is
 * written back asynchronously.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.ProviderCompartment;

import org.melraren.votifantacalciofantamanager.Model.Fixture;
import org.melraren.votifantacalciofantamanager.Model.Player;
import org.melraren.votifantacalciofantamanager.Model.Starred;
import org.melraren.votifantacalciofantamanager.Model.StarredList;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Util.Logger;

public class StarredListSyncManager {
	private static final String TAG = StarredListSyncManager.class.getName();

	public static StarredList create(String name) {
		StarredList starredList = new StarredList();
		starredList.name = name;
		// Stamps the list as viewed now; it is not stored until persist is called.
		starredList.lastViewedAt = Calendar.getInstance(Locale.ITALY).getTime();

		return starredList;
	}

	public static boolean delete(Context context, StarredList starredList) {
		// Delete associated starred first
		List<Starred> starred = StarredSyncManager.findAll(context, starredList, false);
		for (Starred s : starred) {
			StarredSyncManager.remove(context, s);
		}

		// Delete fixtures
		List<Fixture> fixtures = FixtureManager.findByList(context, starredList);
		for (Fixture f : fixtures) {
			FixtureManager.delete(context, f);
		}

		ProviderCompartment cb = CupboardFactory.getInstance().withContext(context);
		Uri uri = MyContentProvider.STARRED_LISTS_URI;

		int rowsDeleted = cb.delete(uri, "_id=?", starredList._id.toString());

		if (rowsDeleted > 0) {
			// Observers of the lists URI are told only when at least one row was actually deleted.
			context.getContentResolver().notifyChange(uri, null);

			return true;
		}

		return false;
	}

	public static StarredList persist(Context context, StarredList starredList) {
		Cupboard cb = CupboardFactory.getInstance();

		Uri uri = cb.withContext(context).put(MyContentProvider.STARRED_LISTS_URI, starredList);

		if (uri == null) {
			Logger.e(TAG, "Failed to persist");
			return null;
		}

		// The returned URI ends in the new row id, e.g. ".../42" sets _id to 42; parseLong throws
		// if that segment is not a number.
		starredList._id = Long.parseLong(uri.getLastPathSegment());

		return starredList;
	}

	public static List<StarredList> findAll(Context context) {
		return CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.STARRED_LISTS_URI, StarredList.class).orderBy("name ASC").list();
	}

	public static List<StarredList> findAllWithNotExists(Context context, Player player) {
		return CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.STARRED_LISTS_URI, StarredList.class)
				.withSelection("NOT EXISTS (SELECT * FROM Starred s WHERE s.starred_list_id = StarredList._id AND s.pid = ?)", player.pid.toString())
				.list();
	}

	public static List<StarredList> findAllWithExists(Context context, Player player) {
		return CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.STARRED_LISTS_URI, StarredList.class)
				.withSelection("EXISTS (SELECT * FROM Starred s WHERE s.starred_list_id = StarredList._id AND s.pid = ?)", player.pid.toString())
				.list();
	}

	public static StarredList findByName(Context context, String name) {
		return CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.STARRED_LISTS_URI, StarredList.class)
				.withSelection("name=?", name).get();
	}

	public static StarredList findById(Context context, Long sId) {
		return CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.STARRED_LISTS_URI, StarredList.class)
				.withSelection("_id=?", sId.toString()).get();
	}

	public static void updateLastViewedDate(Context context, StarredList starredList) {
		Logger.i(TAG, "Starting list lastviewedat update..");

		AsyncQueryHandler queryHandler = new UpdateListener(context.getContentResolver());
		// Updates the in-memory object first, so the caller sees the new date before the write
		// finishes.
		starredList.lastViewedAt = Calendar.getInstance().getTime();

		ContentValues values = CupboardFactory.getInstance().withEntity(StarredList.class)
				.toContentValues(starredList);
		// A "notify" entry set to false travels to the content provider together with the entity's
		// columns.
		values.put("notify", false);

		// The update runs asynchronously through the AsyncQueryHandler, which passes the
		// changed-row count to onUpdateComplete; token -1 and a null cookie are used.
		queryHandler.startUpdate(-1, null, MyContentProvider.STARRED_LISTS_URI, values, "_id=?", new String[]{starredList._id.toString()});
	}

	/**
	 * Only logs the outcome of the asynchronous update; nothing retries it.
	 */
	public static class UpdateListener extends AsyncQueryHandler {

		public UpdateListener(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onUpdateComplete(int token, Object cookie, int result) {
			// A result of zero means no row matched the id, and only a log entry records this.
			if (result <= 0)
				Logger.e(TAG, "Error while updating. You may want to retry..");

			super.onUpdateComplete(token, cookie, result);
		}
	}
}
