/*
 * Creates and versions the local_storage SQLite database used by LocalStorageAdapter. It holds one
 * table whose text primary key _id maps to a non-null text value. Both schema statements are built
 * from the name constants, and an upgrade drops the table and rebuilds it empty.
 */
package plugin.storage.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.db.SQL;

/**
 * @ClassName: LocalStorageHelper
 * @Description:  Localstorage 数据库表创建帮助类
 */
public class LocalStorageHelper extends SQLiteOpenHelper implements SQL{
	
    private static final String TAG = LocalStorageHelper.class.getSimpleName();
    
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
	 * stored pairs.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME ="local_storage";
	public static final String LOCALSTORAGE_TABLE_NAME ="local_storage_table";
	public static final String LOCALSTORAGE_VALUE ="value";
	
    private String getLocalStorageCreateSQL(){
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("CREATE TABLE IF NOT EXISTS ");
    	sb.append(LOCALSTORAGE_TABLE_NAME).append("(");
    	// The primary key on _id makes a second insert for the same key fail, which is why the
    	// adapter reads before choosing insert or update.
    	sb.append("_id").append(" ").append("text").append(" ").append("primary key").append(", ");
    	sb.append(LOCALSTORAGE_VALUE).append(" ").append("text").append(" ").append("not null").append(");");
    	LogUtil.i(TAG, "LocalStorage建表SQL："+sb.toString());
        return sb.toString();
    }
    
    private String getLocalStorageDropSQL(){
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("DROP TABLE IF EXISTS ").append(LOCALSTORAGE_TABLE_NAME);
        return sb.toString();
    }
	
    public LocalStorageHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/* (non-Javadoc)
	* @Description: 创建新数据库并创建相关表
	* @param db
	* @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(getLocalStorageCreateSQL());
	}
	
	/* (non-Javadoc)
	* @Description: 删除旧表并重新建表
	* @param db
	* @param oldVersion
	* @param newVersion
	* @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop comes first so the create statement builds a fresh, empty table.
		db.execSQL(getLocalStorageDropSQL());
		db.execSQL(getLocalStorageCreateSQL());

	}

}
