package com.velritor.xingpan.comm;

import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.utils.HttpUtils;
import com.velritor.xingpan.utils.Result;

import java.util.HashMap;
import java.util.Map;

public class DishesService {
	
	/**
	 * 排盘
	 * @param params
	 * @return
	 */
	public static Result<Astro> astro(Map params){
		// Posts params unchanged and maps the JSON reply onto Astro. No fields are added or
		// checked here.
		return HttpUtils.postJsonRetObj(Astro.class, "https://api.starchart.example/jastro/astro.do", params);
	}
	
	
	
	/**
	 * 新增合盘联系人
	 * @param userid
	 * @param name
	 * @param birthdt
	 * @param birthtm
	 * @param birthtz
	 * @param birthlg
	 * @param birthla
	 * @return
	 */
	public static Result<Void> saveTodishes(String userid, String name, String birthdt, String birthtm, String birthtz, String birthlg, String birthla){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		// Birth fields go out as the caller's strings, unformatted. The edit call sends the same
		// keys plus id.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/add.do", params);
	}
	
	
	/**
	 * 编辑联系人信息
	 * @param userid
	 * @param id
	 * @param name
	 * @param birthdt
	 * @param birthtm
	 * @param birthtz
	 * @param birthlg
	 * @param birthla
	 * @return
	 */
	public static Result<Void> editTodishes(String userid, String id, String name, String birthdt, String birthtm, String birthtz, String birthlg, String birthla){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("id", id);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		// UserService.editPhoto posts to this same endpoint with only id and photo.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/edit.do", params);
	}
	
	
	/**
	 * 删除联系人
	 * @param id
	 * @param userid
	 * @return
	 */
	public static Result<Void> deleteDishes(String id, String userid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", userid);
		// UserService.deleteUser sends the same id and userid pair to the same endpoint.
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/del.do", params);
	}
	
	
	

}
