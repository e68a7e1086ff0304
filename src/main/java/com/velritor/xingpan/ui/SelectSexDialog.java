/*
 * Shows a two-row dialog for picking 男 or 女, highlights the row that matches the current value and
 * sends the chosen value to a callback. The constructor stores the starting value, findView wires
 * the rows, and viewSetting paints the highlight.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritor.xingpan.R;

/**
 * 选择性别对话框 
 * 
 */
public class SelectSexDialog extends Dialog {
	RelativeLayout rl_man, rl_woman;
	ImageView iv_check_01, iv_check_02;
	Context context;
	
	/**
	 * Must be non-null when the dialog is built; any value other than 男 highlights the second row.
	 */
	String sexStr;// 接收传过来的性别
	private PriorityListener listener;
 
	public SelectSexDialog(Context context, int theme, PriorityListener listener,String sex) {
		super(context, theme);
		setContentView(R.layout.dialog_select_sex);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		setCanceledOnTouchOutside(true);
		this.listener = listener;
		this.sexStr = sex;
		findView();
		viewSetting();
	}

	/**
	 * 找到所有的View
	 */
	private void findView() {
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		iv_check_01 = (ImageView) findViewById(R.id.iv_check_01);
		iv_check_02 = (ImageView) findViewById(R.id.iv_check_02);
		// 点击男
		rl_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// The listener is called without a null check, so one must be supplied.
				listener.refreshPriorityUI("男");
				sexStr = "男";
				// Repaints after the choice so the highlight matches if the same dialog is shown
				// again.
				viewSetting();
			}
		});

		// 点击女
		rl_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				listener.refreshPriorityUI("女");
				sexStr = "女";
				viewSetting();
			}
		});
		
	}
	
	private void viewSetting() {
		if (sexStr.equals("男")) {
			// The chosen row turns grey 0xff999999 and shows its check mark; the other row turns
			// white and hides its mark.
			rl_man.setBackgroundColor(0xff999999);
			rl_woman.setBackgroundColor(0xffffffff);
			iv_check_01.setVisibility(View.VISIBLE);
			iv_check_02.setVisibility(View.GONE);
		}else {
			rl_man.setBackgroundColor(0xffffffff);
			rl_woman.setBackgroundColor(0xff999999);
			iv_check_01.setVisibility(View.GONE);
			iv_check_02.setVisibility(View.VISIBLE);
		}
	}

	public interface PriorityListener{
		
		/**
		 * 刷新UI界面
		 */
		public void refreshPriorityUI(String sexStr);
	}
}
