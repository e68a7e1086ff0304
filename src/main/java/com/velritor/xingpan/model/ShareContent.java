/*
 * Holds a share message template and fills its placeholders. The body starts as a default text
 * containing $$title$$ and $$url$$ and may be replaced by readFrom from the JSON body key. Each
 * replace method swaps every occurrence of its placeholder and returns this, so calls chain, as in
 * replaceTitle(t).replaceUrl(u).
 */
package com.velritor.xingpan.model;

import com.velritor.xingpan.utils.IJson;
import com.velritor.xingpan.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享内容和数据模型
 */
public class ShareContent implements IJson {
	/**
	 * 分享信息模板类型 - 单曲
	 */
	public static final String SHARE_SONG = "song";

	/**
	 * 分享信息模板类型 - 专辑
	 */
	public static final String SHARE_ALBUM = "album";
	/**
	 * 分享信息模板类型 - 老师
	 */
	public static final String SHARE_TEACHER = "teacher";
	/**
	 * 分享信息模板类型 - 私教
	 */
	public static final String SHARE_TRAINING = "training";
	/**
	 * 分享信息模板类型 - 录音
	 */
	public static final String SHARE_RECORDING = "recording";
	/**
	 * 分享信息模板类型 - 愿望
	 */
	public static final String SHARE_WISH = "wish";

	/**
	 * Default template; it has no $$artist$$ placeholder, so replaceArtist leaves it unchanged.
	 */
	private String body = "在iDouKou听听我唱的“$$title$$”吧，聆听离你最近好声音 $$url$$。";

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("body")) {
			this.body = jsonObject.getString("body");
		}
	}

	/**
	 * Does nothing if body or title is blank. The placeholder is gone after one replacement, so a
	 * later call with another title has no effect.
	 */
	public ShareContent replaceTitle(String title) {
		if (!StringUtils.isBlank(body) && !StringUtils.isBlank(title)) {
			body = body.replace("$$title$$", title);
		}
		return this;
	}

	public ShareContent replaceUrl(String url) {
		if (!StringUtils.isBlank(body) && !StringUtils.isBlank(url)) {
			body = body.replace("$$url$$", url);
		}
		return this;
	}

	/**
	 * Only changes bodies that contain $$artist$$, such as one loaded through readFrom.
	 */
	public ShareContent replaceArtist(String artist) {
		if (!StringUtils.isBlank(body) && !StringUtils.isBlank(artist)) {
			body = body.replace("$$artist$$", artist);
		}
		return this;
	}

}
