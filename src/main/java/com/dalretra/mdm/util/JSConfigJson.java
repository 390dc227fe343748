/*
 * Checks a JSON file in the app assets for a flag key set to 1.
 */
package com.dalretra.mdm.util;

import android.content.Context;

import mdm.plugin.util.file.FileTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JSConfigJson {
	
	/**
	 * Returns false when the key is absent, holds anything other than "1" (case-insensitive), or
	 * the text fails to parse as JSON; a numeric 1 also counts, because getString converts it to
	 * text.
	 */
	public static boolean IS_WEB_INDEX_LOAD_FINISH_NOTIFY(Context context, String JsonFilePath, String paramName){
		
		boolean result = false;
		String json_str = FileTools.getFromAssets(JsonFilePath, context);
		
		JSONObject json;
		try {
			json = new JSONObject(json_str);
			if(json.has(paramName) && json.getString(paramName).equalsIgnoreCase("1")){
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
