/*
 * Parses a JSON object into a raw HashMap with Gson; numbers come back as Double.
 */
package com.renlalia.princess;

import com.google.gson.Gson;

import java.util.HashMap;

public class JsonStrTool {

	/** JSON 对象转为 HashMap **/
	public static HashMap<String, Object> toMap(String json) {
		return new Gson().fromJson(json, HashMap.class);
	}
}
