/*
 * Reads and writes session rows through a single shared instance that holds one
 * AppStatisticsHelper. Each public operation opens the database into the db field, does its work,
 * and closes it again through closeDB. db is therefore only non-null while an operation is
 * running. StatisticsPlugin inserts rows and StatisticsService reads and deletes them.
 */
package plugin.statistics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mdm.plugin.util.common.LogUtil;

import plugin.statistics.pojo.AppStartEnd;

/**
 * App使用统计适配器
 * 
 */
public class AppStatisticsAdapter {
	public static final String TAG = AppStatisticsAdapter.class.getSimpleName();
	private SQLiteDatabase db;
	private AppStatisticsHelper mDBHelper;
	private static AppStatisticsAdapter instance = null;

	/**
	 * Only the first caller's context is used to build the helper; contexts passed in later calls
	 * are ignored.
	 */
	public static synchronized AppStatisticsAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new AppStatisticsAdapter(context);
		}
		return instance;
	}

	private AppStatisticsAdapter(Context context) {
		mDBHelper = new AppStatisticsHelper(context);
	}

	/**
	 * Each open overwrites db; the caller must pair it with closeDB before returning.
	 */
	private void openWriteable() throws SQLException {
		db = mDBHelper.getWritableDatabase();
	}

	private void openReadable() throws SQLException {
		db = mDBHelper.getReadableDatabase();
	}

	/**
	 * The null check makes a repeated close harmless, and resetting db to null marks the database
	 * as closed.
	 */
	private void closeDB() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

	/**
	 * Needs db to be open. Selects every column of every row with no ordering, so rows come back
	 * in whatever order SQLite returns them.
	 */
	private Cursor getAllCursor() {
		return db.query(AppStatisticsHelper.TABLE_NAME_STATISTICS, null, null,
				null, null, null, null);
	}

	/**
	 * 插入app应用使用信息
	 * 
	 * @param startTime
	 *            开始时间，不能为空
	 * @param endTime
	 *            结束时间，不能为空
	 */
	public void insertTime(String startTime, String endTime) {
		// An empty or null start or end skips the write with only a log line; for example,
		// insertTime(null, "x") logs the start message and stores nothing.
		if (TextUtils.isEmpty(startTime)) {
			LogUtil.i(TAG, "要插入的开始时间不能为空");
		} else if (TextUtils.isEmpty(endTime)) {
			LogUtil.i(TAG, "要插入的结束时间不能为空");
		} else {
			openWriteable();
			ContentValues values = new ContentValues();
			values.put(AppStatisticsHelper.START_TIME, startTime);
			values.put(AppStatisticsHelper.END_TIME, endTime);
			db.insert(AppStatisticsHelper.TABLE_NAME_STATISTICS, null, values);
			closeDB();
		}
	}

	/**
	 * 查询数据库中所有数据
	 * 
	 * @return 查询到的数据, 没有数据则返回一个没有记录的集合
	 */
	public List<AppStartEnd> filterAllTimes() {
		// An empty table yields an empty list, never null.
		List<AppStartEnd> usingTimes = new ArrayList<AppStartEnd>();
		openReadable();
		Cursor cursor = getAllCursor();
		// Column indexes are looked up by name on every row, so the column order in the table does
		// not matter here.
		while (cursor.moveToNext()) {
			AppStartEnd appStartEnd = new AppStartEnd();
			appStartEnd.startTime = cursor.getString(cursor
					.getColumnIndex(AppStatisticsHelper.START_TIME));
			appStartEnd.endTime = cursor.getString(cursor
					.getColumnIndex(AppStatisticsHelper.END_TIME));
			usingTimes.add(appStartEnd);
		}
		cursor.close();
		closeDB();
		return usingTimes;
	}

	/**
	 * 清除数据库所有数据
	 */
	public void deleteAllTimes() {
		openWriteable();
		// A null where-clause deletes every row.
		db.delete(AppStatisticsHelper.TABLE_NAME_STATISTICS, null, null);
		LogUtil.i(TAG, "清除所有的统计数据");
		closeDB();
	}

	/**
	 * 删除指定的统计数据（按开始时间和结束时间匹配）
	 */
	public void deleteTimes(List<AppStartEnd> times) {
		openWriteable();
		for (AppStartEnd time : times) {
			// Matches on exact string equality of both columns, so every stored row with the same
			// start and end pair is removed. An empty list opens and closes the database without
			// deleting anything.
			db.delete(AppStatisticsHelper.TABLE_NAME_STATISTICS, AppStatisticsHelper.START_TIME + "=? and "
					+ AppStatisticsHelper.END_TIME + "=?", new String[] { time.startTime, time.endTime });
		}
		closeDB();
	}
}
