/*
 * Lets the user pick a latitude on three wheels, for degrees 0° to 60°, minutes 0' to 59' and N or
 * S, and returns it as one string such as 12°34'N. The four-argument constructor splits a starting
 * string into three labels and builds the label arrays. findView then puts each wheel on its
 * matching label and wires the wheels and the OK button. A change listener on the degree wheel
 * swaps the minute wheel's adapter so that 60° allows only 0'.
 */
package com.velritor.xingpan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.velritor.xingpan.R;
import com.velritor.xingpan.adapter.ArrayWheelAdapter;

public class SelectLatitudeDialog extends Dialog {
	
	Button btn_ok;
	
	String[] front_value = new String[61];
	String[] middle_value = new String[60];
	String[] back_value = new String[]{"N","S"};
	String addStr;
	
	private PriorityListener listener;
	
	private String frontIndex;
	private String middleIndex;
	private String backIndex;
	
	ArrayWheelAdapter mid_adapter;
	
	public SelectLatitudeDialog(Context context) {
		super(context,R.style.groupdialog);
		setContentView(R.layout.dialog_sel_lgla);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		findView();
		setCanceledOnTouchOutside(true);
	}
	
	public SelectLatitudeDialog(Context context, int theme, PriorityListener listener,String indexString) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_sel_lgla);
		// Splits indexString at ° and at the first ': for 12°34'N, indexOf("°") is 2 and
		// indexOf("'") is 6, giving "12°", "34'" and "N".
		frontIndex = indexString.substring(0, indexString.indexOf("°")+1);
		middleIndex = indexString.substring(indexString.indexOf("°")+1, indexString.indexOf("'")+1);
		backIndex = indexString.substring(indexString.indexOf("'")+1, indexString.length());
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		findView();
		setCanceledOnTouchOutside(true);
	}
	
	private void initData(){
		for(int i=0;i<front_value.length;i++){ //纬度的度数范围是0°到60°。
			front_value[i]=""+i+"°";
		}
		for(int j=0;j<middle_value.length;j++){
			middle_value[j]=""+j+"'"; //纬度都是0到59分
		}
	}
	
	private void findView(){
		
		final WheelView front = (WheelView)findViewById(R.id.wv_front);
		front.setVisibleItems(5);
		front.setCyclic(true);
		front.setAdapter(new ArrayWheelAdapter<String>(front_value));
		front.setCurrentItem(0);
		// These labels are null after the one-argument constructor, so all three wheels stay on
		// index 0; a label that matches no array entry also leaves index 0.
		if (frontIndex!=null && frontIndex.length()>0) {
			for(int i=0;i<front_value.length;i++){ //查找位置赋值给wv_front
				if (frontIndex.equals(front_value[i])) {
					front.setCurrentItem(i);
					break;
				}
			}
		}
		
		final WheelView middle = (WheelView)findViewById(R.id.wv_middle);
		middle.setVisibleItems(5);
		middle.setCyclic(true);
		mid_adapter = new ArrayWheelAdapter<String>(middle_value);
		middle.setAdapter(mid_adapter);
		middle.setCurrentItem(0);
		if (middleIndex!=null && middleIndex.length()>0) {
			for(int i=0;i<middle_value.length;i++){ //查找位置赋值给wv_middle
				if (middleIndex.equals(middle_value[i])) {
					middle.setCurrentItem(i);
					break;
				}
			}
		}
		
		final WheelView back = (WheelView)findViewById(R.id.wv_back);
		back.setVisibleItems(5);
		back.setAdapter(new ArrayWheelAdapter<String>(back_value));
		back.setCurrentItem(0);
		if (backIndex!=null && backIndex.length()>0) {
			for(int i=0;i<back_value.length;i++){ //查找位置赋值给wv_back
				if (backIndex.equals(back_value[i])) {
					back.setCurrentItem(i);
					break;
				}
			}
		}
		
		 // 纬度为60°时，分只能为0′
	    OnWheelChangedListener frontListener = new OnWheelChangedListener() {
	    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    		// At 60° the minute wheel gets a one-entry adapter and is reset to 0. Any other
	    		// degree restores the full 60 entries but keeps the current position, so after
	    		// leaving 60° the minutes start at 0'.
	    		if (front.getCurrentItem() == 60) {
	    			mid_adapter = new ArrayWheelAdapter<String>(new String[]{"0'"});
	    			middle.setAdapter(mid_adapter);
	    			middle.setCurrentItem(0);
	    			middle.setCyclic(false);
				}else {
	    			mid_adapter = new ArrayWheelAdapter<String>(middle_value);
	    			middle.setAdapter(mid_adapter);
	    			middle.setCyclic(true);
				}
	    	}
	    };
	    front.addChangingListener(frontListener);
	    // With a starting value of 60°30'N, this call replaces the preselected 30' with 0'.
	    frontListener.onChanged(front, 0, front.getCurrentItem()); // 打开时已是60°也一样
	    middle.addChangingListener(new OnWheelChangedListener() {
	    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    	}
	    });
	    back.addChangingListener(new OnWheelChangedListener() {
	    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    	}
	    });
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// Indexing middle_value with the minute wheel's position also works while the
				// one-entry adapter is shown, because the position is then 0 and middle_value[0]
				// is "0'". Picking 12°, 34' and N yields "12°34'N", the same format the
				// constructor parses.
				addStr =front_value[front.getCurrentItem()]+middle_value[middle.getCurrentItem()]+back_value[back.getCurrentItem()]; 
				// With the one-argument constructor the listener is null, so the choice is not
				// reported.
				if (addStr != null && listener != null) {
					listener.refreshPriorityUI(addStr);
				}
			}
		});
	}
    
	public interface PriorityListener{
		/**
		 * 刷新UI界面
		 */
		public void refreshPriorityUI(String latitude);
	}
}
