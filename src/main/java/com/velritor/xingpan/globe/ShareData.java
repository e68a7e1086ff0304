/*
 * Holds one fixed array of twelve drawable resource ids in a non-numeric order, so index i gives
 * the drawable listed at position i, not jd_article_i.
 */
package com.velritor.xingpan.globe;

import com.velritor.xingpan.R;

// 获取发送方的资源的图片
public class ShareData {
	public static int[] ArrImg = { R.drawable.jd_article_0,
			R.drawable.jd_article_2, R.drawable.jd_article_8,
			R.drawable.jd_article_3, R.drawable.jd_article_6,
			R.drawable.jd_article_1, R.drawable.jd_article_10,
			R.drawable.jd_article_11, R.drawable.jd_article_5,
			R.drawable.jd_article_4, R.drawable.jd_article_9,
			R.drawable.jd_article_7 };
}
