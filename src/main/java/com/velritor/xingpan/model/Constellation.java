/*
 * Holds sun and moon as doubles and weights and pers as float arrays, all filled by readFrom. sun
 * and moon go through getDouble, while weights and pers are fetched as text and turned into arrays
 * by StringUtils.getFloatArray. A missing or null key leaves its field unchanged, which is 0.0 or
 * null on a fresh instance.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;
import com.velritor.xingpan.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Constellation implements IJson , Serializable{

	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	
	
		
		private double sun;
		
		private double moon;
		
		private float[] weights;
		
		private float[] pers;
		
		public void setSun (double value) {
			
			sun = value;
		}
		public double getSun(){
			
			return sun;
		}
		public void setMoon (double value) {
			
			moon = value;
		}
		public double getMoon(){
			
			return moon;
		}
		public void setWeights (float[] value) {
			
			weights = value;
		}
		public float[] getWeights(){
			
			return weights;
		}
		public void setPers (float[] value) {
			
			pers = value;
		}
		public float[] getPers(){
			
			return pers;
		}
		
		@Override
		public void readFrom(JSONObject jsonObject) throws JSONException {
		
			if (!jsonObject.isNull("sun")) {
		
				this.sun = jsonObject.getDouble("sun");
			}
			
			if (!jsonObject.isNull("moon")) {
		
				this.moon = jsonObject.getDouble("moon");
			}
			
			if (!jsonObject.isNull("weights")) {
				
				String jarr = jsonObject.getString("weights");
				
				// The same helper parses houseLongitudes in Astro, so both expect one text layout
				// for float lists.
				weights = StringUtils.getFloatArray(jarr);
			}
			
			if (!jsonObject.isNull("pers")) {
				
				String jarr = jsonObject.getString("pers");
				
				pers = StringUtils.getFloatArray(jarr);
			}
		}
}
