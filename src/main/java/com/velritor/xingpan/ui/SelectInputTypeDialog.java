/*
 * Shows a menu-style dialog with three text options and reports which one was tapped through a
 * callback interface. The constructor inflates the layout, looks up the three views and attaches
 * their click handlers. Each handler closes the dialog and, if a listener has been set, calls the
 * matching select method.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingpan.R;

/**
 * 选择输入方式的对话框，共三个选项
 *
 */
public class SelectInputTypeDialog extends Dialog{

    /**
     * Stays null until setOnSelectInputTypeListener is called; a tap with no listener only closes
     * the dialog.
     */
    OnSelectInputTypeListener listener;

    /**
     * 第一个选项
     */
    TextView btnFirst;
    /**
     * 第二个选项
     */
    TextView btnSecond;
    /**
     * 第三个选项
     */
    TextView btnThird;

    /**
     * @param context
     */
    public SelectInputTypeDialog(Context context) {
        super(context, R.style.menudialog);
        setContentView(R.layout.dialog_select_input);
        setCanceledOnTouchOutside(true);
        // findView must run before viewSetting, because viewSetting attaches handlers to the views
        // that findView looks up.
        findView();
        viewSetting();
    }

    /**
     * 找到所有View
     */
    private void findView() {
        btnFirst = (TextView) findViewById(R.id.btn_first_button);
        btnSecond = (TextView) findViewById(R.id.btn_second_button);
        btnThird = (TextView) findViewById(R.id.btn_third_button);
    }

    /**
     * 设置按钮监听
     */
    private void viewSetting() {
        btnFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.selectFirst();
                }
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.selectSecond();
                }
            }
        });
        btnThird.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.selectThird();
                }
            }
        });
    }

    /**
     * Can be called any time before a tap, since the handlers read this field only when clicked;
     * passing null turns taps into plain dismissals.
     */
    public void setOnSelectInputTypeListener(OnSelectInputTypeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectInputTypeListener {
        void selectFirst();
        void selectSecond();
        void selectThird();
    }

}
