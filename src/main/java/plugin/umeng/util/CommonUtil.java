/*
 * Static helpers for arrays and lists that also log through android.util.Log: lowercasing a string
 * array, order-preserving deduplication, and logging each element with its index.
 */
package plugin.umeng.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
    private final static String TAG = CommonUtil.class.getSimpleName();

    /**
     * @Title: toLowerCase
     * @param arrs
     * @Description: 转换数组中字符串为小写字符串
     */
    public static String[] toLowerCase(String[] arrs) {
        // Null and empty input both return null rather than an empty array, so a caller must check
        // for null before using the result.
        if (arrs == null || arrs.length == 0) {
            Log.i(TAG, "要转换元素为小写的字符窜数组不能为空");
            return null;
        }

        final int size = arrs.length;
        String[] lowerArrs = new String[size];
        for (int i = 0; i < size; i++) {
            // Uses the device's default locale, so the output can differ between locales. A null
            // element throws NullPointerException here.
            lowerArrs[i] = arrs[i].toLowerCase(Locale.getDefault());
        }

        return lowerArrs;
    }

    /**
     * @Title: getRidOfDuplicate
     * @param arrs
     * @Description: 去除数组中的重复元素
     */
    public static <T> List<T> getRidOfDuplicate(T[] arrs) {
        if (arrs == null || arrs.length == 0) {
            Log.i(TAG, "要去除重复元素的数组不能为空");
            return null;
        }

        List<T> list = new ArrayList<T>();
        final int size = arrs.length;

        for (int i = 0; i < size; i++) {
            // contains() compares with equals() against the list built so far, so only the first
            // occurrence is kept and the original order is preserved: [a, b, a] gives [a, b]. The
            // cost grows quadratically with the array length.
            if (!list.contains(arrs[i])) {
                list.add(arrs[i]);
            }
        }

        return list;
    }

    public static <T> void printList(List<T> list) {
        for (int i = 0; i < list.size(); i++) {
            // A null list or a null element throws NullPointerException; the same holds for
            // printArray.
            Log.i(TAG, "元素" + i + "为：" + list.get(i).toString());
        }
    }

    public static <T> void printArray(T[] arrs) {
        for (int i = 0; i < arrs.length; i++) {
            Log.i(TAG, "元素" + i + "为：" + arrs[i].toString());
        }
    }
}
