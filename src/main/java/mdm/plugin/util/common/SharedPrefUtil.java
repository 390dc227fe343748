/*
 * Wraps the app's default SharedPreferences in a singleton that offers typed save and get methods.
 * The generic saveSharedPref and getSharedPref pick a typed path from the runtime class of the
 * value. Every call looks up the preferences through the static context, so getInstance must be
 * called before any other method. Each getInstance call replaces that context for all later calls.
 */
package mdm.plugin.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 提供读取存储SharedPreferences的工具集
 *
 */
public class SharedPrefUtil {

    /**
     * Shared by every user of the single instance; it is set on each getInstance call and read by
     * every preference lookup.
     */
    private static Context context;

    private SharedPrefUtil() {}

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialisation runs that creation once.
     */
    private static class SingletonHolder {
        private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();
    }

    public static SharedPrefUtil getInstance(Context context) {
        SharedPrefUtil.context = context;
        return SingletonHolder.INSTANCE;
    }


    public void saveBooleanPref(String key, boolean value) {
        // commit writes to disk on the calling thread before it returns; every save method below
        // follows the same pattern.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(key, value).commit();
    }


    public boolean getBooleanPref(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }


    public void saveFloatPref(String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(key, value).commit();
    }


    public float getFloatPref(String key, float defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defValue);
    }


    public void saveLongPref(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, value).commit();
    }


    public long getLongPref(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
    }


    public void saveIntPref(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(key, value).commit();
    }


    public int getIntPref(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public void saveStringPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
    }

    public String getStringPref(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    @SuppressWarnings("unchecked")
    public <T> void saveSharedPref(String key, T t) {
        // Checks run in order (key, then value, then type), and each failure throws
        // IllegalArgumentException. For example, saveSharedPref("k", 1.5) passes the first two
        // checks but throws, because Double matches no branch.
        if (!TextUtils.isEmpty(key)) {
            if (t != null) {
                if (t instanceof String) {
                    saveStringPref(key, (String) t);
                } else if (t instanceof Long) {
                    // Each wrapper type maps to its own entry type: a Long is stored as a long and
                    // an Integer as an int. That stored type later decides which default value
                    // getSharedPref accepts.
                    saveLongPref(key, (Long) t);
                } else if (t instanceof Integer) {
                    saveIntPref(key, (Integer) t);
                } else if (t instanceof Float) {
                    saveFloatPref(key, (Float) t);
                } else if (t instanceof Boolean) {
                    saveBooleanPref(key, (Boolean) t);
                } else {
                    throw new IllegalArgumentException("传入参数t必须为String或者long,int,float,boolean的包装类型");
                }
            } else {
                throw new IllegalArgumentException("SharedPreferences的值不能为空");
            }
        } else {
            throw new IllegalArgumentException("SharedPreferences的键不能为空");
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getSharedPref(String key, T defValue) {
        if (key != null && !key.equals("")) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key returns defValue with no type check, so a type mismatch only surfaces
            // once the key exists.
            if (sharedPref.contains(key)) {
                // Walks the entries until the key matches; since contains was true just before,
                // the loop normally ends on a match rather than at the null return.
                Map<String, ?> prefMap = sharedPref.getAll();
                Iterator iterator = prefMap.entrySet().iterator();
                Map.Entry prefEntry;
                String prefKey;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }
                    prefEntry = (Map.Entry) iterator.next();
                    prefKey = (String) prefEntry.getKey();
                } while (!prefKey.equals(key));
                Object prefValue = prefEntry.getValue();
                // The comparison is on exact class, not assignability. A value stored as a long,
                // read with getSharedPref("k", 0), compares Long with Integer and throws, while
                // getSharedPref("k", 0L) returns the stored Long. defValue must be non-null
                // because its class is read here.
                if (defValue.getClass() != prefValue.getClass()) {
                    throw new IllegalArgumentException(
                            "'" + key + "'" + " 对应的SharedPreferences的类型是" +
                                    "'" + prefValue.getClass() + "'" + ",和给出的默认值defValue的类型不匹配");
                }
                return (T) prefValue;
            }
            return defValue;
        } else {
            throw new IllegalArgumentException("SharedPreferences的键不能为空");
        }
    }
}
