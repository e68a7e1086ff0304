/*
 * Holds one contact's id, birth data, gender and contact details, filled by readFrom from a JSON
 * object. Each present, non-null key is copied into its field and the rest are left alone, so an
 * instance can be refreshed from a partial object. Birth longitude and latitude are stored as
 * doubles parsed from text; the other read values stay as plain strings.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact  implements IJson , Serializable{

	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	
	
		
		private String id;
		
		/**
		 * Birth date, time and time zone are kept as the server's raw strings; no format is
		 * checked or converted here.
		 */
		private String birthdt;
		
		private String birthtm;
		
		private String birthtz;
		
		/**
		 * Longitude and latitude default to 0.0 when their keys are absent, which cannot be told
		 * apart from a real zero reading.
		 */
		private double birthlg;
		
		private double birthla;
		
		private String gender;
		
		private String email;
		
		private String mobile;
		
		/**
		 * Photo and thumb hold whatever strings the server sends; nothing here loads or checks
		 * them.
		 */
		private String photo;
		
		private String thumb;
		
		private String cons;
		
		private String name;
		
		private String userid;
		
		private String relation;
		
		public void setId (String value) {
			
			id = value;
		}
		public String getId(){
			
			return id;
		}
		public void setBirthdt (String value) {
			
			birthdt = value;
		}
		public String getBirthdt(){
			
			return birthdt;
		}
		public void setBirthtm (String value) {
			
			birthtm = value;
		}
		public String getBirthtm(){
			
			return birthtm;
		}
		public void setBirthtz (String value) {
			
			birthtz = value;
		}
		public String getBirthtz(){
			
			return birthtz;
		}
		public void setBirthlg (double value) {
			
			birthlg = value;
		}
		public double getBirthlg(){
			
			return birthlg;
		}
		public void setBirthla (double value) {
			
			birthla = value;
		}
		public double getBirthla(){
			
			return birthla;
		}
		public void setGender (String value) {
			
			gender = value;
		}
		public String getGender(){
			
			return gender;
		}
		public void setEmail (String value) {
			
			email = value;
		}
		public String getEmail(){
			
			return email;
		}
		public void setMobile (String value) {
			
			mobile = value;
		}
		public String getMobile(){
			
			return mobile;
		}
		public void setPhoto (String value) {
			
			photo = value;
		}
		public String getPhoto(){
			
			return photo;
		}
		public void setThumb (String value) {
			
			thumb = value;
		}
		public String getThumb(){
			
			return thumb;
		}
		public void setCons (String value) {
			
			cons = value;
		}
		public String getCons(){
			
			return cons;
		}
		
		/**
		 * Fields are written as each key is read, so an exception partway, for example at birthlg,
		 * leaves id through birthtz already updated and every later field untouched.
		 */
		@Override
		public void readFrom(JSONObject jsonObject) throws JSONException {
		
			if (!jsonObject.isNull("id")) {
		
				this.id = jsonObject.getString("id");
			}
			
			if (!jsonObject.isNull("birthdt")) {
		
				this.birthdt = jsonObject.getString("birthdt");
			}
			
			if (!jsonObject.isNull("birthtm")) {
		
				this.birthtm = jsonObject.getString("birthtm");
			}
			
			if (!jsonObject.isNull("birthtz")) {
		
				this.birthtz = jsonObject.getString("birthtz");
			}
			
			if (!jsonObject.isNull("birthlg")) {
		
				// Double.parseDouble turns "116.4" into 116.4; an empty or non-numeric string
				// throws NumberFormatException out of readFrom.
				this.birthlg = Double.parseDouble(jsonObject.getString("birthlg"));
			}
			
			if (!jsonObject.isNull("birthla")) {
		
				// Parsed the same way as birthlg, with the same failure on non-numeric text.
				this.birthla = Double.parseDouble(jsonObject.getString("birthla"));
			}
			
			if (!jsonObject.isNull("gender")) {
		
				this.gender = jsonObject.getString("gender");
			}
			
			if (!jsonObject.isNull("email")) {
		
				this.email = jsonObject.getString("email");
			}
			
			if (!jsonObject.isNull("mobile")) {
		
				this.mobile = jsonObject.getString("mobile");
			}
			
			if (!jsonObject.isNull("photo")) {
		
				this.photo = jsonObject.getString("photo");
			}
			
			if (!jsonObject.isNull("thumb")) {
		
				this.thumb = jsonObject.getString("thumb");
			}
			
		}
}
