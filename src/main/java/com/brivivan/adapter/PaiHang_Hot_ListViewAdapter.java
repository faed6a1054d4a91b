/*
 * Binds hot ranking topics to ListView rows. getView reuses a row through its ViewHolder, loads
 * the topic picture through the shared Volley ImageLoader, sets the name and attaches a click
 * listener that opens the topic's game list. maxIndex is shared by all getView calls and decides
 * which rows play the entry animation. The list is kept by reference, so the caller's later
 * changes show after notifyDataSetChanged.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.activity.PaiHangHotListActivity;
import com.brivivan.bean.PaihangHotBean;
import com.brivivan.utils.MVolley;

import java.util.List;

/**
 * Topic rows of the hot ranking: the topic picture and name. The fragment sets no item listener,
 * so a tap on a row opens that topic's game list here.
 */
public class PaiHang_Hot_ListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list, not a copy; getCount and getView read it on every call.
     */
    private List<PaihangHotBean> mList;
    private ImageLoader imageLoader;

    //动画标示
    private int maxIndex = 0;

    public PaiHang_Hot_ListViewAdapter(Context context, List<PaihangHotBean> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = MVolley.getImageLoader();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names the same topic only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_paihang_hot_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.im_paihang_hot_item);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_paihang_hot_item_name);
            convertView.setTag(viewHolder);
        } else {
            // The tag set when the row was inflated holds the ViewHolder, so findViewById runs
            // once per row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This is final because the click listener below captures it and reads it when tapped.
        final PaihangHotBean bean = mList.get(position);

        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.image,
                R.drawable.item_picture, R.drawable.item_picture);
        // The request targets the row's ImageView, and item_picture shows while loading and on
        // error, so a recycled row does not show the previous topic's picture.
        imageLoader.get(bean.getImageurl(), imageListener);

        viewHolder.name.setText(bean.getName());

        // 进入专题游戏列表: the topic name is its title, the topic id its list key
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind and replaces the old one, so a recycled row
                // opens the topic it shows now.
                mContext.startActivity(new Intent(mContext, PaiHangHotListActivity.class)
                        .putExtra("paihangName", bean.getName())
                        .putExtra("paihangHotID", bean.getId()));
            }
        });

        // maxIndex only grows, so each position animates once, the first time the list reaches it.
        if (position > maxIndex) {
            // maxIndex starts at 0, so row 0 never animates: if the first screen shows rows 0 to
            // 5, only rows 1 to 5 animate, and scrolling back up animates none of them.
            maxIndex = position;
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.animation_listview);
            // The 500 ms set here replaces the duration given in the animation resource.
            anim.setDuration(500);
            convertView.setAnimation(anim);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
