/*
 * Stores string key-value pairs in the local_storage database, one row per key, with the key in
 * _id and the text in value. Each public operation opens the database, runs its statement and
 * closes it again, so the shared db field holds a handle only within those calls. setItem first
 * reads the key through getItem to choose between update and insert. Empty keys, and empty values
 * on write, are logged and ignored.
 */
package plugin.storage.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import mdm.plugin.util.common.LogUtil;

/**
* @ClassName: LocalStorageAdapter 
* @Description: LocalStorage数据库适配器
 */
public class LocalStorageAdapter {
    
    public static final String TAG = LocalStorageAdapter.class.getSimpleName();
    /**
     * Created once under getInstance's class lock; only the context passed on the first call
     * reaches the helper.
     */
    private static LocalStorageAdapter instance = null;
    private LocalStorageHelper mDBHelper;  
    /**
     * Null outside a public operation; getValueCursor must be called only after openReadable or
     * openWriteable has set it.
     */
    private SQLiteDatabase db;
    
    private LocalStorageAdapter(Context context) {
        mDBHelper = new LocalStorageHelper(context);
    }  
    
    /**
    * @Description: 返回LocalStorage数据库操作单例
    * @param context
    */
    public synchronized static LocalStorageAdapter getInstance(Context context){
        
        if(instance ==null ){
            instance = new LocalStorageAdapter(context);
        }
        
        return instance;
        
    }   
    
    private void openWriteable() throws SQLException {  
        db = mDBHelper.getWritableDatabase();  
    }  
      
    private void openReadable() throws SQLException {  
        db = mDBHelper.getReadableDatabase();  
    }  
      
    private void closeDB() {  
        
        if(db != null){
            db.close();  
            db = null;
        }
    }  
    
    /**
    * @param key
    * @return Cursor
    */
    private Cursor getValueCursor(String key){
        
        // The key is bound as a selection argument to "_id= ?", and a null column list returns
        // every column.
        return db.query(LocalStorageHelper.LOCALSTORAGE_TABLE_NAME, null, "_id"+"= ?", new String[]{key}, null, null, null);
    }
    
    /**
    * @Description: 获取key对应的新式存储Storage的值
    * @param key
    * @return Storage的值
    */
    public String getItem(String key){
        
        if(TextUtils.isEmpty(key)){
            LogUtil.i(TAG, "要获取的LocalStorage的key不能为空");
            return null;
        }
        
        String value = null;
        openReadable();
        Cursor c = getValueCursor(key);
        // moveToFirst is false when no row matches, leaving value null; because _id is the primary
        // key, at most one row can match.
        if(c.moveToFirst()){
            value = c.getString(c.getColumnIndex(LocalStorageHelper.LOCALSTORAGE_VALUE));
        }

        LogUtil.i(TAG, "获取key为 '"+key+"' 的localStorage的Value为 "+value);
        c.close();
        closeDB();
        
        return value;
    }
    
    /**
    * @Description: 存储key-value键值对
    * @param key
    * @param value
    */
    public void setItem(String key,String value){
        
        if(TextUtils.isEmpty(key)){
            LogUtil.i(TAG, "要保存的LocalStorage的key不能为空");
            return;
        }
        
        if(TextUtils.isEmpty(value)){
            LogUtil.i(TAG, "要保存的LocalStorage的value不能为空");
            return;
        }

        // getItem opens and closes the database on its own, so it must finish before
        // openWriteable. Run afterwards, its closeDB would null the writable handle used below.
        String oldValue = getItem(key);
        
        openWriteable();
        ContentValues values = new ContentValues();  
        values.put("_id", key);  
        values.put(LocalStorageHelper.LOCALSTORAGE_VALUE, value);
        
        // With key "a" already stored as "x", this updates the row; an absent key yields null and
        // goes to insert. Stored values are never empty, since empty values are rejected above.
        if(!TextUtils.isEmpty(oldValue)){
            
            db.update(LocalStorageHelper.LOCALSTORAGE_TABLE_NAME,values, "_id"+"= ?",new String[]{key});
            LogUtil.i(TAG, "更新key为 '"+key+"' 的localStorage的Value为 "+value);
            
        }else{
            
            db.insert(LocalStorageHelper.LOCALSTORAGE_TABLE_NAME, null, values);
            LogUtil.i(TAG, "插入key为 '"+key+"' 的localStorage的Value为 "+value);
        }
        
        closeDB();
    }
    
    /**
    * @Description: 删除人为指定key的缓存数据
    * @param key
    */
    public void removeItem(String key){
        
        if(TextUtils.isEmpty(key)){
            LogUtil.i(TAG, "要移除的LocalStorage的Key不能为空");
            return;
        }
        
        openWriteable();
        db.delete(LocalStorageHelper.LOCALSTORAGE_TABLE_NAME, "_id"+" = ?", new String[]{key});
        LogUtil.i(TAG, "清除key为 '"+key+"' 的localStorage");
        closeDB();
    }
    
    /**
    * @Description: 清空新式存储Storage内容
    */
    public void clear(){
        
        openWriteable();
        // A null where clause deletes every row but keeps the table.
        db.delete(LocalStorageHelper.LOCALSTORAGE_TABLE_NAME, null, null);
        LogUtil.i(TAG, "清除所有的localStorage存储");
        closeDB();
    }
}
