/*
 * Keeps the "starred" table, which links players to starred lists, through a DatabaseHelper, and
 * keeps each player's starred counter in step with it. add inserts memberships only for players
 * not yet in the list and raises their counters, while deleteStarred and delete(StarredList)
 * remove memberships and lower the counters. Multi-row changes run inside transactions on the
 * writable database. The findAll overloads with a list pair each player of the list with that
 * player's result for a given matchday, using PlayerManager and ResultManager.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.melraren.votifantacalciofantamanager.DatabaseHelper;
import org.melraren.votifantacalciofantamanager.Interface.Manager;
import org.melraren.votifantacalciofantamanager.Interface.Selectable;
import org.melraren.votifantacalciofantamanager.Interface.Storable;
import org.melraren.votifantacalciofantamanager.Model.Old.Player;
import org.melraren.votifantacalciofantamanager.Model.Old.Result;
import org.melraren.votifantacalciofantamanager.Model.Old.Starred;
import org.melraren.votifantacalciofantamanager.Model.Old.StarredList;
import org.melraren.votifantacalciofantamanager.Model.Old.StarredPlayerCollection;

public class StarredManager implements Manager {
	private static final String TAG = "StarredManager";
	
	private DatabaseHelper db = null;
	/**
	 * Filled with the team rows each time fetch or fetchList runs.
	 */
	private SparseArray<Storable> starred;
	
	public StarredManager (DatabaseHelper db) {
		this.db = db;
	}

	@Override
	public boolean create(Storable obj) {
		// Any positive row id returned by insert counts as success.
		return db.getWritableDatabase().insert("starred", null, obj.toMapping()) > 0;
	}

	@Override
	public boolean update(Storable obj) {
		return false;
	}
	
	@Override
	public boolean delete(Storable obj) {
		final String[] whereArgs = { Integer.toString(((Starred) obj).getId()) };
		
		return db.getWritableDatabase().delete("starred", "_id = ?", whereArgs) > 0;
	}
	
	public boolean delete(Player player, StarredList sList) {
		// Targets one membership by the player's sid and the list id, leaving the player's rows in
		// other lists untouched.
		final String[] whereArgs = { player.getSid().toString(), sList.getId().toString() };

		return db.getWritableDatabase().delete("starred", "player_id = ? AND list_id = ?", whereArgs) > 0;
	}
	
	public boolean delete(StarredList sList) {
		// Lowers by one the starred counter of every player in the list, and must run before the
		// membership rows are deleted because the subquery reads them.
		String sqlToUpdate = "UPDATE players SET starred = starred - 1 WHERE _sid IN (SELECT player_id FROM starred WHERE list_id=?)";
		
		Cursor cursor = db.getWritableDatabase().rawQuery(sqlToUpdate, new String[] {
				sList.getId().toString()
		});
		
		// rawQuery only prepares the statement; stepping the cursor is what makes SQLite run the
		// UPDATE.
		cursor.moveToFirst();
		cursor.close();
		
		final String[] whereArgs = { Integer.toString(sList.getId()) };
		
		return db.getWritableDatabase().delete("starred", "list_id = ?", whereArgs) > 0;
	}

	@Override
	public Storable findById(long id) {
		final String[] retCol = { "_id", "player_id", "list_id" };
		
		final String[] whereArgs = { Long.toString(id) };

		Cursor cursor = db.getReadableDatabase().query("starred", retCol,
				"_id = ?", whereArgs, null, null, null);

		if (cursor.moveToFirst()) {
			Starred starred = new Starred();
			
			PlayerManager playerManager = new PlayerManager(db);
			
			// Only the player is loaded; the list column is read but not set on the returned
			// object.
			starred.setPlayer((Player) playerManager.findById(cursor.getLong(cursor.getColumnIndex("player_id"))));
			starred.setId((int) id);
			
			cursor.close();
			return starred;
		}

		cursor.close();
		return null;
	}
	
	public Storable findByPlayer(Player object) {
		final String[] retCol = { "_id", "player_id" };
		
		final String[] whereArgs = { Long.toString(object.getSid()) };

		Cursor cursor = db.getReadableDatabase().query("starred", retCol,
				"player_id = ?", whereArgs, null, null, null);

		if (cursor.moveToFirst()) {
			Starred starred = new Starred();
			
			starred.setPlayer(object);
			starred.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			
			cursor.close();
			return starred;
		}

		cursor.close();
		return null;
	}

	private Player build(Cursor cursor) {
		Player player = new Player();

		return player;
	}

	@Override
	public SparseArray<Storable> fetch(Cursor cursor) {
		SparseArray<Storable> storables = new SparseArray<Storable>();
		Player player = null;
		
		starred = (new TeamManager(db)).findAll();
		
		while (cursor.moveToNext()) {
			player = build(cursor);
			storables.put(player.getSid(), player);
		}
		cursor.close();

		return storables;
	}

	public List<Player> fetchList(Cursor cursor) {
		List<Player> storables = new ArrayList<Player>();
		
		starred = (new TeamManager(db)).findAll();

		while (cursor.moveToNext()) {
			storables.add(build(cursor));
		}
		cursor.close();

		return storables;
	}

	@Override
	public SparseArray<Storable> findAll() {
		return new SparseArray<Storable>();
	}
	
	public List<StarredPlayerCollection> findAll(StarredList sList, int day) {
		List<StarredPlayerCollection> spCollections = new ArrayList<StarredPlayerCollection>();
		
		PlayerManager playerManager = new PlayerManager(db);
		ResultManager resultManager = new ResultManager(db);
		
		// Results are fetched once for the whole list and then matched per player in memory, in
		// O(players × results) comparisons.
		List<Player> players = playerManager.findAllList(sList);
		List<Result> results = resultManager.findAllList(sList, day);
		
		Player player;
		Result result;
		StarredPlayerCollection spCollection;
		
		boolean found;
		
		for (int i = 0; i < players.size(); i++) {
			player = players.get(i);
			
			spCollection = new StarredPlayerCollection();
			
			spCollection.setPlayer(player);
			
			found = false;

			// Stops at the first result whose player equals this one; a player with no result
			// keeps a collection with no result set.
			for (int j = 0; j < results.size() && !found; j++) {
				result = results.get(j);
				
				if (result.getPlayer().equals(player)) {
					spCollection.setResult(result);
					found = true;
				}
			}
			
			spCollections.add(spCollection);
		}
		
		return spCollections;
	}
	
	public List<StarredPlayerCollection> findAll(StarredList sList, int matchday, int match_alias) {
		List<StarredPlayerCollection> spCollections = new ArrayList<StarredPlayerCollection>();
		
		PlayerManager playerManager = new PlayerManager(db);
		ResultManager resultManager = new ResultManager(db);
		
		List<Player> players = playerManager.findAllList(sList);
		// Same pairing as the day-based overload, but results are filtered by matchday and
		// match_alias.
		List<Result> results = resultManager.findAllList(sList, matchday, match_alias);
		
		Player player;
		Result result;
		StarredPlayerCollection spCollection;
		
		boolean found;
		
		for (int i = 0; i < players.size(); i++) {
			player = players.get(i);
			
			spCollection = new StarredPlayerCollection();
			
			spCollection.setPlayer(player);
			
			found = false;

			for (int j = 0; j < results.size() && !found; j++) {
				result = results.get(j);
				
				if (result.getPlayer().equals(player)) {
					spCollection.setResult(result);
					found = true;
				}
			}
			
			spCollections.add(spCollection);
		}
		
		return spCollections;
	}

	@Override
	public SparseArray<Storable> findAll(String orderBy) {
		return null;
	}

	public void add(List<Selectable> selectedList, StarredList sList) {
		PlayerManager playerManager = new PlayerManager(db);
		// Players already in the list, used to skip selections that would create duplicate
		// memberships.
		List<Player> players = playerManager.findAllList(sList);
		
		Player player, alreadyFound;
		
		List<Storable> toStore = new ArrayList<Storable>();
		List<Storable> toStorePlayer = new ArrayList<Storable>();
		
		Starred starred;
		
		boolean found;

		for (int i = 0; i < selectedList.size(); i++) {
			player = (Player) selectedList.get(i).getObject();
			
			found = false;

			for (int j = 0; j < players.size() && !found; j++) {
				alreadyFound = players.get(j);
				
				// Compares sids with equals, since comparing Integer objects with == would check
				// references.
				if (alreadyFound.getSid().equals(player.getSid()))
					found = true;
			}
			
			// For example, selecting sids 4 and 9 when 4 is already in the list creates one
			// membership and raises only player 9's counter.
			if (!found) {
				starred = new Starred();
				
				starred.setPlayer(player);
				starred.setList(sList);
				
				toStore.add(starred);
				
				// Increment player starred value
				player.setStarred(player.getStarred() + 1);
				toStorePlayer.add(player);
			}
		}

		// Inserts and counter updates commit together, or are all rolled back if an exception
		// escapes.
		try {
			db.getWritableDatabase().beginTransaction();
			
			for (int i = 0; i < toStore.size(); i++) {
				create(toStore.get(i));
			}
			
			// update players starred fields			
			for (int i = 0; i < toStorePlayer.size(); i++)
				playerManager.update(toStorePlayer.get(i));
			
			db.getWritableDatabase().setTransactionSuccessful();
		}
		finally {
			db.getWritableDatabase().endTransaction();
		}
	}
	
	public void removeAll() {
		// Deletes every membership row; the players' starred counters are not changed here.
		db.getWritableDatabase().delete("starred", null, null);
	}

	public void deleteStarred(List<Selectable> selectedList, StarredList sList) {
		// Returns early on an empty selection, so no transaction is opened.
		if (selectedList.size() == 0)
			return;
		
		PlayerManager playerManager = new PlayerManager(db);
		
		try {
			db.getWritableDatabase().beginTransaction();
			
			StarredPlayerCollection spCollection;
			
			for (int i = 0; i < selectedList.size(); i++) {
				// Each selected item must wrap a StarredPlayerCollection, or the cast throws and
				// the transaction rolls back.
				spCollection = (StarredPlayerCollection) (selectedList.get(i)).getObject();

				delete(spCollection.getPlayer(), sList);
				
				// Lowers the in-memory counter by one and then writes the whole player back
				// through PlayerManager.
				spCollection.getPlayer().setStarred(spCollection.getPlayer().getStarred() - 1);
				
				playerManager.update(spCollection.getPlayer());
			}
			
			db.getWritableDatabase().setTransactionSuccessful();
		}
		finally {
			db.getWritableDatabase().endTransaction();
		}
	}
}
