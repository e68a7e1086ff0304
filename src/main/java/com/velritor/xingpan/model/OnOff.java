/*
 * Holds a switch entry with id, module and status strings, filled by readFrom from the matching
 * JSON keys. A key that is missing or JSON null leaves its field as it was.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnOff  implements IJson , Serializable{

	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	
	
		
		private String id;
		
		private String module;
		
		private String status;
		
		private String android;
		
		public void setId (String value) {
			
			id = value;
		}
		public String getId(){
			
			return id;
		}
		public void setModule (String value) {
			
			module = value;
		}
		public String getModule(){
			
			return module;
		}
		public void setStatus (String value) {
			
			status = value;
		}
		/**
		 * Returns the raw text; nothing here converts it to a boolean, so callers compare the
		 * string themselves.
		 */
		public String getStatus(){
			
			return status;
		}
		
		@Override
		public void readFrom(JSONObject jsonObject) throws JSONException {
		
			if (!jsonObject.isNull("id")) {
		
				this.id = jsonObject.getString("id");
			}
			
			if (!jsonObject.isNull("module")) {
		
				this.module = jsonObject.getString("module");
			}
			
			if (!jsonObject.isNull("status")) {
		
				this.status = jsonObject.getString("status");
			}
			
			if (!jsonObject.isNull("android")) {
		
				this.status = jsonObject.getString("android");
			}
		}
}
