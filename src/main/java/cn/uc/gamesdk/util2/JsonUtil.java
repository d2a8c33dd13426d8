/*
 * Null-tolerant wrappers over the org.json opt methods: a null object yields the default.
 */
package cn.uc.gamesdk.util2;

import org.json.JSONArray;
import org.json.JSONObject;

/** 读取JSON字段，对象为null时返回默认值 */
public class JsonUtil {
	public static int optInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static String optString(JSONObject json, String key, String def) {
		return json == null ? def : json.optString(key, def);
	}

	public static JSONObject optJSONObject(JSONObject json, String key, JSONObject def) {
		// A missing key, or a value of another type, also yields the default; for example, {"k":5}
		// read as an object returns def.
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value == null ? def : value;
	}

	public static JSONArray optJSONArray(JSONObject json, String key, JSONArray def) {
		JSONArray value = json == null ? null : json.optJSONArray(key);
		return value == null ? def : value;
	}
}
