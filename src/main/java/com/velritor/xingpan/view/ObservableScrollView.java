/*
 * ScrollView subclass with only the XML layout constructor; it adds no behavior of its own.
 */
package com.velritor.xingpan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 星盘页的滚动视图
 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
