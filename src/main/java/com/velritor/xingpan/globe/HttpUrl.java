/*
 * Builds every server endpoint address by appending a fixed path to one base host, so pointing all
 * requests at another server means changing KXYAPIHOSTURL alone. Because host and each
 * concatenation are compile-time constants, the full address is inlined into the classes that read
 * these fields, and those classes must be recompiled after a change. The paths fall under a few
 * prefixes: user and contact actions, photo upload, chart generation and configuration lookups.
 */
package com.velritor.xingpan.globe;

public class HttpUrl {

	/* 用户账户系统主机名 */
	public static final String KXYAPIHOSTURL = "https://api.stargaze.example";
	/* 基础主机名 */
	public static final String host = KXYAPIHOSTURL;

	/* --数据封装接口-- */

	// 登陆地址
	public static final String LOGIN = host + "/user/login.do";

	// 第三方登陆地址
	public static final String LOGIN3 = host + "/user/login3.do";

	// 忘记密码
	public static final String FORGOT = host + "/user/forgotpwd.do";

	// 修改密码
	public static final String USER_CHANGEPWD = host + "/user/changepwd.do";

	// 注册
	public static final String REGIST = host + "/user/registry.do";

	// 更新头像
	public static final String USER_ICON_UPDATE = host + "/upload/photo.do";


	// 编辑当前用户信息
	public static final String USER_CONTACT_EDIT = host + "/user/edit.do";

	// 联系人头像更新
	public static final String USER_CONTACT_PHOTO = host
			+ "/user/contact/photo/set.do";

	// 第三方绑定
	public static final String BIND = host + "/user/vendor/bind.do";

	// 第三方解除绑定
	public static final String UNBIND = host + "/user/vendor/unbind.do";

	// 联系人列表
	public static final String CONTACT_LIST = host + "/user/contact/list.do";

	// 添加联系人
	public static final String CONTACT_ADD = host + "/user/contact/add.do";

	// 删除联系人
	public static final String CONTACT_DELETE = host + "/user/contact/del.do";

	// 编辑联系人
	public static final String CONTACT_EDIT = host + "/user/contact/edit.do";

	// 验证联系人名称
	public static final String CONTACT_CHECKNAME = host
			+ "/user/contact/checkname.do";


	// 获取用户信息
	public static final String GET_USER_INFO = host + "/user/info.do";

	// 生成图表
	public static final String DISHES_ASTRO = host + "/jastro/astro.do";

	// 获取OnOff 状态值
	public static final String ON_OFF_STATUS = host + "/conf/onoff/get.do";

	// 获取文件地址
	public static final String GET_FILE = host + "/user/gconf/get.do";
	
	// 获取文件MD5
	public static final String GET_MD5 = host + "/user/gconf/getmd5.do";
	

}
