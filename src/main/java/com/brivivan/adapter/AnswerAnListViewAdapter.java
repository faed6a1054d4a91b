/*
 * Binds a list of beans to rows that each show the bean's title and content. getView inflates the
 * item layout only when no recycled view is given, caches the two text views in a ViewHolder
 * stored as the view's tag, then fills them from the bean at that position.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.bean.AnswerDaAnBean;

import java.util.List;

public class AnswerAnListViewAdapter extends BaseAdapter{

	private Context m_context;
	private LayoutInflater m_inflater;
	private List< AnswerDaAnBean> m_lAnBeans;
	
	public AnswerAnListViewAdapter(Context context, List< AnswerDaAnBean> lAnBeans) {
		
		m_context = context;
		m_lAnBeans = lAnBeans;
		m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is fixed at five whatever the list size, so the list must hold at least
		// five beans or getItem and getView throw IndexOutOfBoundsException for the missing
		// positions.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return m_lAnBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			
			view = m_inflater.inflate(R.layout.view_crazyanswer_daan_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.tv_crazyanswer_daan_title);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_crazyanswer_daan_content);
			view.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.title.setText(m_lAnBeans.get(position).getTitle());
		viewHolder.content.setText(m_lAnBeans.get(position).getContent());
		
		return view;
	}
	
	class ViewHolder{
		TextView title;
		TextView content;
	}
}
