/*
 * Holds one chart result read from JSON: a date, house names and house longitudes, two arrays of
 * bodies with position, speed, direction flag and longitude, aspects between two planets, and a
 * comment of per-planet texts. readFrom fills the fields one top-level key at a time, in a fixed
 * order, and builds the nested inner-class objects through this instance. A missing or null key
 * leaves the matching field as it was. Numeric and boolean members arrive as strings and are
 * parsed, so malformed text ends the read with an exception while fields set earlier keep their
 * new values.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;
import com.velritor.xingpan.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable reaches the nested arrays because every inner type also implements it; adding a
 * field of a non-serializable type would make writing an Astro fail.
 */
public class Astro  implements IJson , Serializable{

	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	
	
		
		/**
		 * Kept as the raw date text from the JSON; nothing here parses or checks its format.
		 */
		String date;
		
		/**
		 * Produced by StringUtils.getFloatArray from the string form of the houseLongitudes value,
		 * not read element by element, so that helper decides the accepted layout.
		 */
		float[] houseLongitudes;
		
		/**
		 * Produced the same way by StringUtils.getStringArray from the houses value.
		 */
		String[] houses;
		
		/**
		 * One entry per element of the JSON objects array, in the same order; replaced as a whole
		 * whenever readFrom sees the key.
		 */
		Objects[] objects;
		
		/**
		 * Same shape as objects, filled from extObjects by a loop that checks the same six keys.
		 */
		ExtObjects[] extObjects;
		
		/**
		 * One entry per element of the aspects array, each naming the two planets it joins.
		 */
		Aspects[] aspects;
		
		Comment comment;
		
		public void setdate (String value) {
			
			date = value;
		}
		public String getdate(){
			
			return date;
		}
		public void setHouses (String[] value) {
			
			houses = value;
		}
		public String[] getHouses(){
			
			return houses;
		}
		public void setHouseLongitudes (float[] value) {
			
			houseLongitudes = value;
		}
		public float[] getHouseLongitudes(){
			
			return houseLongitudes;
		}
		public void setObjects (Objects[] value) {
			
			objects = value;
		}
		public Objects[] getObjects(){
			
			return objects;
		}
		public void setExtObjects (ExtObjects[] value) {
			
			extObjects = value;
		}
		public ExtObjects[] getExtObjects(){
			
			return extObjects;
		}
		public void setAspects (Aspects[] value) {
			
			aspects = value;
		}
		public Aspects[] getAspects(){
			
			return aspects;
		}
		public void setComment (Comment value) {
			
			comment = value;
		}
		public Comment getComment(){
			
			return comment;
		}
		/**
		 * Non-static inner class, so each instance keeps a reference to its enclosing Astro and is
		 * created through it, as readFrom does; pcs and phs stay null when their keys are absent.
		 */
		public class Comment implements Serializable{
			
			List<PCS> pcs;
			
			List<PHS> phs;
			
			public void setPCS (List<PCS> value) {
				
				pcs = value;
			}
			public List<PCS> getPCS(){
				
				return pcs;
			}
			public void setPHS (List<PHS> value) {
				
				phs = value;
			}
			public List<PHS> getPHS(){
				
				return phs;
			}
		}
		
		/**
		 * One text entry from comment.pcs: a planet id, its display name, cons and desc, all kept
		 * as strings.
		 */
		public class PCS implements Serializable{
			
			String planet;
			
			String plaName;
			
			String cons;
			
			String desc;
			
			public void setPlanet (String value) {
				
				planet = value;
			}
			public String getPlanet(){
				
				return planet;
			}
			public void setPlaName (String value) {
				
				plaName = value;
			}
			public String getPlaName(){
				
				return plaName;
			}
			public void setCons (String value) {
				
				cons = value;
			}
			public String getCons(){
				
				return cons;
			}
			public void setDesc (String value) {
				
				desc = value;
			}
			public String getDesc(){
				
				return desc;
			}
		}
		
