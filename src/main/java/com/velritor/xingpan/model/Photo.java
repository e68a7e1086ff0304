/*
 * Photo record that reads only the "file" field from JSON. toJsonObj returns null, and pic can be
 * set but is never read here.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements IJson , Serializable{

	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	
		private String file;
		
		private String pic;
		
		public String getFile(){
			
			return file;
		}
		public void setPic (String value) {
			
			pic = value;
		}
		
		@Override
		public void readFrom(JSONObject jsonObject) throws JSONException {
		
			// A missing or JSON-null "file" leaves the field as it was, which is null on a new
			// object.
			if (!jsonObject.isNull("file")) {
		
				this.file = jsonObject.getString("file");
			}
		}
}
