/*
 * Downloads the full team list from TeamService and queues, for each team, an insert or an update
 * depending on whether a provider row with its tid already exists. It then applies the queued
 * operations as one batch, reloads all stored teams, sorts them by team_name and caches them in
 * CustomApplication. findAll reads that cache first and falls back to the provider. When the
 * provider also has no teams, findAll starts TeamSyncService.
 */
package org.melraren.votifantacalciofantamanager.Manager;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

import org.melraren.votifantacalciofantamanager.CustomApplication;
import org.melraren.votifantacalciofantamanager.Model.Team;
import org.melraren.votifantacalciofantamanager.MyContentProvider;
import org.melraren.votifantacalciofantamanager.Network.NetworkManager;
import org.melraren.votifantacalciofantamanager.Network.NetworkUtils;
import org.melraren.votifantacalciofantamanager.Sync.TeamSyncService;
import org.melraren.votifantacalciofantamanager.Util.Logger;
import org.melraren.votifantacalciofantamanager.api.v2.TeamService;

import retrofit2.Response;

public class TeamSyncManager implements ISyncManager {

	private static final String TAG = TeamSyncManager.class.getName();

	@Override
	public SyncResult sync(final Context context, Bundle extras) {
		Logger.d(TAG, "Starting team sync");
		try {
			// execute runs the request synchronously, so sync must run off the main thread;
			// network failures surface as IOException and end in a false result.
			Response<Team[]> response = NetworkUtils
					.getDefaultRestAdapter(context)
					.create(TeamService.class)
					.getAll("", NetworkManager.getCurrentTime())
					.execute();

			if (!response.isSuccessful()) {
				Logger.e(TAG, "Unsuccessful response");
				return new SyncResult(false);
			}

			final Team[] teams = response.body();

			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			final Cupboard cupboard = CupboardFactory.getInstance();

			// Each downloaded team costs one provider query by tid; operations are only collected
			// here and are written together by applyBatch below.
			for (Team team : teams) {
				final Team found = cupboard.withContext(context)
						.query(MyContentProvider.TEAMS_URI, Team.class)
						.withSelection("tid=?", Integer.toString(team.tid))
						.get();

				if (found == null) {
					operations.add(ContentProviderOperation
							.newInsert(MyContentProvider.TEAMS_URI)
							.withValues(
									cupboard.withEntity(Team.class)
											.toContentValues(team)).build());
				} else {
					operations.add(ContentProviderOperation
							.newUpdate(MyContentProvider.TEAMS_URI)
							.withValues(
									cupboard.withEntity(Team.class)
											.toContentValues(team))
							.withSelection("tid=?",
									new String[] { Integer.toString(team.tid) })
							.build());
				}
			}

			try {
				// RemoteException and OperationApplicationException are printed and fall through
				// to the final false result, and the cache is not updated.
				context.getContentResolver().applyBatch(
						"org.melraren.votifantacalciofantamanager.contentprovider", operations);

				// Reads back every stored team, not just the downloaded ones, so the cache also
				// holds rows the server did not return this time.
				List<Team> downloadedTeams = CupboardFactory.getInstance().withContext(context)
						.query(MyContentProvider.TEAMS_URI, Team.class).list();

				// sort them in alphabetical order
				Collections.sort(downloadedTeams, new Comparator<Team>() {
					@Override
					public int compare(Team s1, Team s2) {
						return s1.team_name.compareTo(s2.team_name);
					}
				});

				CustomApplication.setTeams(downloadedTeams);
				return new SyncResult(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return new SyncResult(false);
	}

	public static List<Team> findAll(Context context) {
		// An empty cached list counts as missing, so the provider is queried again on each call
		// until some teams are stored.
		if (CustomApplication.getTeams() != null && CustomApplication.getTeams().size() > 0) {
			Logger.i(TAG, "Found teams from app instance.");
			return CustomApplication.getTeams();
		}
		List<Team> teams = CupboardFactory.getInstance().withContext(context)
				.query(MyContentProvider.TEAMS_URI, Team.class).list();
		if (teams == null || teams.size() == 0) {
			Logger.e(TAG, "Failed to find teams. Forcing sync.");
			// The sync runs in the background service; this call still returns the current,
			// possibly empty, list right away.
			Intent intent = new Intent(context, TeamSyncService.class)
					.putExtra("NOTIFY_OBSERVERS_ON_FINISH", true);
			context.startService(intent);
		}
		Logger.i(TAG, "Set teams from db");
		// sort them in alphabetical order
		Collections.sort(teams, new Comparator<Team>() {
			@Override
			public int compare(Team s1, Team s2) {
				return s1.team_name.compareTo(s2.team_name);
			}
		});
		// set them in the app instance
		CustomApplication.setTeams(teams);
		return teams;
	}

}