		/**
		 * One text entry from comment.phs; the same as PCS except that house takes the place of
		 * cons.
		 */
		public class PHS implements Serializable{
			
			String planet;
			
			String plaName;
			
			String house;
			
			String desc;
			
			public void setPlanet (String value) {
				
				planet = value;
			}
			public String getPlanet(){
				
				return planet;
			}
			public void setPlaName (String value) {
				
				plaName = value;
			}
			public String getPlaName(){
				
				return plaName;
			}
			public void setHouse (String value) {
				
				house = value;
			}
			public String getHouse(){
				
				return house;
			}
			public void setDesc (String value) {
				
				desc = value;
			}
			public String getDesc(){
				
				return desc;
			}
		}
		
		/**
		 * angle is an int filled by Integer.parseInt while orb is a float, so a fractional angle
		 * such as 120.5 fails to parse even though the orb accepts decimals.
		 */
		public class Aspects implements Serializable{
			
			String name;
			
			int angle;
			
			String influence;
			
			float orb;
			
			String planetA;
			
			String planetB;
			
			String comment;
			public String getname(){
				
				return name;
			}
			public void setname(String value){
				
				 name = value;
			}
			public int getangle(){
				
				return angle;
			}
			public void setangle(int value){
				
				 angle = value;
			}
			public String getinfluence(){
				
				return influence;
			}
			public void setinfluence(String value){
				
				 influence = value;
			}
			public float getorb(){
				
				return orb;
			}
			public void setorb(float value){
				
				 orb = value;
			}
			public String getplanetA(){
				
				return planetA;
			}
			public void setplanetA(String value){
				
				 planetA = value;
			}
			public String getplanetB(){
				
				return planetB;
			}
			public void setplanetB(String value){
				
				 planetB = value;
			}
			public String getComment(){
				
				return comment;
			}
			public void setComment(String value){
				
				 comment = value;
			}
		}
		
		/**
		 * Field for field the same as Objects; readFrom fills it from extObjects with a matching
		 * loop.
		 */
		public class ExtObjects implements Serializable{
			
			String id;
			
			String name;
			
			String position;
			
			String speed;
			
			boolean prograde;
			
			float longitude;
			
			public String getid(){
				
				return id;
			}
			public void setid(String value){
				
				 id = value;
			}
			public String getname(){
				
				return name;
			}
			public void setname(String value){
				
				 name = value;
			}
			public String getposition(){
				
				return position;
			}
			public void setposition(String value){
				
				 position = value;
			}
			public String getspeed(){
				
				return speed;
			}
			public void setspeed(String value){
				
				 speed = value;
			}
			public boolean getprograde(){
				
				return prograde;
			}
			public void setprograde(boolean value){
				
				 prograde = value;
			}
			public float getlongitude(){
				
				return longitude;
			}
			public void setlongitude(float value){
				
				 longitude = value;
			}
		}
		
		/**
		 * One body from the objects array; prograde stays false unless the JSON text is "true" in
		 * any letter case.
		 */
		public class Objects implements Serializable{
			
			String id;
			
			String name;
			
			String position;
			
			String speed;
			
			boolean prograde;
			
			float longitude;
			
