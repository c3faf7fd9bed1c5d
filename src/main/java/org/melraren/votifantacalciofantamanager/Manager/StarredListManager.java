/*
 * Stores named starred lists in the "starred_lists" table through a DatabaseHelper, and works on
 * Storable objects cast to the old StarredList model. Reads build a StarredList from the "_id" and
 * "name" columns, and findAll and findAllList share one query ordered by descending id. Deleting a
 * list has StarredManager drop its memberships and lower the players' counters before the list row
 * goes, all in one transaction. add throws DuplicateNameException when a list with the same name
 * exists, and inserts otherwise.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.DatabaseHelper;
import org.melraren.votifantacalciofantamanager.Interface.Manager;
import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.Model.Old.StarredList;

public class StarredListManager implements Manager {
	private static final String TAG = "StarredListManager";
	
	private DatabaseHelper db = null;
	
	public StarredListManager (DatabaseHelper db) {
		this.db = db;
	}

	@Override
	public boolean create(Storable obj) {
		// insert returns the new row id, or -1 on failure, so any positive value counts as
		// success.
		return db.getWritableDatabase().insert("starred_lists", null, obj.toMapping()) > 0;
	}

	@Override
	public boolean update(Storable storable) {
		StarredList sList = (StarredList) storable;
		
		String[] whereArgs = {
				Integer.toString(sList.getId())
		};
		
		ContentValues values = storable.toMapping();
		
		// The id is passed as the WHERE argument instead, which keeps the primary key out of the
		// SET clause.
		values.remove("_id");
		
		// Success means exactly one row changed; an unknown id changes zero rows and gives false.
		return db.getWritableDatabase().update("starred_lists", values, "_id = ?", whereArgs) == 1;
	}

	@Override
	public boolean delete(Storable storable) {
		StarredList selectedList = (StarredList) storable;
		
		// Reloads the list by id, so a list that is no longer stored returns false without opening
		// a transaction.
		StarredList sList = (StarredList) findById(selectedList.getId());
		
		if (sList != null) {
			try {
				db.getWritableDatabase().beginTransaction();
				
				StarredManager sManager = new StarredManager(db);
				
				// Runs before the list row is deleted, while the membership rows can still be
				// found by list id to lower the players' starred counters.
				sManager.delete(sList);
				
				String[] whereArgs = {
						Integer.toString(sList.getId())
				};
				
				if (db.getWritableDatabase().delete("starred_lists", "_id = ?", whereArgs) != 1) {
					// Returning here skips setTransactionSuccessful, so endTransaction in the
					// finally block rolls back the membership removal as well.
					return false;
				}
				
				db.getWritableDatabase().setTransactionSuccessful();
			}
			finally {
				db.getWritableDatabase().endTransaction();
			}
			
			return true;
		}

		return false;
	}

	@Override
	public Storable findById(long id) {
		final String[] retCol = { "_id", "name" };
		
		final String[] whereArgs = { Long.toString(id) };

		Cursor cursor = db.getReadableDatabase().query("starred_lists", retCol,
				"_id = ?", whereArgs, null, null, null);

		if (cursor.moveToFirst()) {
			StarredList sList = new StarredList();
			
			final String name = cursor.getString(cursor.getColumnIndex("name"));
			
			sList.setName(name);
			// The id is taken from the argument, narrowed to int, rather than read from the
			// cursor.
			sList.setId((int) id);
			
			cursor.close();
			
			return sList;
		}

		cursor.close();
		return null;
	}

	private StarredList build(Cursor cursor) {
		StarredList sList = new StarredList();

		final String name = cursor.getString(cursor.getColumnIndex("name"));

		sList.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		sList.setName(name);

		return sList;
	}

	@Override
	public SparseArray<Storable> fetch(Cursor cursor) {
		SparseArray<Storable> storables = new SparseArray<Storable>();
		StarredList object = null;

		while (cursor.moveToNext()) {
			object = build(cursor);
			// Entries are keyed by list id; a repeated id would replace the earlier entry.
			storables.put(object.getId(), object);
		}
		cursor.close();

		return storables;
	}

	public List<StarredList> fetchList(Cursor cursor) {
		List<StarredList> storables = new ArrayList<StarredList>();

		while (cursor.moveToNext()) {
			storables.add(build(cursor));
		}
		cursor.close();

		return storables;
	}

	@Override
	public SparseArray<Storable> findAll() {
		return fetch(query());
	}
	
	public int getStarredCount(StarredList sList) {
		final String[] retCol = { "COUNT(*) AS rowsCount" };
		
		// Counts membership rows in "starred" whose list_id matches this list's id.
		final String[] whereArgs = { sList.getId().toString() };

		Cursor cursor = db.getReadableDatabase().query("starred", retCol,
				"list_id = ?", whereArgs, null, null, null);

		if (cursor.moveToFirst()) {
			int count = cursor.getInt(cursor.getColumnIndex("rowsCount"));
			
			cursor.close();
			
			return count;
		}
		
		return 0;
	}

	@Override
	public SparseArray<Storable> findAll(String orderBy) {
		return null;
	}
	
	private Cursor query() {
		final String[] retCol = {"_id", "name"};

		return db.getReadableDatabase().query("starred_lists", retCol, null, null,
				null, null, retCol[0] + " DESC");
	}
	
	public List<StarredList> findAllList() {
		return fetchList(query());
	}
	
	public boolean add(StarredList sList) throws DuplicateNameException {
		findAllList();
		
		String[] retCol = {
				"_id"
		};

		String[] whereArgs = { sList.getName() };

		Cursor cursor = db.getReadableDatabase().query("starred_lists", retCol,
				"name=?", whereArgs, null, null, null);

		// Any existing row with the same name means a duplicate, so nothing is inserted.
		if (cursor.moveToFirst()) {
			cursor.close();
			
			throw new DuplicateNameException(sList.getName());
		}
		else {
			if (!cursor.moveToFirst()) {
				cursor.close();
				
				// The result is create's outcome, which is true only when the insert produced a
				// positive row id.
				return create(sList);
			}	
		}
				
		return false;
	}
	
	public void removeAll() {
		// Deletes every list row; the "starred" membership rows are not touched here.
		db.getWritableDatabase().delete("starred_lists", null, null);
	}
}
