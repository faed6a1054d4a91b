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
import com.brivivan.activity.ZhuBoXiangQingPingLunLosOfActivity;
import com.brivivan.bean.ZhuBoGeRenItemBean;
import com.brivivan.utils.MVolley;

import java.util.List;

/**
 * Post rows of an anchor's page: picture, time, title, content, read, comment and repost counts,
 * and a hot mark on the flagged row. A row tap is handled by the activity, which reads the item at
 * getItemId(position) == position; a tap on the comment count opens the post's comments.
 */
public class ZhuBoGeRenListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ZhuBoGeRenItemBean> mList;
    private ImageLoader imageLoader;

    //动画标示
    private int maxIndex = 0;

    public ZhuBoGeRenListViewAdapter(Context context, List<ZhuBoGeRenItemBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_zhubo_geren_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.im_zhubo_geren_item_icon);
            viewHolder.hot = (TextView) convertView.findViewById(R.id.tv_zhubo_geren_item_hot);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_zhubo_geren_item_time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_zhubo_geren_item_title);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_geren_item_content);
            viewHolder.readNumber = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_geren_item_readnumber);
            viewHolder.pinglun = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_geren_item_pinglun);
            viewHolder.zhuanfa = (TextView) convertView
                    .findViewById(R.id.tv_zhubo_geren_item_zhuanfa);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ZhuBoGeRenItemBean bean = mList.get(position);

        imageLoader.get(bean.getIcon(), ImageLoader.getImageListener(viewHolder.icon,
                R.drawable.item_picture, R.drawable.item_picture));

        // Both branches set visibility because recycled rows keep the last state.
        viewHolder.hot.setVisibility(bean.isShowHot() ? View.VISIBLE : View.GONE);
        viewHolder.time.setText(bean.getTime());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.content.setText(bean.getContent());
        viewHolder.readNumber.setText(bean.getReadNumber());
        viewHolder.pinglun.setText(bean.getPinglun());
        viewHolder.zhuanfa.setText(bean.getZhuanfa());

        // 查看评论. The context is the application's, which has no task of its own.
        viewHolder.pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext,
                        ZhuBoXiangQingPingLunLosOfActivity.class)
                        .putExtra("wenzhangID", bean.getId())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
        TextView hot;
        TextView time;
        TextView title;
        TextView content;
        TextView readNumber;
        TextView pinglun;
        TextView zhuanfa;
    }
}
