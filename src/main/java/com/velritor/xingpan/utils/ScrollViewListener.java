package com.velritor.xingpan.utils;

import com.velritor.xingpan.view.ObservableScrollView;

/**
 * Receives the new scroll offsets x, y and the previous oldx, oldy.
 */
public interface ScrollViewListener {
    /**
     * 滚动监听
     *
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
