package com.velritor.xingpan.ui;

/**
 * Wheel滚动监听类
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚动启动
     * @param wheel  the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel  the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
