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
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;

import java.util.List;

/**
 * Ranking rows: the rank number, an icon loaded through the shared Volley ImageLoader, text fields,
 * the download count, three flag badges, and an entry animation for rows not shown before. Taps
 * are handled by the callers, which read the item at getItemId(position) == position.
 */
public class PaiHangListViewAdapter extends BaseAdapter {

    private Context m_context;
    private LayoutInflater m_inflater;
    private List<HomeAppBean> m_appMsgs;
    private ImageLoader imageLoader;

    //动画标示
    private int maxIndex = 0;

    public PaiHangListViewAdapter(Context context, List<HomeAppBean> appMsg) {
        m_context = context;
        m_appMsgs = appMsg;
        m_inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = MVolley.getImageLoader();
    }

    @Override
    public int getCount() {
        return m_appMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return m_appMsgs.get(position);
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
            convertView = m_inflater.inflate(R.layout.view_paihang_item, null);
            viewHolder.appNum = (TextView) convertView.findViewById(R.id.tv_paihang_item_num);
            viewHolder.appImage = (ImageView) convertView.findViewById(R.id.im_paihang_item_icon);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.tv_paihang_item_name);
            viewHolder.appMessage = (TextView) convertView
                    .findViewById(R.id.tv_paihang_item_content);
            viewHolder.appSize = (TextView) convertView.findViewById(R.id.tv_paihang_item_size);
            viewHolder.appTime = (TextView) convertView.findViewById(R.id.tv_paihang_item_time);
            viewHolder.appYijuhua = (TextView) convertView
                    .findViewById(R.id.tv_paihang_item_yijuhua);
            viewHolder.appTuijian = (TextView) convertView
                    .findViewById(R.id.tv_paihang_item_tuijian);
            viewHolder.appPackage = (TextView) convertView
                    .findViewById(R.id.tv_paihang_item_libao);
            viewHolder.appAnswer = (TextView) convertView.findViewById(R.id.tv_paihang_item_dati);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeAppBean bean = m_appMsgs.get(position);

        // item_picture shows while loading and on error, so a recycled row shows the placeholder
        // until its new icon arrives.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.appImage,
                R.drawable.item_picture, R.drawable.item_picture);
        imageLoader.get(bean.getAppimageurl(), imageListener);

        // 排名 (xuLieHao)
        viewHolder.appNum.setText("" + bean.getAppNum());
        viewHolder.appName.setText(bean.getAppName());
        viewHolder.appMessage.setText(bean.getAppMessage());
        viewHolder.appSize.setText(bean.getAppSize());
        // "下载" + download count, built by the callers
        viewHolder.appTime.setText(bean.getAapTime());
        viewHolder.appYijuhua.setText(bean.getYijuhua());

        // 显示推荐、答题、礼包标签: a nonzero value shows the badge. Both branches set visibility
        // because recycled rows keep the last state.
        viewHolder.appTuijian.setVisibility(bean.getAppTuijian() != 0 ? View.VISIBLE : View.GONE);
        viewHolder.appPackage.setVisibility(bean.getAppPackage() != 0 ? View.VISIBLE : View.GONE);
        viewHolder.appAnswer.setVisibility(bean.getAppAnswer() != 0 ? View.VISIBLE : View.GONE);

        // maxIndex only grows, so each position animates once, the first time the list reaches it.
        if (position > maxIndex) {
            maxIndex = position;
            Animation anim = AnimationUtils.loadAnimation(m_context, R.anim.animation_listview);
            anim.setDuration(500);
            convertView.setAnimation(anim);
        }

        return convertView;
    }

    class ViewHolder {
        TextView appNum;
        ImageView appImage;
        TextView appName, appMessage;
        TextView appSize, appTime, appYijuhua;
        TextView appTuijian, appPackage, appAnswer;
    }
}
