package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivivan.R;
import com.brivivan.bean.WangQiBean;
import com.brivivan.utils.MVolley;

import java.util.HashMap;
import java.util.List;

/**
 * Past selected goods: picture, name and like count, and a like box per row. Each change of a like
 * box reports the like state of every row position (true = liked) through getZanNumber.
 */
public class WangQiListViewAdapter extends BaseAdapter {

    /**
     * Receives the like state of every row position after each change.
     */
    public interface getZanNumber {
        void getStatic(HashMap<Integer, Boolean> map);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<WangQiBean> mList;
    private ImageLoader imageLoader;
    private getZanNumber mZanNumber;
    // 点赞状态，行号 -> 是否点赞
    private HashMap<Integer, Boolean> mZanMap = new HashMap<Integer, Boolean>();

    //动画标示
    private int maxIndex = 0;

    public WangQiListViewAdapter(Context context, List<WangQiBean> list, getZanNumber zanNumber) {
        mContext = context;
        mList = list;
        mZanNumber = zanNumber;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_wangqi_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.im_wangqi_item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_wangqi_item_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_wangqi_item_number);
            viewHolder.zan = (CheckBox) convertView.findViewById(R.id.cb_wangqi_item_zan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WangQiBean bean = mList.get(position);

        imageLoader.get(bean.getIcon(), ImageLoader.getImageListener(viewHolder.icon,
                R.drawable.item_picture, R.drawable.item_picture));

        viewHolder.name.setText(bean.getName());
        viewHolder.number.setText(bean.getNumber());

        // The listener is removed before the recycled box gets this row's state, so only a user's
        // change is reported.
        viewHolder.zan.setOnCheckedChangeListener(null);
        viewHolder.zan.setChecked(Boolean.TRUE.equals(mZanMap.get(position)));
        viewHolder.zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The receiver reads a Boolean for every row position, so rows never changed
                // (also those of pages appended later) report false.
                for (int i = 0; i < mList.size(); i++) {
                    if (!mZanMap.containsKey(i)) {
                        mZanMap.put(i, false);
                    }
                }
                mZanMap.put(position, isChecked);
                mZanNumber.getStatic(mZanMap);
            }
        });

        // maxIndex only grows, so each position animates once, the first time the list reaches it.
        if (position > maxIndex) {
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
        TextView number;
        CheckBox zan;
    }
}