			public String getid(){
				
				return id;
			}
			public void setid(String value){
				
				 id = value;
			}
			public String getname(){
				
				return name;
			}
			public void setname(String value){
				
				 name = value;
			}
			public String getposition(){
				
				return position;
			}
			public void setposition(String value){
				
				 position = value;
			}
			public String getspeed(){
				
				return speed;
			}
			public void setspeed(String value){
				
				 speed = value;
			}
			public boolean getprograde(){
				
				return prograde;
			}
			public void setprograde(boolean value){
				
				 prograde = value;
			}
			public float getlongitude(){
				
				return longitude;
			}
			public void setlongitude(float value){
				
				 longitude = value;
			}
		}
		
		
		/**
		 * isNull is true both for a missing key and for JSON null, so such fields keep their
		 * current values and a second call overwrites only the keys it finds.
		 */
		@Override
		public void readFrom(JSONObject jsonObject) throws JSONException {
		
			if (!jsonObject.isNull("date")) {
		
				this.date = jsonObject.getString("date");
			}
			
			if (!jsonObject.isNull("houses")) {
				
				// The value is fetched as a single string and handed to
				// StringUtils.getStringArray, so the server must send the layout that helper
				// splits.
				String jarr = jsonObject.getString("houses");
				
				houses = StringUtils.getStringArray(jarr);
			}
			
			if (!jsonObject.isNull("houseLongitudes")) {
				
				String jarr = jsonObject.getString("houseLongitudes");
				
				houseLongitudes = StringUtils.getFloatArray(jarr);
			}
			
			if (!jsonObject.isNull("objects")) {
				
				JSONArray jObjarray = jsonObject.getJSONArray("objects");
				
				// Sized to the JSON length up front; getJSONObject throws JSONException if an
				// element is not an object, abandoning the read at that index.
				Objects[] objs = new Objects[jObjarray.length()];
				
				for(int i=0;i<jObjarray.length();i++){
					
					JSONObject jObj = jObjarray.getJSONObject(i);
					
					Objects obj = new Objects();
					
					if (!jObj.isNull("id")) {
				
						obj.setid(jObj.getString("id"));
					}
					
					if (!jObj.isNull("name")) {
				
						obj.setname(jObj.getString("name"));
					}
					
					if (!jObj.isNull("position")) {
				
						obj.setposition(jObj.getString("position"));
					}
					
					if (!jObj.isNull("speed")) {
				
						obj.setspeed(jObj.getString("speed"));
					}
					
					if (!jObj.isNull("prograde")) {
				
						// Boolean.parseBoolean returns true only for the text "true" ignoring
						// case; "1", "yes" or an empty string all give false.
						obj.setprograde(Boolean.parseBoolean(jObj.getString("prograde")));
					}
					
					if (!jObj.isNull("longitude")) {
				
						// Float.parseFloat turns "123.5" into 123.5f; non-numeric text throws
						// NumberFormatException, which readFrom does not catch.
						obj.setlongitude(Float.parseFloat(jObj.getString("longitude")));
					}
					
					objs[i] = obj;
				}
				
				// Assigned only after the loop finishes, so a failure on any element leaves the
				// previous objects array in place.
				this.setObjects(objs);
			}
			
			if (!jsonObject.isNull("extObjects")) {
				
				JSONArray jObjarray = jsonObject.getJSONArray("extObjects");
				
				// Mirrors the objects loop key for key, with the same parsing of prograde and
				// longitude and the same late assignment.
				ExtObjects[] objs = new ExtObjects[jObjarray.length()];
				
				for(int i=0;i<jObjarray.length();i++){
					
					JSONObject jObj = jObjarray.getJSONObject(i);
					
					ExtObjects obj = new ExtObjects();
					
					if (!jObj.isNull("id")) {
				
						obj.setid(jObj.getString("id"));
					}
					
					if (!jObj.isNull("name")) {
				
						obj.setname(jObj.getString("name"));
					}
					
					if (!jObj.isNull("position")) {
				
						obj.setposition(jObj.getString("position"));
					}
					
					if (!jObj.isNull("speed")) {
				
						obj.setspeed(jObj.getString("speed"));
					}
					
					if (!jObj.isNull("prograde")) {
				
						obj.setprograde(Boolean.parseBoolean(jObj.getString("prograde")));
					}
					
					if (!jObj.isNull("longitude")) {
				
						obj.setlongitude(Float.parseFloat(jObj.getString("longitude")));
					}
					
					objs[i] = obj;
				}
				
				this.setExtObjects(objs);
			}
			
			if (!jsonObject.isNull("aspects")) {
				
				JSONArray jObjarray = jsonObject.getJSONArray("aspects");
				
				Aspects[] objs = new Aspects[jObjarray.length()];
				
				for(int i=0;i<jObjarray.length();i++){
					
					JSONObject jObj = jObjarray.getJSONObject(i);
					
					Aspects obj = new Aspects();
					
					if (!jObj.isNull("name")) {
				
						obj.setname(jObj.getString("name"));
					}
					
					if (!jObj.isNull("angle")) {
				
						// "90" gives 90, but "90.0" or "90.5" throws NumberFormatException and
						// stops the read.
						obj.setangle(Integer.parseInt(jObj.getString("angle")));
					}
					
					if (!jObj.isNull("influence")) {
				
						obj.setinfluence(jObj.getString("influence"));
					}
					
					if (!jObj.isNull("orb")) {
				
						// Accepts decimals, so "2.5" gives an orb of 2.5f.
						obj.setorb(Float.parseFloat(jObj.getString("orb")));
					}
					
					if (!jObj.isNull("planetA")) {
				
						obj.setplanetA(jObj.getString("planetA"));
					}
					
					if (!jObj.isNull("planetB")) {
				
						obj.setplanetB(jObj.getString("planetB"));
					}
					
					if (!jObj.isNull("comment")) {
				
						obj.setComment(jObj.getString("comment"));
					}
					
					objs[i] = obj;
				}
				
				this.setAspects(objs);
			}
			
			if (!jsonObject.isNull("comment")) {
				
				// Built only when the comment key is present; otherwise comment keeps its prior
				// value.
				Comment objcomment = new Comment();
				
				JSONObject jObj = jsonObject.getJSONObject("comment");
				
				if (!jObj.isNull("pcs")) {
				
					List<PCS> pcslist = new ArrayList<PCS>();
					
					JSONArray jArr = jObj.getJSONArray("pcs");
					
					// Keeps the JSON order, so index i of the list matches element i of the pcs
					// array.
					for (int i = 0 ; i<jArr.length();i++){
						
						PCS pcs = new PCS();
						
						JSONObject jObj2 = jArr.getJSONObject(i);
						
						if (!jObj2.isNull("planet")) {
							
							pcs.setPlanet(jObj2.getString("planet"));
						}
						
						if (!jObj2.isNull("plaName")) {
							
							pcs.setPlaName(jObj2.getString("plaName"));
						}
						
						if (!jObj2.isNull("cons")) {
							
							pcs.setCons(jObj2.getString("cons"));
						}
						
						if (!jObj2.isNull("desc")) {
							
							pcs.setDesc(jObj2.getString("desc"));
						}
						
						pcslist.add(pcs);
					}
					
					objcomment.setPCS(pcslist);
				}
				
				if (!jObj.isNull("phs")) {
					
					List<PHS> pcslist = new ArrayList<PHS>();
					
					JSONArray jArr = jObj.getJSONArray("phs");
					
					// Same walk as pcs, over the phs array, with house read in place of cons.
					for (int i = 0 ; i<jArr.length();i++){
						
						PHS phs = new PHS();
						
						JSONObject jObj2 = jArr.getJSONObject(i);
						
						if (!jObj2.isNull("planet")) {
							
							phs.setPlanet(jObj2.getString("planet"));
						}
						
						if (!jObj2.isNull("plaName")) {
							
							phs.setPlaName(jObj2.getString("plaName"));
						}
						
						if (!jObj2.isNull("house")) {
							
							phs.setHouse(jObj2.getString("house"));
						}
						
						if (!jObj2.isNull("desc")) {
							
							phs.setDesc(jObj2.getString("desc"));
						}
						
						pcslist.add(phs);
					}
					
					objcomment.setPHS(pcslist);
				}
				
				// Set after both lists are built, so a half-filled Comment never reaches the field
				// if an element fails.
				this.setComment(objcomment);
			}

		}
}
