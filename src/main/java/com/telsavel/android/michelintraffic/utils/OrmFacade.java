/*
 * Single SQLite helper for the "history" database of HistoryLocation rows, reached through
 * getInstance. The constructor obtains one OrmLite DAO that every add, delete and query uses, and
 * onCreate creates the table on first open. Write and delete failures are printed and swallowed,
 * and a failed query gives an empty list. Callers of the data methods therefore never see a
 * SQLException.
 */
package com.telsavel.android.michelintraffic.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telsavel.android.michelintraffic.domain.HistoryLocation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrmFacade extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "history";

	private static OrmFacade ormFacade;

	private Dao<HistoryLocation, String> dao;

	/**
	 * Lazily creates the one instance from the first context passed; contexts passed on later
	 * calls are ignored.
	 */
	public static OrmFacade getInstance(Context context) {
		if (ormFacade == null) {
			ormFacade = new OrmFacade(context);
		}

		return ormFacade;
	}

	private OrmFacade(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number alone leaves the
		// existing table unchanged.
		super(context, DATABASE_NAME, null, 1);

		try {
			this.dao = getDao(HistoryLocation.class);
		} catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, HistoryLocation.class);
		} catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Nothing to do
	}

	public void addOrUpdateLocation(HistoryLocation historyLocation) {
		try {
			// Inserts the row, or updates the row with the same String id if one exists.
			dao.createOrUpdate(historyLocation);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<HistoryLocation> getLocationsOrderedByUseTime() {
		QueryBuilder<HistoryLocation, String> queryBuilder = dao
				.queryBuilder();
		List<HistoryLocation> locations = new ArrayList<HistoryLocation>();

		// false means descending order, so the most recently used location comes first.
		queryBuilder.orderBy("lastUseTime", false);

		try {
			locations = queryBuilder.query();
		} catch (SQLException e) {
			// Returns an empty list
		}

		return locations;
	}

	public void removeLocation(HistoryLocation locationToRemove) {
		try {
			dao.delete(locationToRemove);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearHistory() {
		DeleteBuilder<HistoryLocation, String> deleteBuilder = dao
				.deleteBuilder();

		try {
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
