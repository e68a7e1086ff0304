/*
 * Holds a user's account, profile, birth data and linked vendor accounts as a serializable bean
 * that is filled from a server JSON object. readFrom copies each known key that is present and
 * non-null into the matching field. It builds a nested Constellation through that class's own
 * readFrom and turns the vendors array into inner Vendors objects. Keys that are missing or null
 * leave the current value untouched, so reading into a reused instance merges rather than
 * replaces. title, describe, habit_title, habit_describe, realCons, realUserCons, threeAcc and
 * threeType are never read from JSON and change only through their setters.
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable covers the whole object graph, so the nested Constellation must also be
 * Serializable for an instance holding one to be written out.
 */
public class User implements IJson,Serializable{
    private String user;
    private String acc;
    private String id;
    private String pwd;
    private String birthdt;
    private String birthtm;
    private String birthtz;
    /**
     * birthlg and birthla are the only numeric fields; they stay 0.0 until readFrom or a setter
     * assigns them, so an absent value reads the same as a real 0.0.
     */
    private double birthlg;
    private double birthla;
    private String gender;
    private String email;
    private String mobile;
    private String photo;
    private String thumb;
    /**
     * friends and roles keep the raw strings from the JSON; nothing here splits or parses them
     * further.
     */
    private String friends;
    private String roles;
    private String cons;
    private String favcons;
    private String sun;
    private String moon;
    private String userid;
    private String name;
    private String describe;
    private String title;
    private String relation;
    private String realCons;
    private String threeAcc;
    private String threeType;
    private String habit_title;
    private String habit_describe;
    private String realUserCons;
    /**
     * Stays null until readFrom sees a non-null vendors key; an empty JSON array yields a
     * zero-length array, not null.
     */
    private Vendors[] vendors;
    /**
     * Each readFrom with a constellation key replaces this with a fresh object rather than
     * updating the old one.
     */
    private Constellation constellation;

    /**
     * Keeps the caller's array reference, so later changes to that array show through getVendors.
     */
    public void setVendors(Vendors[] value){this.vendors=value;}
    public Vendors[] getVendors(){return  this.vendors;}
    /**
     * This pair works on realUserCons, a field separate from realCons behind setRealCons.
     */
    public void setUserRealCons(String value){this.realUserCons=value;}
    public String getUserRealCons(){return  this.realUserCons;}
    public void setHabit_title(String value){this.habit_title=value;}
    public String getHabit_title(){return  this.habit_title;}
    public void setHabit_describe(String value){this.habit_describe=value;}
    public String getHabit_describe(){return  this.habit_describe;}
    public void setRealCons(String value){this.realCons=value;}
    public String getRealCons(){return  this.realCons;}
    public void setTitle(String value){this.title=value;}
    public String getTitle(){return  this.title;}
    public void setDescribe(String value){this.describe=value;}
    public String getDescribe(){return  this.describe;}
    public void setUser(String value){this.user=value;}
    public String getUser(){return  this.user;}
    public void setUserid(String value){this.userid=value;}
    public String getUserid(){return  this.userid;}
    public void setName(String value){this.name=value;}
    public String getName(){return  this.name;}
    public void setRelation(String value){this.relation=value;}
    public String getRelation(){return  this.relation;}
    public void setThreeAcc(String value){this.threeAcc=value;}
    public String getThreeAcc(){return  this.threeAcc;}
    public void setThreeType(String value){this.threeType=value;}
    public String getThreeType(){return  this.threeType;}
    public void setId(String value){this.id=value;}
    public String getId(){return this.id;}
    public void setAcc(String value){this.acc=value;}
    public String getAcc(){return this.acc;}
    public void setPwd(String value){this.pwd=value;}
    public String getPwd(){return this.pwd;}
    public void setBirthdt(String value){this.birthdt=value;}
    public String getBirthdt(){return this.birthdt;}
    public void setBirthtm(String value){this.birthtm=value;}
    public String getBirthtm(){return this.birthtm;}
    public void setBirthtz(String value){this.birthtz=value;}
    public String getBirthtz(){return this.birthtz;}
    public void setBirthlg(double value){this.birthlg=value;}
    public double getBirthlg(){return this.birthlg;}
    public void setBirthla(double value){this.birthla=value;}
    public double getBirthla(){return this.birthla;}
    public void setGender(String value){this.gender=value;}
    public String getGender(){return this.gender;}
    public void setEmail(String value){this.email=value;}
    public String getEmail(){return this.email;}
    public void setMobile(String value){this.mobile=value;}
    public String getMobile(){return this.mobile;}
    public void setPhoto(String value){this.photo=value;}
    public String getPhoto(){return this.photo;}
    public void setThumb(String value){this.thumb=value;}
    public String getThumb(){return this.thumb;}
    public void setFriends(String value){this.friends=value;}
    public String getFriends(){return this.friends;}
    public void setRoles(String value){this.roles=value;}
    public String getRoles(){return this.roles;}
    public void setCons(String value){this.cons=value;}
    public String getCons(){return this.cons;}
    public void setFavcons(String value){this.favcons=value;}
    public String getFavcons(){return this.favcons;}
    public void setSun(String value){this.sun=value;}
    public String getSun(){return this.sun;}
    public void setMoon(String value){this.moon=value;}
    public String getMoon(){return this.moon;}
    public void setConstellation(Constellation value){this.constellation=value;}
    public Constellation getConstellation(){return this.constellation;}

