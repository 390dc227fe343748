/*
 * Checks by reflection whether a value equals any public field, inherited ones included, that
 * carries the given runtime annotation. This lets annotated constants act as a set of allowed
 * values.
 */
package mdm.plugin.util.common;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AnnotationUtil {

	private final static String TAG = AnnotationUtil.class.getSimpleName();
	
	public static <T1, T2 extends Annotation> boolean checkParam(int param, Class<T1> targetCls, Class<T2> annoCls){
		for (Field f : targetCls.getFields()) {
			try {
				T2 t = f.getAnnotation(annoCls);
				// getInt(null) reads the static value. A non-int field throws
				// IllegalArgumentException, which is logged before the scan moves on.
				if (t != null && param == f.getInt(null)) {
					LogUtil.d(TAG, "找到匹配参数：" + f.getName() + "，值为:" + f.getInt(null));
					return true;
				}
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, "IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, "IllegalAccessException", e);
			}
		}
		return false;
	}
	
	public static <T1, T2 extends Annotation> boolean checkParam(String param, Class<T1> targetCls, Class<T2> annoCls){
		for (Field f : targetCls.getFields()) {
			try {
				T2 t = f.getAnnotation(annoCls);
				// Example: "1" with BasePlugin and DataBoolean matches DATA_TRUE. DATA_FAILURE is
				// also "1" but is skipped because it carries no annotation.
				if (t != null && param.equals(f.get(null))) {
					LogUtil.d(TAG, "找到匹配参数：" + f.getName() + "，值为:" + f.get(null));
					return true;
				}
			} catch (IllegalArgumentException e) {
				LogUtil.e(TAG, "IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, "IllegalAccessException", e);
			}
		}
		return false;
	}
}
