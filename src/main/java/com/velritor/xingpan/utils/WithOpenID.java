/*
 * Holds a third-party account's open id, nickname, gender, icon and type; only the open id and the
 * type can be read back.
 */
package com.velritor.xingpan.utils;

/**
 * 
 *		功能说明：		第三方账号信息
 */
public class WithOpenID {
	private String openId;
	private String nickname;
	private String gender;
	private String icon;
	private String type;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
