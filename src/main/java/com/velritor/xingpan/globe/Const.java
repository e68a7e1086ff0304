/*
 * Holds public static string constants: short lowercase identifiers for user login, account,
 * binding and sender or receiver data, plus three fixed web page addresses. Each is a compile-time
 * constant, so its value is copied into any class that reads it, and a change here takes effect
 * only after those classes are rebuilt.
 */
package com.velritor.xingpan.globe;

public class Const {
	/*用户登录信息数据*/
	public static final String USER_ID = "user_id";
	public static final String USER_INFO = "user_info";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_EXIT = "user_exit";
	public static final String ACC_THREE = "acc_three";
	public static final String TYPE_THREE = "type_three";
	public static final String TYPE_MD5_FILE1 = "md5_file1";
	public static final String BANDING_WEIBO = "banding_weibo";

	public static final String BANDING_QQSPACE = "banding_qqspace";
	public static final String BANDING_QQWEIBO = "banding_qqweibo";
	public static final String FROM_USER = "from_user";
	public static final String TO_USER = "to_user";
	public static final String GRANT_HTTP_URL = "grant_http_url";
	/*案例使用地址*/
	public static final String URL_CASE_REAL = "http://www.stargaze.example/appcontent/xingpan/cases/index.html";
	/* 个人全息图解读使用地址 */
	public static final String URL_PERSONAL = "http://www.stargaze.example/pages/private_astrologer.html";
	/*个人全息图使用说明地址*/
	public static final String URL_USE_DIR = "http://www.stargaze.example/appcontent/xingpan/qa/index.html";
}
