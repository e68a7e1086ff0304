/*
 * Wraps the app's user, contact, third-party binding, config and photo-upload endpoints as static
 * calls. Most methods build a string map of form fields and hand it to HttpUtils, which posts it
 * and returns a Result. In login, regist and changePassword, passwords are replaced by their
 * DESCoder.SHA digest before they are put in the map. The two upload methods skip HttpUtils: they
 * post multipart through HttpClient, parse the JSON reply themselves, and turn network and parse
 * failures into a failed Result with a message. The class holds no state, so calls can be made in
 * any order.
 */
package com.velritor.xingpan.comm;

import com.velritor.xingpan.StarLanguageApp;
import com.velritor.xingpan.model.OnOff;
import com.velritor.xingpan.model.Photo;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.DESCoder;
import com.velritor.xingpan.tool.HttpClient;
import com.velritor.xingpan.tool.HttpClientException;
import com.velritor.xingpan.tool.HttpResponse;
import com.velritor.xingpan.utils.HttpUtils;
import com.velritor.xingpan.utils.Result;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	
	/**
	 * 用户登录
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static Result<User> login(String username, String pwd){
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc", username);
		// The plain password never goes into the map, only its SHA digest. regist hashes the same
		// way, so changing the hash in one place alone would stop newly registered accounts from
		// logging in.
		String password = DESCoder.SHA(pwd);
		params.put("pwd", password);
		params.put("appid", "YOUR_APP_ID");
		// The fourth argument "user" goes to HttpUtils along with User.class, and every
		// User-returning call in this class passes that same key.
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/login.do", params, "user");
	}
	
	
	/**
	 * 第三方登陆
	 * @param openid
	 * @param vendor
	 * @return
	 */
	public static Result<User> login3(String openid, String vendor){
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("vendor", vendor);
		params.put("appid", "YOUR_APP_ID");
		// Instead of a password, the vendor's openid identifies the account, and the same fixed
		// appid as login is sent.
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/login3.do", params, "user");
	}
	
	
	
	/**
	 * 获取用户信息
	 * @param id
	 * @return
	 */
	public static Result<User> getUserInfo(String id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/info.do", params, "user");
	}
	
	
	/**
	 * 更新使用者头像
	 * @param id
	 * @param file
	 * @return
	 */
	public static Result<Void> editUserPhoto(String id, String file){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("photo", file);
		// This posts to the same edit.do endpoint as the nickname, sex and birth-data edits. Each
		// of them sends only id plus the fields it changes.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}
	
	
	/**
	 * 编辑合合盘联系人头像
	 * @param id
	 * @param file
	 * @return
	 */
	public static Result<Void> editPhoto(String id, String file){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("photo", file);
		// Targets the contact edit endpoint with just id and photo. The photo field carries the
		// given string itself, not the file's contents.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/edit.do", params);
	}
	
	
	
	
	/**
	 * 查询联系人列表
	 * @param userid
	 * @return
	 */
	public static Result<List<User>> getSaveDishes(String userid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		// This sends exactly the same request as getUsersByApp, and "contacts" is the key passed
		// for the list.
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/contact/list.do", params, "contacts");
	}
	
	
	


	/**
	 * 用户注册
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static Result<User> regist(String username, String email, String pwd){
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc", username);
		// Same SHA hashing as login, so the account created here accepts the same plain password
		// at login.
		String password = DESCoder.SHA(pwd);
		params.put("pwd", password);
		params.put("email", email);
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/registry.do", params, "user");
	}
	
	
	
	/**
	 * 第三方绑定
	 * @param userid
	 * @param openid
	 * @param vendor
	 * @return
	 */
	public static Result<Void> bind(String userid, String openid, String vendor){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("openid", openid);
		params.put("vendor", vendor);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/vendor/bind.do", params);
	}
	
	
	
	/**
	 * 第三方账号解绑
	 * @param userid
	 * @param openid
	 * @param vendor
	 * @return
	 */
	public static Result<Void> unbind(String userid, String openid, String vendor){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("openid", openid);
		params.put("vendor", vendor);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/vendor/unbind.do", params);
	}
	
	
	

	/**
	 * 找回密码
	 * @param email
	 * @return
	 */
	public static Result<Void> forgot(String email){
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/forgotpwd.do", params);
	}


	/**
	 * 注册用户名时检测是否存在
	 * @param name
	 * @return
	 */
	public static Result<Void> checkName(String name){
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/checkname.do", params);
	}
	
	
	
	/**
	 * 使用者编辑昵称
	 * @param user
	 * @return
	 */
	public static Result<Void> editUserNickname(User user){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", user.getId());
		params.put("acc", user.getAcc());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}
	
	
	/**
	 * 使用者编辑性别
	 * @param user
	 * @return
	 */
	public static Result<Void> editUserSex(User user){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", user.getId());
		params.put("gender", user.getGender());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}
	
	
	/**
	 * 使用者完善时间地点
	 * @param user
	 * @return
	 */
	public static Result<Void> editUserDateTimeAdd(User user){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", user.getId());
		params.put("birthdt", user.getBirthdt());
		params.put("birthtm", user.getBirthtm());
		params.put("birthtz", user.getBirthtz());
		// String.valueOf turns whatever the longitude and latitude getters return into its text
		// form, because every map value must be a String.
		params.put("birthlg", String.valueOf(user.getBirthlg()));
		params.put("birthla", String.valueOf(user.getBirthla()));
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}
	
	
	
	
	/**
	 * 使用者修改密码
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 */
	public static Result<Void> changePassword(String oldpwd, String newpwd){
		Map<String, String> params = new HashMap<String, String>();
		// Both passwords are hashed the same way as in login and regist, so newpwd becomes the
		// digest a later login compares against.
		String oldp = DESCoder.SHA(oldpwd);
		String newp = DESCoder.SHA(newpwd);
		params.put("oldpwd", oldp);
		params.put("newpwd", newp);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/changepwd.do", params);
	}
	
	
	
	public static Result<Void> getFileMD5(String filename){
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", filename);
		Result<Void> result = new Result<Void>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/user/gconf/getmd5.do", params);
		String msg = "";
		// If the reply has an md5 field, msg holds the digest. Otherwise getString throws and msg
		// falls back to the server's "msg" field, or to an empty string when that is also absent.
		try {
			msg = json.getString("md5");
		} catch (JSONException e) {
			e.printStackTrace();
			msg = json.optString("msg");
		}
		// Success is decided by isNull, separately from the try block. On success msg carries the
		// digest, on failure it carries the error text.
		result.setSuccess(!json.isNull("md5"));
		result.setMsg(msg);
		return result;
	}
	
	
	public static Result<Void> getFile(String filename){
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", filename);
		Result<Void> result = new Result<Void>();
		File file = HttpUtils.downFile("https://api.starchart.example/user/gconf/get.do", params);
		// Success means only that downFile returned a File, and that File is put on the result as
		// its attribute.
		result.setSuccess(file != null);
		result.setAttr(file);
		return result;
	}
	
	
	/**
	 * 修改个人中心中登录用户头像
	 * @param uid
	 * @param filepath
	 * @return
	 */
	public static Result<Photo> iconUpdate(String uid, String filepath){
		return upload("https://api.starchart.example/upload/photo.do", uid, filepath);
	}
	
	
	public static Result<Photo> upload(String url, String uid, String filepath){
		Result<Photo> result = new Result<Photo>();
		// A fresh HttpClient is built on every call from the application-wide context, so the
		// StarLanguageApp instance must already exist.
		HttpClient client = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			// The file at filepath is sent under the multipart field "file". Unlike uploadWithId,
			// no id parameter is added to the request.
			HttpResponse response = client.post(url).upload("file", filepath);
			StringBuilder buffer = new StringBuilder();
			// The whole body is read before parsing, so a body that is not JSON ends up in the
			// JSONException branch.
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			Photo photo = new Photo();
			// readFrom fills the Photo from the whole reply first, and the pic value set below
			// then overrides whatever it read for that field.
			photo.readFrom(jsonObject);
			// A missing or JSON-null err means success, and a non-empty err means failure with
			// that text as the message. An empty err string falls to the last branch and also
			// counts as success. Examples: {"photo":"a.jpg"} succeeds with pic a.jpg, {"err":"too
			// big"} fails with msg "too big", and {"err":"","photo":"a.jpg"} succeeds.
			if (jsonObject.isNull("err")){
				result.setSuccess(true);
				// If photo is absent, getString throws JSONException, so even an error-free reply
				// becomes a "数据解析失败" failure.
				photo.setPic(jsonObject.getString("photo"));
				result.setReturnObj(photo);
			}
			else if (jsonObject.getString("err") != null && jsonObject.getString("err").length() > 0){
				result.setSuccess(false);
				result.setMsg(jsonObject.getString("err"));
			}
			else{
				result.setSuccess(true);
				photo.setPic(jsonObject.getString("photo"));
				result.setReturnObj(photo);
			}
		} catch (HttpClientException e){
			result.setSuccess(false);
			result.setMsg("网络错误");
		} catch (JSONException | IOException e) {
			result.setSuccess(false);
			result.setMsg("数据解析失败");
		}
		return result;
	}
	
	
	
	
	
	
	/**
	 * 查询联系人列表
	 * @param userid
	 * @return
	 */
	public static Result<List<User>> getUsersByApp(String userid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/contact/list.do", params, "contacts");
	}
	
	
	
	public static Result<Void> deleteUser(String id, String userid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", userid);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/del.do", params);
	}
	
	
	public static Result<Void> addUserInfo(String userid, String name, String birthdt, String birthtm, String birthtz, String birthlg, String birthla, String gender){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		params.put("gender", gender);
		// Compared with DishesService.saveTodishes, this also sends gender and passes "id" as an
		// extra argument to postJsonWithoutRet.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/add.do", params, "id");
	}
	
	
	/**
	 * 修改搜索中非登录用户头像
	 * @param id
	 * @param filepath
	 * @return
	 */
	public static Result<Photo> addUserIcon(String id, String filepath){
		return uploadWithId("https://api.starchart.example/user/contact/photo/set.do", id, filepath);
	}
	
	
	public static Result<Photo> uploadWithId(String url, String uid, String filepath){
		Result<Photo> result = new Result<Photo>();
		HttpClient client = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			// The contact id goes out as a form parameter next to the file part, and this is the
			// only difference from upload's request.
			HttpResponse response = client.post(url).param("id", uid).upload("file", filepath);
			StringBuilder buffer = new StringBuilder();
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			// Unlike upload, the Photo is not filled with readFrom, so only pic is set on success.
			Photo photo = new Photo();
			if (jsonObject.isNull("err")){
				result.setSuccess(true);
				photo.setPic(jsonObject.getString("photo"));
				result.setReturnObj(photo);
			}
			else if (jsonObject.getString("err") != null && jsonObject.getString("err").length() > 0){
				result.setSuccess(false);
				result.setMsg(jsonObject.getString("err"));
			}
			else{
				result.setSuccess(true);
				photo.setPic(jsonObject.getString("photo"));
				result.setReturnObj(photo);
			}
		} catch (HttpClientException e){
			result.setSuccess(false);
			result.setMsg("网络错误");
		} catch (JSONException | IOException e) {
			result.setSuccess(false);
			result.setMsg("数据解析失败");
		}
		return result;
	}
	
	
	public static Result<Void> editTodishes(String userid, String id, String name, String birthdt, String birthtm, String birthtz, String birthlg, String birthla, String gender){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("id", id);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		params.put("gender", gender);
		// This overload differs from DishesService.editTodishes only by the gender field and the
		// extra "id" argument to postJsonWithoutRet.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/edit.do", params, "id");
	}
	
	
	
	/**
	 * 查询开关配置
	 * @return
	 */
	public static Result<List<OnOff>> getAppOnOff(){
		Map<String, String> params = new HashMap<String, String>();
		// The map stays empty, so the request carries no form fields, and the switch list is
		// passed under the key "onoffs".
		return HttpUtils.postList(OnOff.class, "https://api.starchart.example/conf/onoff/get.do", params, "onoffs");
	}
	
}
