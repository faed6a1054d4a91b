/*
 * Binds a post's comments to ListView rows. getView reuses rows through a ViewHolder tag, requests
 * the commenter's icon from the shared Volley ImageLoader with a placeholder, sets the name,
 * floor, time and content, and animates rows on first appearance. maxIndex is the only state kept
 * between calls, and it grows as the list is scrolled further.
 */
package com.brivivan.adapter;

import android.content.Context;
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
import com.brivivan.bean.ZhuBoPingLunBean;
import com.brivivan.utils.MVolley;

import java.util.List;

/**
 * Comment rows of a post: the commenter's icon and name, the floor, the time and the comment.
 */
public class ZhuBoXiangQingPingLunAlotsOfListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list kept by reference; the adapter never changes it.
     */
    private List<ZhuBoPingLunBean> mList;
    private ImageLoader imageLoader;

    //动画标示
    private int maxIndex = 0;

    public ZhuBoXiangQingPingLunAlotsOfListViewAdapter(Context context,
            List<ZhuBoPingLunBean> list) {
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
        // The id is just the position, so it names the same comment only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_zhubo_pinglun_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.im_zhubo_pinglun_item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_zhubo_pinglun_item_name);
            viewHolder.lou = (TextView) convertView.findViewById(R.id.tv_zhubo_pinglun_item_lou);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_zhubo_pinglun_item_time);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_pinglun_item_content);
            convertView.setTag(viewHolder);
        } else {
            // The tag holds the ViewHolder that was created when the row was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ZhuBoPingLunBean bean = mList.get(position);

        // The placeholder covers loading and failure, so a reused row never keeps the previous
        // commenter's icon once this request is started.
        imageLoader.get(bean.getIcon(), ImageLoader.getImageListener(viewHolder.icon,
                R.drawable.item_picture, R.drawable.item_picture));

        viewHolder.name.setText(bean.getName());
        // The floor text is set on every bind together with the other fields, since a recycled row
        // still holds the previous comment's values.
        viewHolder.lou.setText(bean.getLou());
        viewHolder.time.setText(bean.getTime());
        viewHolder.content.setText(bean.getContent());

        // maxIndex only grows, so each position animates once, the first time the list reaches it.
        if (position > maxIndex) {
            // maxIndex starts at 0, so the first row never animates; after rows up to 7 have been
            // shown, only positions 8 and above animate.
            maxIndex = position;
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.animation_listview);
            anim.setDuration(500);
            convertView.setAnimation(anim);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView lou;
        TextView time;
        TextView content;
    }
}
