package com.velritor.xingpan.ui;

/**
 * The dialogs below also call onChanged directly to apply their opening selection.
 */
public interface OnWheelChangedListener {
    /**
     * 监听改变事件
     * @param wheel  发生改变的wheel view
     * @param oldValue 原来的位置
     * @param newValue 新的位置
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
