/*
 * Contract for types that write themselves to, and fill from, JSONObject.
 */
package com.velritor.xingpan.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *		功能说明：		json 转换
 */
public interface IJson {
	public JSONObject toJsonObj();
	public void readFrom(JSONObject jsonObj) throws JSONException;
}
