/*
 * Manages the session database, whose table has a text _id primary key, a not-null startTime and
 * an endTime. onCreate creates the table. onUpgrade keeps existing rows across a schema rebuild:
 * it copies them to a temporary table of the same shape, drops and recreates the main table,
 * copies them back, then drops the temporary table. Each SQL builder logs the statement it
 * returns.
 */
package plugin.statistics.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.db.SQL;

public class AppStatisticsHelper extends SQLiteOpenHelper implements SQL {
	private static final String TAG = AppStatisticsHelper.class.getSimpleName();

	/**
	 * 数据库名称
	 */
	public static final String DATABASE_NAME = "app_using_statistics";
	/**
	 * 数据库版本号
	 */
	public static final int DATABASE_VERSION = 1;
	/**
	 * 统计数据表名称
	 */
	public static final String TABLE_NAME_STATISTICS = "using_statistics_table";
	/**
	 * 临时使用表名称
	 */
	public static final String TABLE_NAME_STATISTICS_TMP = "using_statistics_temp_table";
	/**
	 * 数据表中列名-开始时间
	 */
	public static final String START_TIME = "startTime";
	/**
	 * 数据表中列名-结束时间
	 */
	public static final String END_TIME = "endTime";

	public AppStatisticsHelper(Context context) {
		// The null factory selects the default cursor. With version 1, onUpgrade runs only after
		// DATABASE_VERSION is raised above the version stored on the device.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private String getStatisticsCreateSQL() {
		StringBuilder sbCreate = new StringBuilder();
		// Produces "CREATE TABLE IF NOT EXISTS using_statistics_table(_id text primary key,
		// startTime text not null, endTime text);".
		sbCreate.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME_STATISTICS).append("(")
				.append("_id").append(" ")
				.append("text").append(" ")
				.append("primary key").append(", ")
				.append(START_TIME).append(" ")
				.append("text").append(" ")
				.append("not null").append(", ")
				.append(END_TIME).append(" ")
				.append("text").append(");");
		LogUtil.i(TAG, "APP使用统计建表SQL：" + sbCreate.toString());
		return sbCreate.toString();
	}

	private String getStatisticsTmpCreateSQL() {
		StringBuilder sbCreate = new StringBuilder();
		// Uses the same columns in the same order as the main table, which the positional select *
		// copies depend on.
		sbCreate.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME_STATISTICS_TMP).append("(")
				.append("_id").append(" ")
				.append("text").append(" ")
				.append("primary key").append(", ")
				.append(START_TIME).append(" ")
				.append("text").append(" ")
				.append("not null").append(", ")
				.append(END_TIME).append(" ")
				.append("text").append(");");
		LogUtil.i(TAG, "APP使用统计临时表建表SQL：" + sbCreate.toString());
		return sbCreate.toString();
	}

	private String getStatisticsDropSQL() {
		StringBuilder sbDrop = new StringBuilder();
		sbDrop.append("DROP TABLE IF EXISTS ").append(TABLE_NAME_STATISTICS);
		LogUtil.i(TAG, "APP使用统计删除表SQL：" + sbDrop.toString());
		return sbDrop.toString();
	}

	private String getStatisticsTmpDropSQL() {
		StringBuilder sbDrop = new StringBuilder();
		sbDrop.append("DROP TABLE IF EXISTS ").append(
				TABLE_NAME_STATISTICS_TMP);
		LogUtil.i(TAG, "APP使用统计删除表SQL：" + sbDrop.toString());
		return sbDrop.toString();
	}

	private String getCopyDataToTmpSQL() {
		StringBuilder sbInsert = new StringBuilder();
		// Yields "insert into using_statistics_temp_table select * from using_statistics_table".
		// This copies by position, so it only works while both tables have the same column count
		// and order; a schema change in a new version needs this copy adjusted.
		sbInsert.append("insert into ").append(TABLE_NAME_STATISTICS_TMP)
				.append(" ").append("select * from ")
				.append(TABLE_NAME_STATISTICS);
		LogUtil.i(TAG, "复制老的数据表中数据到临时表SQL：" + sbInsert.toString());
		return sbInsert.toString();
	}

	private String getCopyDataToNewSQL() {
		StringBuilder sbInsert = new StringBuilder();
		sbInsert.append("insert into ").append(TABLE_NAME_STATISTICS)
				.append(" ").append("select * from ")
				.append(TABLE_NAME_STATISTICS_TMP);
		LogUtil.i(TAG, "复制临时表中数据到新的数据表SQL：" + sbInsert.toString());
		return sbInsert.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "APP使用统计数据库创建");
		db.execSQL(getStatisticsCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(TAG, "APP使用统计数据库更新");
		LogUtil.i(TAG, "老的数据库版本：" + oldVersion);
		LogUtil.i(TAG, "新的数据库版本：" + newVersion);
		// 创建新的临时表
		db.execSQL(getStatisticsTmpCreateSQL());
		// 复制老的数据表中数据到临时表
		db.execSQL(getCopyDataToTmpSQL());
		// 删除老的数据表
		db.execSQL(getStatisticsDropSQL());
		// 创建新的数据表
		db.execSQL(getStatisticsCreateSQL());
		// 复制临时表中数据到新的数据表
		db.execSQL(getCopyDataToNewSQL());
		// 删除临时表
		db.execSQL(getStatisticsTmpDropSQL());
	}
}
