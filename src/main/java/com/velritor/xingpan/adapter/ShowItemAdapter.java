/*
 * Feeds a list view with chart rows, where each SendData gives an optional icon and three text
 * columns. Rows build up through addList, which only appends. The shown code does not call
 * notifyDataSetChanged after adding, so the caller has to make the list refresh.
 */
package com.velritor.xingpan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.model.SendData;

import java.util.ArrayList;
import java.util.List;

/**
 * 星盘信息列表（星座、宫位、相位、宫头）
 */
public class ShowItemAdapter extends BaseAdapter {
	Context context;

	List<SendData> showList;

	public ShowItemAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount is 0 until the first addList.
		this.showList = new ArrayList<SendData>(0);
	}

	public void addList(List<SendData> list) {
		this.showList.addAll(list);
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int i) {
		return showList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call and the recycled view passed in is not used, so each
		// row begins with its icon visible.
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_show_info, null);
		ImageView iv_item1 = (ImageView) rowView.findViewById(R.id.iv_item1);
		TextView tv_item1 = (TextView) rowView.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) rowView.findViewById(R.id.tv_item2);
		TextView tv_item3 = (TextView) rowView.findViewById(R.id.tv_item3);

		SendData data = showList.get(i);
		// 相位和宫头没有图标
		if (data.getImageData() != 0) {
			iv_item1.setImageResource(data.getImageData());
		} else {
			iv_item1.setVisibility(View.GONE);
		}
		tv_item1.setText(data.getItemShowOne());
		tv_item2.setText(data.getItemShowTwo());
		tv_item3.setText(data.getItemShowThree());
		return rowView;
	}
}
