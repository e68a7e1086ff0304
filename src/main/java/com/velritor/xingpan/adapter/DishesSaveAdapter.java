/*
 * Adapter for a list of User rows, each showing the user's name followed by a fixed suffix. The
 * list starts empty and grows through addList or addData. None of the mutators call
 * notifyDataSetChanged, so callers must. setCurrentState toggles whether the delete and edit
 * containers are shown. The delete container gets the constructor's listener, and both containers
 * carry their row's User as tag, so the listener can tell which user was clicked.
 */
package com.velritor.xingpan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.model.User;

import java.util.ArrayList;
import java.util.List;

public class DishesSaveAdapter extends BaseAdapter {
    Context context;

    List<User> showList;
    private View.OnClickListener listener;
    /**
     * Read on every getView, so a change shows only after the list redraws its rows.
     */
    private boolean isShowEdit = false;
    public DishesSaveAdapter(Context context, View.OnClickListener listener){
        this.context = context;
        this.showList = new ArrayList<User>(0);
        this.listener = listener;
    }
    public void setCurrentState(boolean isShowEdit){
        this.isShowEdit = isShowEdit;
    }
    public void addList(List<User> list){
        this.showList.addAll(list);
    }
    public void addData(User data){
        this.showList.add(data);
    }
    public void clear(){
        this.showList.clear();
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
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in their tag; only new rows inflate the layout
        // and look up children.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dishes_save, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            viewHolder.ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility because a recycled view keeps whatever state the previous
        // row left on it.
        if(isShowEdit){
            viewHolder.ll_delete.setVisibility(View.VISIBLE);
            viewHolder.ll_edit.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_delete.setVisibility(View.GONE);
            viewHolder.ll_edit.setVisibility(View.GONE);
        }
        User user = (User) getItem(i);
        viewHolder.tv_content.setText(user.getName()+"的星盘");

        viewHolder.ll_delete.setOnClickListener(listener);
        viewHolder.ll_delete.setTag(showList.get(i));
        // The edit container gets a tag, but this adapter attaches no listener to it.
        viewHolder.ll_edit.setTag(showList.get(i));

        return view;
    }
    class ViewHolder{
        LinearLayout ll_delete;
        LinearLayout ll_edit;
        TextView tv_content;
    }
}
