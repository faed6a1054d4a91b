/*
 * Binds anchor posts to ListView rows. getView reuses a row through its ViewHolder, starts two
 * image requests on the shared Volley ImageLoader (the post background and the anchor icon), then
 * fills the name, title and read count. maxIndex persists across calls and limits the entry
 * animation to positions beyond the highest one shown so far. The adapter sets no click listeners.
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
import com.brivivan.bean.ZhuBoMainBean;
import com.brivivan.utils.MVolley;

import java.util.List;

/**
 * Anchor post rows: the post picture, the anchor's icon and name, the post title and its read
 * count. Taps are handled by the activity.
 */
public class ZhuBoMainListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This list is held by reference and not copied; rows appended by the caller appear after
     * notifyDataSetChanged.
     */
    private List<ZhuBoMainBean> mList;
    private ImageLoader imageLoader;

    //动画标示
    private int maxIndex = 0;

    public ZhuBoMainListViewAdapter(Context context, List<ZhuBoMainBean> list) {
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
        // The position doubles as the id, so an id is only stable while no item is inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_zhubo_main_item, null);
            viewHolder.background = (ImageView) convertView
                    .findViewById(R.id.im_zhubo_main_item_background);
            viewHolder.userIcon = (ImageView) convertView
                    .findViewById(R.id.im_zhubo_main_item_usericon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_zhubo_main_item_name);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_zhubo_main_item_title);
            viewHolder.readNum = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_main_item_readnum);
            convertView.setTag(viewHolder);
        } else {
            // This is the ViewHolder stored as the tag when the row was first inflated, so reused
            // rows skip the view lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ZhuBoMainBean bean = mList.get(position);

        // Each request is bound to its own ImageView with the item_picture placeholder for loading
        // and error, so a recycled row shows placeholders in both image slots until the new images
        // arrive.
        imageLoader.get(bean.getImageBackgournd(), ImageLoader.getImageListener(
                viewHolder.background, R.drawable.item_picture, R.drawable.item_picture));
        imageLoader.get(bean.getUserIcon(), ImageLoader.getImageListener(
                viewHolder.userIcon, R.drawable.item_picture, R.drawable.item_picture));

        viewHolder.name.setText(bean.getName());
        viewHolder.title.setText(bean.getTitle());
        // Every text field is set on each bind, since a recycled row still holds the previous
        // post's text.
        viewHolder.readNum.setText(bean.getReadNum());

        // maxIndex only grows, so each position animates once, the first time the list reaches it.
        if (position > maxIndex) {
            // With maxIndex at 3 after the first screen, showing position 4 animates it and raises
            // maxIndex to 4; position 2 shown again does not animate.
            maxIndex = position;
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.animation_listview);
            // A fixed 500 ms overrides whatever duration the animation resource declares.
            anim.setDuration(500);
            convertView.setAnimation(anim);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView background;
        ImageView userIcon;
        TextView name;
        TextView title;
        TextView readNum;
    }
}
