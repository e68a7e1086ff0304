/*
 * Wraps HttpClient DELETE, PUT, GET and POST calls so each returns a JSONObject instead of
 * throwing for network or parse errors. DELETE, PUT and POST, and GET on a failure, also put a
 * boolean "success" and usually a "msg" text into that object. Higher-level helpers call those
 * methods, read the flags and the server's "state" or "err" field, fill a Result, and build IJson
 * objects by reflection through a no-argument constructor and readFrom. Each request makes a new
 * HttpClient from the StarLanguageApp application context, so no client state is shared between
 * calls. getRedirectUrl stands apart and uses HttpURLConnection directly.
 */
package com.velritor.xingpan.utils;

import android.util.Log;

import com.velritor.xingpan.StarLanguageApp;
import com.velritor.xingpan.tool.HttpClient;
import com.velritor.xingpan.tool.HttpClientException;
import com.velritor.xingpan.tool.HttpRequestBuilder;
import com.velritor.xingpan.tool.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *		功能说明：		http 请求
 */
public class HttpUtils {
	/**
	 * JSON keys shared by all methods: SUCCESS and MSG are written by the request methods, and a
	 * STATE value of exactly "OK" counts as success.
	 */
	private static final String SUCCESS = "success";
	private static final String STATE = "state";
	private static final String MSG = "msg";
	/**
	 * Key of the error text that postRequest reads from a POST response body.
	 */
	public static final String ERR = "err";
	private static final String TAG = HttpUtils.class.getSimpleName();
	
	
	/**
	 * Same as delRequest(uri, null).
	 */
	public static JSONObject delRequest(String uri){
		return delRequest(uri, null);
	}
	/**
	 * 
	 *		函数说明：		http ：delete 方法
	 *		@param uri
	 *		@return
	 *		异常：			无
	 */
	public static JSONObject delRequest(String uri,Map<String, String> params){
		Log.d(TAG, "Del Url:"+uri);
		// Starts as an empty object so the catch blocks have something to write flags into when no
		// body was parsed.
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			HttpResponse response = httpClient.delete(uri)
													.params(params)
													.execute();
			// Only 200 counts; any other code, including other 2xx codes, fails without the body
			// being read.
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder buffer = new StringBuilder();
				response.read(buffer);
				Log.d(TAG, buffer.toString());
				// If parsing throws, jsonObject still holds the empty object, and the
				// JSONException handler writes its flags there.
				jsonObject = new JSONObject(buffer.toString());
				// Rule: a "state" of "OK" gives success true and an empty msg, any other state
				// gives success false with the state as msg, and no state gives success true.
				// Example: {"state":"NOT_FOUND"} gives success false and msg "NOT_FOUND".
				if(jsonObject.has(STATE)){
						if("OK".equals(jsonObject.getString(STATE))){
							 jsonObject.put(SUCCESS, true);
							 jsonObject.put(MSG, "");
						}
						else{
							jsonObject.put(SUCCESS, false);
							jsonObject.put(MSG, jsonObject.getString(STATE));
						}
				}
				else{
					jsonObject.put(SUCCESS, true);
					jsonObject.put(MSG, "");
				}
				
			}else {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "获取信息失败");
			}
		} catch (HttpClientException | IOException e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "数据解析失败");
			} catch (JSONException e1) {
			}
		}
		return jsonObject;
	}
	
	/**
	 * 
	 *		函数说明：		http ：put  方法
	 *		@param url
	 *		@param params
	 *		@return
	 *		异常：			无
	 */
	public static JSONObject putRequest(String url,Map<String, String> params){
		// Same flow and state-to-success rule as delRequest, sent as PUT; the catch blocks also
		// log which kind of failure happened.
		Log.d(TAG, "Put Url:"+url);
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			HttpResponse response = httpClient.put(url)
											.params(params)
											.execute();
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder buffer = new StringBuilder();
				response.read(buffer);
				Log.d(TAG, buffer.toString());
				jsonObject = new JSONObject(buffer.toString());
				if(jsonObject.has(STATE)){
						if("OK".equals(jsonObject.getString(STATE))){
							 jsonObject.put(SUCCESS, true);
							 jsonObject.put(MSG, "");
						}
						else{
							jsonObject.put(SUCCESS, false);
							jsonObject.put(MSG, jsonObject.getString(STATE));
						}
				}
				else{
					jsonObject.put(SUCCESS, true);
					jsonObject.put(MSG, "");
				}
			}else {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "获取信息失败");
			}
		} catch (HttpClientException | IOException e) {
			e.printStackTrace();
			Log.d(TAG, "HttpClientException");
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "JSONException");
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "数据解析失败");
			} catch (JSONException e1) {
			}
		}
		return jsonObject;
	}
	
	/**
	 * Same as getRequest(uri, null).
	 */
	public static JSONObject getRequest(String uri){
		return getRequest(uri, null);
	}
	/**
	 * 
	 *		函数说明：		http GET 请求
	 *		@param uri
	 *		@return
	 *		异常：			无
	 */
	public static JSONObject getRequest(String uri,Map<String, String> params){
		Log.d(TAG, "Get Url:"+uri);
		JSONObject jsonObject = new JSONObject();
		HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			// Parameters are attached only when given, while delete and put pass params to the
			// builder as they are.
			HttpRequestBuilder builder =  httpClient.get(uri);
			if(params != null){
				builder.params(params);
			}
			HttpResponse response = builder.execute();
			// On a good parse no success or msg flags are added, and the body is returned as the
			// server sent it; callers such as getList and getJsonRetObj treat a missing "success"
			// as no failure.
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder buffer = new StringBuilder();
				response.read(buffer);
				// The parse failure is caught here, not by an outer handler, so the flags go into
				// the still-empty object.
				try {
					jsonObject = new JSONObject(buffer.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						jsonObject.put(SUCCESS, false);
						jsonObject.put(MSG, "数据解析失败");
					} catch (JSONException e1) {
					}
				}
			}else {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "获取信息失败");
			}
		} catch (HttpClientException e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}catch (Exception e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}
		return jsonObject;
	}
	
	/**
	 * 
	 *		函数说明：		post 请求
	 *		@param url
	 *		@param params
	 *		@return
	 *		异常：			无
	 */
	public static JSONObject postRequest(String url,Map<String, String> params){
		// No URL logging here, unlike the other request methods; the response object is logged
		// instead.
		JSONObject jsonObject = new JSONObject();;
		HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			HttpResponse response = httpClient.post(url)
				.params(params)
				.execute();
			Log.i(TAG, response.toString());
			// For a non-200 status the body is not read: 500 gets a server-exception message, and
			// every other code gets a wrong-parameters message.
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
				 jsonObject.put(SUCCESS, false);
				 if(response.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR){
				 	jsonObject.put(MSG, "服务器端出现异常");
				 }
				 else{
					 jsonObject.put(MSG, "传递参数不正确");
				 }
			} else {
				StringBuilder buffer = new StringBuilder();
				response.read(buffer);
				Log.d(TAG, buffer.toString());
				jsonObject = new JSONObject(buffer.toString());
				// Success comes from "err": missing or null means true, an empty string means
				// true, and a non-empty string means false with that text copied into msg.
				// Example: {"err":"bad"} gives success false and msg "bad". On success msg is not
				// set.
				if(jsonObject.isNull(ERR)){
					jsonObject.put(SUCCESS, true);
				}
				else{
					if(jsonObject.getString(ERR) != null && jsonObject.getString(ERR).length()>0){
						jsonObject.put(SUCCESS, false);
						jsonObject.put(MSG, jsonObject.getString(ERR));
					}
					else{
						jsonObject.put(SUCCESS, true);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}
		return jsonObject;
	}
	/**
	 * POSTs the parameters and, on status 200, streams the payload into a file through
	 * FileUtils.write2SDFromInput under "/ixingyan/". It returns that file, or null on a non-200
	 * status or any exception.
	 */
	public static File downFile(String url,Map<String, String> params){
		File f = null;
		JSONObject jsonObject = new JSONObject();;
		HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
		try {
			HttpResponse response = httpClient.post(url)
				.params(params)
				.execute();
			Log.i(TAG, response.toString());
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
				 jsonObject.put(SUCCESS, false);
				 if(response.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR){
				 	jsonObject.put(MSG, "服务器端出现异常");
				 }
				 else{
					 jsonObject.put(MSG, "传递参数不正确");
				 }
			} else {
				InputStream is =  response.getPayload();
				FileUtils fu = new FileUtils();
				// The "filename" entry of params names the file, and ".xls" is appended; for
				// example "report" becomes "report.xls".
				String name = params.get("filename");
				f = fu.write2SDFromInput("/ixingyan/", name+".xls", is);
			}
		}catch (Exception e) {
			e.printStackTrace();
			try {
				jsonObject.put(SUCCESS, false);
				jsonObject.put(MSG, "网络错误");
			} catch (JSONException e1) {
			}
		}
		return f;
	}
	
	/**
	 * Wraps the whole GET response as one element: readFrom gets the raw body or the failure flags
	 * from getRequest. The result is marked successful whenever readFrom does not throw, whatever
	 * the "success" flag says. Instantiation errors are only printed, and the Result is returned
	 * without success or msg being set here.
	 */
	public static <T extends IJson> Result<List<T>> getList2(Class<T> cls,String url,Map<String, String> params){
		Result<List<T>> lResult = new Result<List<T>>();
		JSONObject jsonObject = getRequest(url, params);
		try {
			List<T> list = new ArrayList<T>(1);
			T te = cls.newInstance();
			te.readFrom(jsonObject);
			list.add(te);
			lResult.setSuccess(true);
			lResult.setReturnObj(list);
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
			e.printStackTrace();
		} catch (InstantiationException ie){
			ie.printStackTrace();
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		return lResult;
	}
	/**
	 * 
	 *		函数说明：		获取 List<T> 类型的数据,通过httpGet 方式
	 *		@param cls			  RootBean 继承自IJson
	 *		@param url            请求的URL
	 *		@param params         传递的参数 map
	 *		@param attr           判断返回的json 是否有该属性
	 *		@return
	 *		异常：			无
	 */
	public static <T extends IJson> Result<List<T>> getList(Class<T> cls,String url,Map<String, String> params,String attr){
		// The body must hold the list under attr, with an optional "total" count.
		Result<List<T>> lResult = new Result<List<T>>();
		JSONObject jsonObject = getRequest(url, params);
		try {
			// Checks run in order: first an explicit success false from getRequest's failure
			// paths, then a state other than "OK", and only then the array. Example:
			// {"state":"OK","total":42,"rows":[{...},{...}]} with attr "rows" gives total 42 and a
			// two-element list.
			if(!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)){
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(MSG));
			}else if((!jsonObject.isNull(STATE)) && (!"OK".equals(jsonObject.getString(STATE)))){
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(STATE));
			}
			else{
				if(!jsonObject.isNull("total")){
					lResult.setTotal(jsonObject.getInt("total"));
				}
				// A missing attr, or one that is not an array, throws JSONException and so ends
				// with the network-error message.
				JSONArray ja = jsonObject.getJSONArray(attr);
				List<T> list = new ArrayList<T>(ja.length());
				for(int i=0;i<ja.length();i++){
					// One new instance per array element, so cls needs an accessible no-argument
					// constructor; otherwise the exception is only printed.
					T te = cls.newInstance();
					te.readFrom(ja.getJSONObject(i));
					list.add(te);
				}
				lResult.setSuccess(true);
				lResult.setReturnObj(list);
			}
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
			e.printStackTrace();
		} catch (InstantiationException ie){
			ie.printStackTrace();
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		return lResult;
	}
	/**
	 * 
	 *		函数说明：		获取 Berean 类型的数据,通过httpGet 方式
	 * 					不需要返回具体的数据
	 *		@param url
	 *		@param params
	 *		@return
	 *		异常：			无
	 */
	public static Result<Void> getJsonWithoutRet(String url,Map<String, String> params){
		// "state" takes precedence over the success flag: a non-OK state only copies the state
		// into msg. With no state, an explicit success false copies msg, and anything else counts
		// as success. JSON errors are swallowed, and the Result is returned as built so far.
		Result<Void> bResult = new Result<Void>();
		JSONObject jsonObject = getRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
			}else if(!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.getString(MSG));
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	
	/**
	 * Same as delJsonWithoutRet(url, null).
	 */
	public static Result<Void> delJsonWithoutRet(String url){
		return delJsonWithoutRet(url,null);
	}
	
	/**
	 * 
	 *		函数说明：			delete 方法   不需要返回具体的数据
	 *		@param url
	 *		@return
	 *		异常：			无
	 */
	public static Result<Void> delJsonWithoutRet(String url,Map<String, String> params){
		// Same decision order as getJsonWithoutRet, applied to a DELETE response.
		Result<Void> bResult = new Result<Void>();
		JSONObject jsonObject = delRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
			}else if(!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.getString(MSG));
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	
	/**
	 * 
	 *		函数说明：		put 方法   不需要返回具体的数据
	 *		@param url
	 *		@param params
	 *		@return
	 *		异常：			无
	 */
	public static Result<Void> putJsonWithoutRet(String url,Map<String, String> params){
		// Same decision order as getJsonWithoutRet, applied to a PUT response.
		Result<Void> bResult = new Result<Void>();
		JSONObject jsonObject = putRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setMsg(jsonObject.getString(STATE));
				}
			}else if(!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)){
				bResult.setMsg(jsonObject.getString(MSG));
			}else{
				bResult.setSuccess(true);
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	/**
	 * Fields are applied in sequence, and later ones override earlier ones: state, then the raw
	 * attr value into the Result's attr, then msg, then the success flag. postRequest writes
	 * "success" on every path shown, so the last step normally decides the outcome. Example:
	 * {"err":"bad"} ends with success false and msg "bad".
	 */
	public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params,String attr){
		Result<Void> bResult = new Result<Void>();
		JSONObject jsonObject = postRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					bResult.setSuccess(true);
				}else{
					bResult.setSuccess(false);
					bResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(attr != null){
				if(!jsonObject.isNull(attr)){
					bResult.setAttr(jsonObject.get(attr));
				}
			}
			if(!jsonObject.isNull(MSG)){
				bResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
				bResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
		} catch (JSONException e) {
		}
		return bResult;
	}
	/**
	 * Same as postJsonWithoutRet(url, params, null).
	 */
	public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params){
		return postJsonWithoutRet(url, params,null);
	}
	/**
	 * Same overriding sequence as postJsonWithoutRet, then builds T from the whole body.
	 */
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> cls,String url,Map<String, String> params,String attr){
		Result<T> tResult = new Result<T>();
		JSONObject jsonObject = getRequest(url, params);
		// Logs the returned JSON with the URL as the log tag.
		Log.d(url, jsonObject.toString());
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(attr !=null){
				if(!jsonObject.isNull(attr)){
					tResult.setAttr( jsonObject.get(attr));
				}
			}
			if(!jsonObject.isNull(MSG)){
				tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
				tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
			// readFrom receives the whole body, including any flags added by getRequest.
			T t = cls.newInstance();
			t.readFrom(jsonObject);
			tResult.setReturnObj(t);
			// getRequest adds no flags to a well-parsed body, so a body with neither key, such as
			// {"name":"x"}, is forced to success true.
			if(jsonObject.isNull(STATE) && jsonObject.isNull(SUCCESS)){
				tResult.setSuccess(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		}  catch (InstantiationException ie){
			ie.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}catch (Exception e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("网络错误");
		}
		return tResult;
	}
	
	/**
	 * Same checks and list building as getList, but over POST. postRequest writes "success" on
	 * each path, so HTTP and "err" failures are caught by the first check.
	 */
	public static <T extends IJson> Result<List<T>> postList(Class<T> cls,
			String url, Map<String, String> params, String attr){
		Result<List<T>> lResult = new Result<List<T>>();
		JSONObject jsonObject = postRequest(url, params);
		try {
			if(!jsonObject.isNull(SUCCESS) && !jsonObject.getBoolean(SUCCESS)){
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(MSG));
			}else if((!jsonObject.isNull(STATE)) && (!"OK".equals(jsonObject.getString(STATE)))){
				lResult.setSuccess(false);
				lResult.setMsg(jsonObject.getString(STATE));
			}
			else{
				if(!jsonObject.isNull("total")){
					lResult.setTotal(jsonObject.getInt("total"));
				}
				JSONArray ja = jsonObject.getJSONArray(attr);
				List<T> list = new ArrayList<T>(ja.length());
				for(int i=0;i<ja.length();i++){
					T te = cls.newInstance();
					te.readFrom(ja.getJSONObject(i));
					list.add(te);
				}
				lResult.setSuccess(true);
				lResult.setReturnObj(list);
			}
		} catch (JSONException e) {
			lResult.setSuccess(false);
			lResult.setMsg("网络错误");
			e.printStackTrace();
		} catch (InstantiationException ie){
			ie.printStackTrace();
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		return lResult;
		
	}
	
	/**
	 * If attr names a non-null member, that member alone becomes T and success is forced true,
	 * overriding a non-OK state. Otherwise it behaves like getJsonRetObj on the whole body.
	 */
	public static <T extends IJson> Result<T> getJsonRetObj2(Class<T> cls,
			String url, Map<String, String> params, String attr) {
		Result<T> tResult = new Result<T>();
		JSONObject jsonObject = getRequest(url, params);
		Log.d(url, jsonObject.toString());
		try {
			if (!jsonObject.isNull(STATE)) {
				if ("OK".equals(jsonObject.getString(STATE))) {
					tResult.setSuccess(true);
				} else {
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if (attr != null && !jsonObject.isNull(attr)) {
				// The member must be a JSON object; a failed cast falls to the catch-all handler
				// and is reported as a network error.
				JSONObject o =  (JSONObject) jsonObject.get(attr);
				T t = cls.newInstance();
				t.readFrom(o);
				tResult.setReturnObj(t);
				tResult.setSuccess(true);
			}
			else{
				if (!jsonObject.isNull(MSG)) {
					tResult.setMsg(jsonObject.getString(MSG));
				}
				if (!jsonObject.isNull(SUCCESS)) {
					tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
				}
				T t = cls.newInstance();
				t.readFrom(jsonObject);
				tResult.setReturnObj(t);
				if (jsonObject.isNull(STATE) && jsonObject.isNull(SUCCESS)) {
					tResult.setSuccess(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		} catch (InstantiationException ie) {
			ie.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		} catch (Exception e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("网络错误");
		}
		return tResult;
	}
	
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> cls,String url,Map<String, String> params){
		return getJsonRetObj(cls, url, params,null);
	}
	
	public static <T extends IJson> Result<T> getJsonRetObj(Class<T> cls,String url){
		return getJsonRetObj(cls, url,null);
	}
	
	/**
	 * Applies state, then msg, then the success flag, with later ones overriding. putRequest
	 * writes "success" on each path, so that flag normally decides the result. T is built from the
	 * whole body even when success is false. Only JSON and instantiation exceptions are caught
	 * here.
	 */
	public static <T extends IJson> Result<T> putJsonRetObj(Class<T> cls,String url,Map<String, String> params){
		Result<T> tResult = new Result<T>();
		JSONObject jsonObject = putRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setSuccess(false);
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(!jsonObject.isNull(MSG)){
				tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
				tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
				T t = cls.newInstance();
				t.readFrom(jsonObject);
				tResult.setReturnObj(t);
		} catch (JSONException e) {
			e.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("json 数据出错啦");
		}  catch (InstantiationException ie){
			ie.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		return tResult;
	}
	
	/**
	 * Like putJsonRetObj but over POST, except that a non-OK state only sets msg and leaves
	 * success to the later flag.
	 */
	public static <T extends IJson> Result<T> postJsonRetObj(Class<T> cls,String url,Map<String, String> params){
		Result<T> tResult = new Result<T>();
		JSONObject jsonObject = postRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(!jsonObject.isNull(MSG)){
				tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
				tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
			T t = cls.newInstance();
			t.readFrom(jsonObject);
			tResult.setReturnObj(t);
		} catch (JSONException e) {
			tResult.setSuccess(false);
			tResult.setMsg("json数据出错");
		} catch (InstantiationException ie){
			ie.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		return tResult;
	}
	
	/**
	 * Like postJsonRetObj, except that when attr names a present member, T is built from that
	 * member alone and success is forced true.
	 */
	public static <T extends IJson> Result<T> postJsonRetObj(Class<T> cls,String url,Map<String, String> params,String attr){
		Result<T> tResult = new Result<T>();
		JSONObject jsonObject = postRequest(url, params);
		try {
			if(!jsonObject.isNull(STATE)){
				if("OK".equals(jsonObject.getString(STATE))){
					tResult.setSuccess(true);
				}else{
					tResult.setMsg(jsonObject.getString(STATE));
				}
			}
			if(!jsonObject.isNull(MSG)){
				tResult.setMsg(jsonObject.getString(MSG));
			}
			if(!jsonObject.isNull(SUCCESS)){
				tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
			}
			// If the member is absent, no return object is set, and success stays as the flags
			// left it.
			if(!jsonObject.isNull(attr)){
				JSONObject o =  (JSONObject) jsonObject.get(attr);
				T t = cls.newInstance();
				t.readFrom(o);
				tResult.setReturnObj(t);
				tResult.setSuccess(true);
			}
		} catch (JSONException e) {
			tResult.setSuccess(false);
			tResult.setMsg("json数据出错");
		} catch (InstantiationException ie){
			ie.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}catch (IllegalAccessException iae) {
			iae.printStackTrace();
			tResult.setSuccess(false);
			tResult.setMsg("创建返回值对象出错啦");
		}
		return tResult;
	}
	
	/**
	 * Reading the response code sends the request. The final URL is then percent-decoded as UTF-8,
	 * so "%20" and "+" become spaces. Malformed URLs and I/O errors give success false with a
	 * link-error message.
	 */
	public static Result<String> getRedirectUrl(String url){
		Result<String> result = new Result<String>();
		try { 
			URL uurl = new URL(url);
		    HttpURLConnection httpConnection = (HttpURLConnection) uurl.openConnection();
		    // connecting follows redirects, so getURL() then yields the final address
		    httpConnection.getResponseCode();
		    url = URLDecoder.decode(httpConnection.getURL().toString(),"utf-8");
		    result.setSuccess(true);
		    result.setReturnObj(url);
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMsg("链接错误");
		} 
		return result;
	}
}
