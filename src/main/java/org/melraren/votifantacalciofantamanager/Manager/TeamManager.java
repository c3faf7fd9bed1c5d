/*
 * Keeps a "teams" SQLite table in step with Team objects. create, update and delete each write
 * rows, while findById, findAll and fetch read rows into Teams through build, keyed by sid in a
 * SparseArray. synch compares a fresh set of teams with findAll and sorts each one into insert,
 * update or no change. It then applies those writes, plus deletions of rows missing from the fresh
 * set, inside one transaction. isNew, equals and detectRemovedItems are the comparison steps synch
 * relies on.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import org.melraren.votifantacalciofantamanager.DatabaseHelper;
import org.melraren.votifantacalciofantamanager.Interface.Invalidable;
import org.melraren.votifantacalciofantamanager.Interface.Manager;
import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.Interface.Synchronizable;
import org.melraren.votifantacalciofantamanager.InvalidNameException;
import org.melraren.votifantacalciofantamanager.InvalidSidException;
import org.melraren.votifantacalciofantamanager.Model.Old.Team;
import org.melraren.votifantacalciofantamanager.Utils;

public class TeamManager implements Manager, Synchronizable, Invalidable {

	private static final String TAG = "mTeam";

	private DatabaseHelper db = null;

	public TeamManager(DatabaseHelper db) {
		this.db = db;
	}

	/**
	 * Fills a Team from the cursor's current row, reading the tsid and tname aliases that the
	 * queries in this class select. The sid is set first, so if setSid throws, the name is never
	 * read. Neither exception reaches the caller, and the Team is left partly filled.
	 */
	public static void build(Cursor row, Team team) {
		try {
			team.setSid(row.getInt(row.getColumnIndex("tsid")));
			team.setName(row.getString(row.getColumnIndex("tname")));
		} catch (InvalidSidException e) {
		} catch (InvalidNameException e) {
		}
	}

	@Override
	public boolean create(Storable el) {
		// Succeeds when insert returns a positive row id; SQLite's insert returns -1 on failure.
		return (db.getWritableDatabase().insert("teams", null, el.toMapping()) > 0);
	}

	@Override
	public boolean update(Storable el) {
		// The sid identifies the row; el must be a Team or the cast throws ClassCastException.
		final String args[] = { Integer
				.toString(((Team) el).getSid().intValue()) };

		final ContentValues values = el.toMapping();
		// Drops the key column from the new values so only the other columns are rewritten; the
		// row is matched by _sid in the where clause instead.
		values.remove("_sid");

		// Reports success only when exactly one row changed, so an unknown sid yields false.
		return (db.getWritableDatabase().update("teams", values, "_sid = ?",
				args) == 1);
	}

	@Override
	public boolean delete(Storable el) {
		final String args[] = { Integer
				.toString(((Team) el).getSid().intValue()) };

		return (db.getWritableDatabase().delete("teams", "_sid = ?", args) > 0);
	}

	@Override
	public Storable findById(long id) {
		// Selects the same aliased columns that build reads; the filter uses the tsid alias, with
		// the id bound as a string argument.
		String baseQuery = Utils
				.buildSqlQuery(new String[] { "teams t" }, new String[] {
						"t.name AS tname", "t._sid AS tsid" }, "tsid = ?");

		Cursor cursor = db.getReadableDatabase().rawQuery(baseQuery,
				new String[] { Long.toString(id) });

		// Only the first matching row is used; with no match the cursor is still closed and null
		// is returned.
		if (cursor.moveToFirst()) {
			final Team team = new Team();
			TeamManager.build(cursor, team);

			cursor.close();
			return team;
		} else {
			cursor.close();
			return null;
		}
	}

	@Override
	public SparseArray<Storable> fetch(Cursor cursor) {
		SparseArray<Storable> items = new SparseArray<Storable>();

		// A new cursor sits before the first row, so moveToNext visits every row starting with the
		// first. Rows that share a sid overwrite each other in the SparseArray, and the later one
		// wins.
		while (cursor.moveToNext()) {
			final Team team = new Team();
			TeamManager.build(cursor, team);

			items.put(team.getSid(), team);
		}

		// The cursor is closed here, so callers must not use it after fetch returns.
		cursor.close();

		return items;
	}

	@Override
	public SparseArray<Storable> findAll() {
		String baseQuery = Utils.buildSqlQuery(new String[] { "teams t" },
				new String[] { "t.name AS tname", "t._sid AS tsid" });

		Cursor cursor = db.getReadableDatabase().rawQuery(baseQuery, null);

		return this.fetch(cursor);
	}

	@Override
	public SparseArray<Storable> findAll(String order) {
		String baseQuery = Utils.buildSqlQuery(new String[] { "teams t" },
				new String[] { "t.name AS tname", "t._sid AS tsid" });

		// The order string is appended as-is after a space, so it must be complete SQL that is
		// valid at the end of the base query.
		Cursor cursor = db.getReadableDatabase().rawQuery(
				baseQuery + " " + order, null);

		return this.fetch(cursor);
	}

	@Override
	public void synch(SparseArray<Storable> freshTeams) {
		SparseArray<Storable> currentTeams = this.findAll();

		SparseArray<Storable> insertList = new SparseArray<Storable>();
		SparseArray<Storable> updateList = new SparseArray<Storable>();
		SparseArray<Storable> deleteList;

		// Example: with current {1: A, 2: B} and fresh {2: C, 3: D}, sid 3 goes to insertList and
		// sid 2 goes to updateList because its name changed. Sid 1 is found later by
		// detectRemovedItems and deleted.
		for (int i = 0; i < freshTeams.size(); i++) {
			Storable newTeam = freshTeams.get(freshTeams.keyAt(i));

			// isNew is checked first, so equals only runs for sids already present in
			// currentTeams, where its lookup finds a row.
			if (this.isNew(newTeam, currentTeams)) {
				insertList.put(((Team) newTeam).getSid(), newTeam);
			} else if (!this.equals(newTeam, currentTeams)) {
				updateList.put(((Team) newTeam).getSid(), newTeam);
			}
		}

		try {
			// setTransactionSuccessful is reached only if no write throws; otherwise
			// endTransaction rolls them all back. The boolean results of create, update and delete
			// are not checked.
			db.getWritableDatabase().beginTransaction();

			final int insertSize = insertList.size();
			if (insertSize > 0) {
				for (int i = 0; i < insertSize; i++) {
					Storable newTeam = insertList.get(insertList.keyAt(i));
					create(newTeam);
				}
			}

			final int updateSize = updateList.size();
			if (updateSize > 0) {
				for (int i = 0; i < updateSize; i++) {
					Storable newTeam = updateList.get(updateList.keyAt(i));
					update(newTeam);
				}
			}

			// Removals are computed against the snapshot taken before any writes, so rows inserted
			// above are never candidates.
			deleteList = detectRemovedItems(currentTeams, freshTeams);
			final int removeSize = deleteList.size();

			if (removeSize > 0) {
				for (int i = 0; i < removeSize; i++) {
					Storable removableTeam = deleteList.get(deleteList
							.keyAt(i));
					delete(removableTeam);
				}
			}

			db.getWritableDatabase().setTransactionSuccessful();
		} finally {
			db.getWritableDatabase().endTransaction();
		}
	}

	@Override
	public boolean equals(Storable freshTeam, SparseArray<Storable> currentTeams) {
		final Team fresh = (Team) freshTeam;
		final Team current = (Team) currentTeams.get(fresh.getSid());

		// Only the name decides whether a known team needs an update.
		return current.getName().equals(fresh.getName());
	}

	@Override
	public boolean isNew(Storable freshTeam, SparseArray<Storable> currentTeams) {
		// A team is new when its sid is not a key in currentTeams; indexOfKey returns a negative
		// value when the key is absent.
		return !(currentTeams.indexOfKey(((Team) freshTeam).getSid()) >= 0);
	}

	@Override
	public SparseArray<Storable> detectRemovedItems(
			SparseArray<Storable> currentTeams,
			SparseArray<Storable> freshTeams) {

		SparseArray<Storable> removedItems = new SparseArray<Storable>();

		// Collects every current sid that has no key in freshTeams; the values of the fresh teams
		// are not examined.
		for (int i = 0; i < currentTeams.size(); i++) {
			int currentSid = currentTeams.keyAt(i);

			if (!(freshTeams.indexOfKey(currentSid) >= 0)) {
				removedItems.put(currentSid, currentTeams.get(currentSid));
			}
		}

		return removedItems;
	}

}
