/*
 * Binds a list of forum comment beans to rows of the view_forum_item layout, showing each
 * comment's user name, time and content. getView inflates a row only when the list offers no
 * recycled view, and caches that row's three text views in a ViewHolder tag so later binds skip
 * the lookups.
 */
package com.brivivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.bean.ForumCommentBean;

import java.util.List;

public class ForumCommentListViewaAdapter extends BaseAdapter {

	private Context m_context;
	private LayoutInflater m_inflater;
	private List<ForumCommentBean> m_beans;

	public ForumCommentListViewaAdapter(Context context,
			List<ForumCommentBean> beans) {

		m_context = context;
		m_beans = beans;
		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return m_beans.size();
	}

	@Override
	public Object getItem(int position) {
		return m_beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		
		// A null convertView means no row is free for reuse; otherwise the recycled row's tag
		// already holds its ViewHolder, and all three texts are overwritten below so no stale
		// comment survives.
		if (convertView == null) {

			convertView = m_inflater.inflate(R.layout.view_forum_item, null);
			viewHolder = new ViewHolder();

			viewHolder.username = (TextView) convertView
					.findViewById(R.id.tv_forum_username);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_forum_time);

			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_forum_content);

			

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.username.setText(m_beans.get(position).getUserName());
		viewHolder.time.setText(m_beans.get(position).getTime());
		viewHolder.content.setText(m_beans.get(position).getContent());

	

		return convertView;
	}

	class ViewHolder {

		TextView username;
		TextView time;
		TextView content;

	}

}