    @Override
    public JSONObject toJsonObj(){
        return null;
    }
    /**
     * Fills this instance from a server JSON object. getJSONObject and getJSONArray throw
     * JSONException when a present value is not an object or array, and any fields assigned before
     * that point keep their new values.
     */
    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // skips the assignment.
        if (!jsonObject.isNull("user")) {
            this.user = jsonObject.getString("user");
        }
        if (!jsonObject.isNull("id")) {
            this.id = jsonObject.getString("id");
        }
        if (!jsonObject.isNull("acc")) {
            this.acc = jsonObject.getString("acc");
        }
        if (!jsonObject.isNull("pwd")) {
            this.pwd = jsonObject.getString("pwd");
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
        // The value is fetched as a string and then parsed, so "121.5" gives 121.5; non-numeric
        // text throws the unchecked NumberFormatException rather than JSONException.
        if (!jsonObject.isNull("birthlg")) {
            this.birthlg = Double.parseDouble(jsonObject.getString("birthlg"));
        }
        if (!jsonObject.isNull("birthla")) {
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
        if (!jsonObject.isNull("friends")) {
            this.friends = jsonObject.getString("friends");
        }
        if (!jsonObject.isNull("roles")) {
            this.roles = jsonObject.getString("roles");
        }
        if (!jsonObject.isNull("cons")) {
            this.cons = jsonObject.getString("cons");
        }
        if (!jsonObject.isNull("favcons")) {
            this.favcons = jsonObject.getString("favcons");
        }
        if (!jsonObject.isNull("sun")) {
            this.sun = jsonObject.getString("sun");
        }
        if (!jsonObject.isNull("moon")) {
            this.moon = jsonObject.getString("moon");
        }
        if (!jsonObject.isNull("userid")) {
            this.userid = jsonObject.getString("userid");
        }
        if (!jsonObject.isNull("name")) {
            this.name = jsonObject.getString("name");
        }
        if (!jsonObject.isNull("relation")) {
            this.relation = jsonObject.getString("relation");
        }

        // The field is assigned only after Constellation's readFrom returns, so a failure inside
        // it leaves the previous constellation in place.
        if (!jsonObject.isNull("constellation")) {
            JSONObject jobj = jsonObject.getJSONObject("constellation");
            Constellation c = new Constellation();
            c.readFrom(jobj);
            this.constellation=c;
        }

        // The result array is sized from the JSON length, so entries map one to one; for example,
        // a three-entry array fills vendors[0] to vendors[2].
        if (!jsonObject.isNull("vendors")) {
            JSONArray objArr = jsonObject.getJSONArray("vendors");
            Vendors[] vendors=new Vendors[objArr.length()];
            for (int i = 0; i < objArr.length(); i++) {
                Vendors vendor=new Vendors();
                // A non-object entry throws here and abandons the whole vendors update, because
                // setVendors runs only after the loop finishes.
                JSONObject ven = objArr.getJSONObject(i);
                // Missing or null keys inside an entry leave that Vendors field null.
                if (!ven.isNull("id")) {
                    vendor.setid(ven.getString("id"));
                }
                if (!ven.isNull("userid")) {
                    vendor.setuserid(ven.getString("userid"));
                }
                if (!ven.isNull("openid")) {
                    vendor.setopenid(ven.getString("openid"));
                }
                if (!ven.isNull("vendor")) {
                    vendor.setvendor(ven.getString("vendor"));
                }
                if (!ven.isNull("token")) {
                    vendor.settoken(ven.getString("token"));
                }
                vendors[i]=vendor;
            }
            this.setVendors(vendors);
        }

    }
    /**
     * Non-static inner class, so each Vendors holds a hidden reference to the User that created
     * it; the new Vendors() in readFrom binds to this User, and serializing a Vendors also
     * serializes that User.
     */
    public class Vendors implements Serializable {
        public String getid(){ return this.id;}
        public void setid(String value){ this.id=value;}
        public String getuserid(){ return this.userid;}
        public void setuserid(String value){ this.userid=value;}
        public String getopenid(){ return this.openid;}
        public void setopenid(String value){ this.openid=value;}
        public String getvendor(){ return this.vendor;}
        public void setvendor(String value){ this.vendor=value;}
        public String gettoken(){ return this.token;}
        public void settoken(String value){ this.token=value;}

        /**
         * These fields are package-private, reachable directly from the model package as well as
         * through the lowercase accessors.
         */
        String id;
        String userid;
        String openid;
        String vendor;
        String token;
    }


}
