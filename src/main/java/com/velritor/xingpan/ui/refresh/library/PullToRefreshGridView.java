/*
 * Grid version of the pull-to-refresh container. The layout's attributes go to the inner GridView
 * so XML settings such as numColumns apply to it, and setSelector and setAdapter pass straight
 * through.
 */
package com.velritor.xingpan.ui.refresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新的网格，布局里的 GridView 属性（numColumns 等）交给里面的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		// The inner grid is built from the same attrs, which include the layout's id. Clearing it
		// means only the wrapper carries that id.
		gv.setId(View.NO_ID); //布局里的 id 留给外层
		return gv;
	}

	public void setSelector(Drawable selector) {
		mRefreshableView.setSelector(selector);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
