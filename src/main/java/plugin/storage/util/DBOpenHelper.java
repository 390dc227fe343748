/*
 * Opens a SQLite database whose single schema statement is supplied by the caller, and runs that
 * statement when the database file is first created. The outcome goes to the "cbCreateTable"
 * callback through JSUtil.loadJS: 0 on success, 1 on SQLException. onCreate sets the created and
 * failed flags, and onOpen reads them afterwards in the same open. An already existing database is
 * then reported as success, while a failed create lowers the version so creation is tried again.
 */
package plugin.storage.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.webkit.WebView;

import com.dalretra.mdm.util.JSUtil;

import mdm.plugin.base.BasePlugin;

/**
* @ClassName: DBOpenHelper 
* @Description: 自定义的SqlliteHelper
*/
public class DBOpenHelper extends SQLiteOpenHelper{

    private static final int VERSION = 1;  
    private String CREATE_TABLE_SQL; 
    /**
     * These flags live per helper instance and are never reset, so a later open through the same
     * helper after a successful create reports nothing.
     */
    private boolean created;
    private boolean failed;
    public DBOpenHelper(Context context, String name,  
            SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, name, factory, version);  
    }  
   
    public DBOpenHelper(Context context, String name, String CREATE_TABLE_SQL, WebView currentWebView) {  
        this(context, name, null, VERSION);  
       this.CREATE_TABLE_SQL =  CREATE_TABLE_SQL;
    }  
  
    @Override  
    public void onCreate(SQLiteDatabase db) {
        
       try {
           // Runs only when the database file is first created; onOpen reports an existing one.
           created = true;
           db.execSQL(CREATE_TABLE_SQL);
           JSUtil.loadJS("tmbSqlite", 0, "cbCreateTable", BasePlugin.DATATYPE_INT, 0);
       } catch (SQLException e) {
           // The exception is swallowed here, so the open itself still succeeds.
           failed = true;
           JSUtil.loadJS("tmbSqlite", 0, "cbCreateTable", BasePlugin.DATATYPE_INT, 1);
       }
        
    }  

    @Override
    public void onOpen(SQLiteDatabase db) {
       if (failed) {
           // The failed create was committed as version 1; version 0 lets the next open run onCreate again.
           db.setVersion(0);
       } else if (!created) {
           JSUtil.loadJS("tmbSqlite", 0, "cbCreateTable", BasePlugin.DATATYPE_INT, 0);
       }
    }

    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        
       
    }  

}
