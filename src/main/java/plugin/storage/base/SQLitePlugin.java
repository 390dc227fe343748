/*
 * Gives JavaScript access to SQLite through a single DBOpenHelper and reports results by callbacks
 * on the tmbSqlite script object. createOrOpenTable must be called first, because execSQL and
 * querySQL both use the helper it creates.
 */
package plugin.storage.base;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;

import plugin.storage.util.DBOpenHelper;

/**
 * 数据库能力插件类
 *
 */
public class SQLitePlugin extends BasePlugin {

	/**
	 * Null until createOrOpenTable has run.
	 */
	private DBOpenHelper mDBOpenHelper;
	public static final String JS_OBJ = "tmbSqlite"; // JS脚本对象，接口返回值需要用到这个值

	public static final String CB_CREATETABLE = "cbCreateTable";
	public static final String CB_EXECUTESQL = "cbExecSQL";
	public static final String CB_QUERYSQL = "cbQuerySQL";

	@JavascriptInterface
	public void createOrOpenTable(String inTablename, String inTableSQL) {
		// The previous helper is closed before it is replaced, so only one helper is held at a
		// time.
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
		}
		mDBOpenHelper = new DBOpenHelper(getContext(), inTablename, inTableSQL, getWebView());
		// Opening a writable database here makes creation or opening happen at once rather than on
		// the first statement.
		mDBOpenHelper.getWritableDatabase();
	}

	/**
	 * 数据库执行函数
	 * 
	 * @param inSql String 要执行的SQL语句
	 */
	@JavascriptInterface
	public void execSQL(String inSql) {
		SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		try {
			// Only SQLException is turned into result 1; success sends 0.
			db.execSQL(inSql);
			JSUtil.loadJS(JS_OBJ, 0, CB_EXECUTESQL, DATATYPE_INT, "0");
		} catch (SQLException e) {
			JSUtil.loadJS(JS_OBJ, 0, CB_EXECUTESQL, DATATYPE_INT, "1");
		}
	}

	/**
	 * 根据传入的SQL语句执行查询操作，参数可选，结果以JSON数组回调
	 * 
	 * @param strSql 要执行的SQL语句
	 * @param selectionArgs 查询参数
	 */
	@JavascriptInterface
	public void querySQL(String strSql, String[] selectionArgs) {
		SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		// Rows are serialized by hand into a JSON array of objects, with every value quoted as a
		// string.
		Cursor cursor = db.rawQuery(strSql, selectionArgs);
		StringBuffer buffer = new StringBuffer();
		if (null != cursor) {
			buffer.append("[");
			while (cursor.moveToNext()) {
				buffer.append("{");
				// 读取每条数据的所有字段键值对
				String[] allColumns = cursor.getColumnNames();
				for (int i = 0; i < allColumns.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(allColumns[i]));
					buffer.append("\"").append(allColumns[i]).append("\":").append(org.json.JSONObject.quote(String.valueOf(value))).append(",");
				}
				// Removes the comma after the last column of the row.
				buffer.deleteCharAt(buffer.length() - 1);
				buffer.append("}").append(",");
			}
			cursor.close();
			// 无结果时没有多余的逗号需要删除
			if (buffer.charAt(buffer.length() - 1) == ',') {
				buffer.deleteCharAt(buffer.length() - 1);
			}
			buffer.append("]");
			JSUtil.loadJS(JS_OBJ, 0, CB_QUERYSQL, DATATYPE_TEXT, buffer.toString());
		}
	}

}
