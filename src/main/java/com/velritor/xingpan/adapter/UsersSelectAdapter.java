/*
 * Turns a list of User objects into cells wired to three caller-supplied listeners: listener_goon
 * on the whole cell, and listener_edit and listener_del on the two icons. Each of these views
 * carries its cell's User as tag. getView inflates a fresh row on every call. A long press on an
 * eligible cell switches on edit mode and shows that cell's icons with a shake and fade-in. It
 * also leaves isShowEdit true, so rows built later show the icons too. A User whose name equals a
 * fixed label is drawn as an add cell instead of a portrait.
 */
package com.velritor.xingpan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.model.User;
import com.velritor.xingpan.tool.LocalUserService;
import com.velritor.xingpan.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表数据
 */
public class UsersSelectAdapter extends BaseAdapter {
    Context context;

    List<User> showList;
    /**
     * Set by setCurrentState or by a long press and read when rows are built; a long press never
     * clears it, only setCurrentState(false) does.
     */
    private boolean isShowEdit = false;
    private View.OnClickListener listener_del;
    private View.OnClickListener listener_edit;
    private View.OnClickListener listener_goon;

    public UsersSelectAdapter(Context context, View.OnClickListener listener_del, View.OnClickListener listener_edit, View.OnClickListener listener_goon) {
        this.context = context;
        this.listener_del = listener_del;
        this.listener_edit = listener_edit;
        this.listener_goon = listener_goon;
        this.showList = new ArrayList<User>(0);
    }
    public void setCurrentState(boolean isShowEdit){
        this.isShowEdit = isShowEdit;
    }

    /**
     * Lets callers see whether a long press has turned edit mode on, since the adapter can change
     * the flag itself.
     */
    public boolean getCurrentState(){
        return this.isShowEdit;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so no visibility left by an earlier row carries over, at
        // the cost of inflating and looking up children each time.
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_users_select, null);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.rl_all = (RelativeLayout) rowView.findViewById(R.id.rl_all);
        viewHolder.iv_edit = (ImageView) rowView.findViewById(R.id.iv_edit);
        viewHolder.iv_del = (ImageView) rowView.findViewById(R.id.iv_del);
        viewHolder.rl_all = (RelativeLayout) rowView.findViewById(R.id.rl_all);
        viewHolder.iv_portrait = (ImageView) rowView.findViewById(R.id.iv_portrait);
        viewHolder.iv_bg = (ImageView) rowView.findViewById(R.id.iv_bg);
        viewHolder.iv_add = (ImageView) rowView.findViewById(R.id.iv_add);
        viewHolder.tv_nickname = (TextView) rowView.findViewById(R.id.tv_nickname);
        rowView.setTag(viewHolder);

        User user = (User) getItem(i);

        // The shared listeners read these tags to learn which User was tapped.
        viewHolder.rl_all.setTag(showList.get(i));
        viewHolder.iv_edit.setTag(showList.get(i));
        viewHolder.iv_del.setTag(showList.get(i));

        viewHolder.rl_all.setOnClickListener(listener_goon);
        viewHolder.iv_del.setOnClickListener(listener_del);
        viewHolder.iv_edit.setOnClickListener(listener_edit);
        // 第一项和当前登录用户不可长按编辑
        if (i != 0 && !(i == 1 && showList.get(i).getId().equals(LocalUserService.getUserInfo().getId()))){
            // Reached only for positions other than 0, and at position 1 only when that User's id
            // differs from the logged-in user's. The current user at any other position is not
            // excluded.
            if (isShowEdit) {// 编辑状态下重建的格子也显示编辑、删除
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
                viewHolder.iv_del.setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
            }
            // The listener captures this row's viewHolder, so only the pressed cell animates;
            // other visible cells keep hidden icons until getView rebuilds them.
            viewHolder.rl_all.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Once edit mode is on, further long presses do nothing but are still consumed
                    // by returning true, so no click follows them.
                    if(!isShowEdit){
                        isShowEdit = true;
                        viewHolder.iv_edit.setVisibility(View.VISIBLE);
                        viewHolder.iv_del.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
                        // The cell shakes using the shake_x resource while each icon fades from
                        // alpha 0 to 1 over 1000 ms, each with its own AnimationSet.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
                        viewHolder.rl_all.startAnimation(animation);
                        AnimationSet animationSet = new AnimationSet(true);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setDuration(1000);
                        animationSet.setStartOffset(0);
                        viewHolder.iv_edit.startAnimation(animationSet);

                        AnimationSet animationSet1 = new AnimationSet(true);
                        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
                        animationSet1.addAnimation(alphaAnimation1);
                        animationSet1.setDuration(1000);
                        animationSet1.setStartOffset(0);
                        viewHolder.iv_del.startAnimation(animationSet1);

                    }
                    return true;
                }
            });
        }

        // The null check guards the equals call; a placeholder cell shows only the add image and
        // never sets the nickname text.
        if(user.getName()!=null&&user.getName().equals("添加用户")){

            viewHolder.iv_bg.setVisibility(View.INVISIBLE);
            viewHolder.iv_portrait.setVisibility(View.INVISIBLE);
            viewHolder.iv_add.setVisibility(View.VISIBLE);
        }else{
            // 用户图标加载
            ImageManager.getInstance().get("https://api.starchart.example" + user.getPhoto(),
                    viewHolder.iv_portrait, R.drawable.default_user);
            if (user.getName() != null) {
                viewHolder.tv_nickname.setText(user.getName());
            } else {
                viewHolder.tv_nickname.setText(user.getAcc());
            }
            // Gender "1" picks lq_selecter_small and any other value fq_selecter_small; unlike the
            // name, getGender() is not null-checked.
            if (user.getGender().equals("1")) {
                viewHolder.iv_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lq_selecter_small));
            } else {
                viewHolder.iv_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fq_selecter_small));
            }
        }
        return rowView;
    }

    class ViewHolder {
        RelativeLayout rl_all;
        ImageView iv_portrait;
        ImageView iv_add;
        ImageView iv_edit;
        ImageView iv_del;
        ImageView iv_bg;
        TextView tv_nickname;
    }
}
