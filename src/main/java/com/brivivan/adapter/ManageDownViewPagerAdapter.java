package com.brivivan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the download manager: page i is the i-th of the given views (the windows of the embedded
 * download, installed and downloaded screens), each its own page object.
 */
public class ManageDownViewPagerAdapter extends PagerAdapter {

    private List<View> m_views;

    public ManageDownViewPagerAdapter(List<View> views) {
        m_views = views;
    }

    @Override
    public int getCount() {
        return m_views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(m_views.get(position));
        return m_views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(m_views.get(position));
    }
}
