/*
 * Keeps the signed-in user's session data in SharedPreferenceUtils under fixed string keys, mostly
 * as get/store/clear groups. String getters check contain first and return null when a key is
 * missing, while the boolean getters return false. Login state comes only from the stored email,
 * so storing or clearing the email is what switches isUserLogin. Every method is static and they
 * share nothing but the preference store, so callers may invoke them in any order.
 */
package com.velritor.xingpan.tool;

import cn.trinea.android.common.util.StringUtils;

import com.velritor.xingpan.model.User;
import com.velritor.xingpan.utils.SharedPreferenceUtils;

public class LocalUserService {
    // Judge app's user is login
    public static boolean isUserLogin() {
        // Only the email counts: a stored user_id or password without an email still reports
        // logged out, and a null or blank email also counts as logged out.
        return !StringUtils.isBlank(getUmail());
    }

    // =====================>//user_id
    public static String getUid() {
        // The contain check lets a key that was never stored or was cleared come back as null, not
        // whatever getString would give.
        if (SharedPreferenceUtils.contain("user_id")) {
            return SharedPreferenceUtils.getString("user_id");
        }
        return null;
    }

    // Store user_id into SharedPreference
    public static void storeUid(String uid) {
        // Overwrites any earlier value; clearUid removes the key so that getUid returns null
        // again.
        SharedPreferenceUtils.store("user_id", uid);
    }

    // Clear user_id from SharedPreference
    public static void clearUid() {
        SharedPreferenceUtils.remove("user_id");
    }

    // =====================>//user email
    public static String getUmail() {
        if (SharedPreferenceUtils.contain("user_email")) {
            return SharedPreferenceUtils.getString("user_email");
        }
        return null;
    }

    // Store user_email into SharedPreference
    public static void storeUmail(String email) {
        SharedPreferenceUtils.store("user_email", email);
    }

    // Clear user_email from SharedPreference
    public static void clearUmail() {
        SharedPreferenceUtils.remove("user_email");
    }
    // =====================>//user password
    public static String getUpassword() {
        if (SharedPreferenceUtils.contain("user_password")) {
            return SharedPreferenceUtils.getString("user_password");
        }
        return null;
    }

    // Store user_password into SharedPreference
    public static void storeUpassword(String pwd) {
        SharedPreferenceUtils.store("user_password", pwd);
    }

    // Clear user_password from SharedPreference
    public static void clearUpassword() {
        SharedPreferenceUtils.remove("user_password");
    }

    // =====================>//user three accout
    public static String getThreeAcc() {
        if (SharedPreferenceUtils.contain("acc_three")) {
            return SharedPreferenceUtils.getString("acc_three");
        }
        return null;
    }

    // Store acc_three into SharedPreference
    public static void storeThreeAcc(String three) {
        SharedPreferenceUtils.store("acc_three", three);
    }

    // Clear acc_three from SharedPreference
    public static void clearThreeAcc() {
        SharedPreferenceUtils.remove("acc_three");
    }

    // =====================>//user three accout type
    public static String getThreeType() {
        if (SharedPreferenceUtils.contain("type_three")) {
            return SharedPreferenceUtils.getString("type_three");
        }
        return null;
    }

    // Store type_three into SharedPreference
    public static void storeThreeType(String three) {
        SharedPreferenceUtils.store("type_three", three);
    }

    // Clear type_three from SharedPreference
    public static void clearThreeType() {
        SharedPreferenceUtils.remove("type_three");
    }
    // =====================>//md5_file1
    public static String getMD5file1() {
        if (SharedPreferenceUtils.contain("md5_file1")) {
            return SharedPreferenceUtils.getString("md5_file1");
        }
        return null;
    }

    // Store md5_file1 into SharedPreference
    public static void storeMD5file1(String value) {
        SharedPreferenceUtils.store("md5_file1", value);
    }

    // Clear md5_file1 from SharedPreference
    public static void clearMD5file1() {
        SharedPreferenceUtils.remove("md5_file1");
    }
    // =====================>//user_exit
    public static String getUExit() {
        if (SharedPreferenceUtils.contain("user_exit")) {
            return SharedPreferenceUtils.getString("user_exit");
        }
        return null;
    }

    // Store user_exit into SharedPreference
    public static void storeUExit(String uid) {
        // The argument, though named uid, is stored under user_exit rather than user_id, and
        // getUExit reads it back.
        SharedPreferenceUtils.store("user_exit", uid);
    }

    // Clear user_exit from SharedPreference
    public static void clearUExit() {
        SharedPreferenceUtils.remove("user_exit");
    }

    // =====================>//user info
    public static void storeUserInfo(User user) {
        // Delegates entirely to SharedPreferenceUtils.saveUser, which chooses the format and key;
        // readUser below is its counterpart.
        SharedPreferenceUtils.saveUser(user);
    }

    // get and return user info
    public static User getUserInfo() {
        return SharedPreferenceUtils.readUser();
    }

    // Clear user info from SharedPreference
    public static void clearUserInfo() {
        // Removes the key built as "user_" + 1, which concatenates to "user_1". It leaves user_id
        // and user_email alone, so isUserLogin is unaffected.
        SharedPreferenceUtils.remove("user_" + 1);
    }

    // ===============================>//banding user
    public static boolean hasBandingWeibo(){
        // A flag that was never stored reads as false, so the default state is not banding.
        if (SharedPreferenceUtils.contain("banding_weibo")) {
            return SharedPreferenceUtils.getBoolean("banding_weibo");
        }
        return false;
    }

    // store banding flag
    public static void bandingWeibo(boolean flag) {
        SharedPreferenceUtils.store("banding_weibo", flag);
    }

    /**
     * Same pattern under the banding_qqweibo key: false until bandingQqWeibo stores true.
     */
    public static boolean hasBandingQqWeibo(){
        if (SharedPreferenceUtils.contain("banding_qqweibo")) {
            return SharedPreferenceUtils.getBoolean("banding_qqweibo");
        }
        return false;
    }

    // store banding flag
    public static void bandingQqWeibo(boolean flag) {
        SharedPreferenceUtils.store("banding_qqweibo", flag);
    }

    // ===============================>//banding user
    public static boolean hasBandingQqSpace(){
        if (SharedPreferenceUtils.contain("banding_qqspace")) {
            return SharedPreferenceUtils.getBoolean("banding_qqspace");
        }
        return false;
    }

    // store banding flag
    public static void bandingQqSpace(boolean flag) {
        SharedPreferenceUtils.store("banding_qqspace", flag);
    }
}
