package mdm.plugin.util.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 提供序列化和反序列化JSON的工具集
 */
public final class JsonUtil {

	private static final String TAG = JsonUtil.class.getSimpleName();

	/**
	 * Only fields marked @Expose are (de)serialized. HTML escaping stays on, so ' becomes \u0027
	 * and the result can sit inside a single-quoted JS literal.
	 */
	private final Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().create();

	private JsonUtil() {}

	private static class SingletonHolder {
		private static final JsonUtil INSTANCE = new JsonUtil();
	}

	public static JsonUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 序列化对象为JSON字符串
	 */
	public String serializeToJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * 反序列化JSON字符串为对象
	 * 
	 * @return 对象，输入为空或无法解析时返回null
	 */
	public <T> T deserializeToObj(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json) || cls == null) {
			LogUtil.i(TAG, "反序列化JSON失败，参数不能为空");
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.e(TAG, "反序列化JSON异常", e);
			return null;
		}
	}

	/**
	 * JSON字符串转JsonObject
	 * 
	 * @return JsonObject，输入为空或不是JSON对象时返回null
	 */
	public JsonObject stringToJsonObj(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			LogUtil.e(TAG, "JSON字符串转换JsonObject异常", e);
			return null;
		}
	}

	/**
	 * 获取JsonObject中指定键的字符串值
	 * 
	 * @return 字符串值，键不存在或值为null时返回null
	 */
	public String getObjStringValue(String key, JsonObject obj) {
		if (obj == null || key == null) {
			return null;
		}
		JsonElement element = obj.get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		// A primitive gives its plain value; an object or array gives its JSON text.
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}
}
