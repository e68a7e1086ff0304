/*
 * LinearLayout that builds its inner view through the subclass hook while it is being constructed,
 * then adds that view so it fills the container. The mode is only stored.
 */
package com.velritor.xingpan.ui.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的容器，包着一个可滚动的视图（没有页面注册刷新监听，只保存刷新方式）
 * @param <T> 被包着的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新方式，对应属性 ptrMode
	 */
	public static enum Mode {
		BOTH
	}

	/**
	 * Only setMode writes this; no shown code reads it.
	 */
	private Mode mMode;

	protected T mRefreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs inside the superclass constructor, before any subclass field initialisers.
		// createRefreshableView must therefore rely only on its parameters.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final void setMode(Mode mode) {
		mMode = mode;
	}
}
