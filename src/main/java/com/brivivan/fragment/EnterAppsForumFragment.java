/*
 * Shows the comment list of one game's forum and lets the user post to it. onCreateView inflates
 * the layout and a footer row, then netComment fetches page one for the game id held by the
 * application object. Scrolling the list to the footer while idle calls pagination for the next
 * page, guarded by isEnter. Posting URL-encodes the text, allows one submission per five seconds,
 * clears the list and resets index to 1, and netReComment's success reloads through pagination.
 * All requests go through the shared Volley queue and append parsed JSON objects to
 * m_forumCommentBeans, with index advancing after each page reply that pagination or netComment
 * handles.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.ForumCommentListViewaAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.ForumCommentBean;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: EnterAppsForumFragment.java
 * @Description: 这是游戏详情界面中游戏论坛的Fragment
 */
public class EnterAppsForumFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Set in onAttach before onCreateView runs; used there to inflate the footer and later to
     * build each adapter.
     */
    private Context mContext;
    /**
     * Footer row holding a progress bar and text; its list position equals the adapter count,
     * which the scroll check relies on.
     */
    private View loadMoreView;
    private RequestQueue m_queue;
    private List<ForumCommentBean> m_forumCommentBeans; // 评论列表集合
    private ForumCommentListViewaAdapter m_adapter; // 评论列表适配器

    private Mapplication mapplication;
    /**
     * Cleared before a scroll-triggered page request and set back only when pagination gets a
     * reply other than "0" or an error, so one scroll load is in flight at a time and a "0" reply
     * stops further scroll loads.
     */
    private boolean isEnter = true;//限制用户加载更多
    private ListView m_forum_comment; // 评论列表
    /**
     * Next page to request; starts at 1, is reset to 1 on each post, and is incremented after each
     * page reply in netComment and pagination.
     */
    private int index = 1;//第几页
    private ProgressDialog m_dialog;//提交评论时的进度对话框
    private ImageView m_imNullBackground;//没有评论时的默认图

    private TextView loadTextview;
    private ProgressBar loadProgressbar;
    /**
     * Computed in onScroll and compared with the footer position in onScrollStateChanged.
     */
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数

    private EditText m_getContent;//要评论的内容
    private Button m_speak;

    /**
     * startTiem and endTime enforce a five-second gap; endTime starts at 0 so the first post is
     * never throttled, and it changes only when a post is actually sent.
     */
    private long startTiem = 0;//本次点击评论的时间
    private long endTime = 0;//上次提交评论的时间
    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enterapps_forum, null);
        // The footer is inflated here but attached to the list only inside netComment's response.
        loadMoreView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_loading_iteam, null);
        loadProgressbar = (ProgressBar) loadMoreView.findViewById(R.id.pb_all_listview_loading_item);
        loadTextview = (TextView)  loadMoreView.findViewById(R.id.tv_all_listview_loading_item);

        m_forumCommentBeans = new ArrayList<ForumCommentBean>();
        m_queue = MVolley.getRequestQueue(); // 获取Volley请求队列实例化对象
        mapplication = (Mapplication) getActivity().getApplication();
        init(view);
        // The initial load asks for page 1, since index is still 1 here.
        String m_url = "http://203.0.113.10:8080/apk8/findbbs?gid=" + mapplication.getGameID() + "&page=" + index;
        netComment(m_url);
        onclickButton();

        return view;
    }

    @Override
    public void onDestroy() {
        // Nulling these is why netComment's callback checks the list for null before choosing the
        // empty-state image.
        m_forumCommentBeans = null;
        m_adapter = null;
        super.onDestroy();
    }

    private void onclickButton() {
        // 发表评论
        m_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimming before encoding means whitespace-only input becomes an empty string
                    // and is rejected below; the encoded text goes straight into the bm query
                    // parameter.
                    String m_content = URLEncoder.encode(m_getContent.getText().toString().trim(), "UTF-8");
                    if (TextUtils.isEmpty(m_content)) {
                        Config.setMessageDialog(getActivity(), "提示", "发布内容不能为空", "yeal~~");
                    } else {
                        startTiem = System.currentTimeMillis();//每次点击获取当前实时时间
                        // Example: a post sent at time T sets endTime to T; a click at T+3000
                        // gives 3000 < 5000 and only shows the toast, while a click at T+5000
                        // passes.
                        if (startTiem-endTime<5000) {
                            Toast.makeText(getActivity(), "评论太快拉！赶快休息一下~" , Toast.LENGTH_SHORT).show();
                        } else {
                            // The list is cleared and the page reset so the reload after posting
                            // starts over from page 1 and shows the new comment without repeating
                            // earlier pages.
                            index = 1;
                            m_forumCommentBeans.clear();
                            if (m_adapter != null) {
                                m_adapter.notifyDataSetChanged(); // 通知列表数据已清空
                            }
                            // 这是发送新评论
                            m_dialog = new ProgressDialog(getActivity());
                            m_dialog.setMessage("飞速提交中...");
                            m_dialog.show();
                            String commentUrl = "http://203.0.113.10:8080/apk8/addbbs?gid=" + mapplication.getGameID() + "&uid=" + mapplication.getUserID() + "&bm=" + m_content;
                            netReComment(commentUrl);
                            // Recorded at dispatch, not on server success, so a failed post still
                            // counts toward the five-second wait.
                            endTime = startTiem;
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init(View v) {
        m_getContent = (EditText) v.findViewById(R.id.ed_forum_getcontent);
        m_speak = (Button) v.findViewById(R.id.btn_forum_speak);
        m_speak.setText("发表");
        // 评论列表
        m_forum_comment = (ListView) v.findViewById(R.id.lv_forum_comment);
        m_imNullBackground = (ImageView) v.findViewById(R.id.im_forum_null_background);
        m_forum_comment.setOnScrollListener(this);
    }

    public void netComment(String url) {

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String reString) {
                try {
                    // The reply is parsed as a JSON array of objects with userName, bbsMessage and
                    // bbsTime; a parse failure jumps to the catch.
                    JSONArray jsonArray = new JSONArray(reString);
                    int j = jsonArray.length();
                    // Fewer than 10 results means this is the last page, so the footer's spinner
                    // and text are hidden.
                    if (reString.equals("0") || j < 10) {
                        loadProgressbar.setVisibility(View.GONE);
                        loadTextview.setVisibility(View.GONE);

                    }
                    for (int i = 0; i < j; i++) {
                        ForumCommentBean bean = new ForumCommentBean();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bean.setUserName(jsonObject.getString("userName"));
                        bean.setContent(jsonObject.getString("bbsMessage"));
                        bean.setTime(jsonObject.getString("bbsTime"));

                        m_forumCommentBeans.add(bean);
                    }
                    m_forum_comment.addFooterView(loadMoreView);//为listview加入页脚
                    if (m_forumCommentBeans != null) {
                        // A new adapter is built over the same list object, so later pages
                        // appended to that list are what the adapter shows.
                        m_adapter = new ForumCommentListViewaAdapter(mContext, m_forumCommentBeans); // 评论适配器实例化对象
                        m_forum_comment.setAdapter(m_adapter);

                    }
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try, so the empty-state image is updated even when parsing
                // failed; an empty or nulled list shows it.
                if (m_forumCommentBeans != null) {
                    if (m_forumCommentBeans.size() < 1) {
                        m_imNullBackground.setVisibility(View.VISIBLE);
                    } else {
                        m_imNullBackground.setVisibility(View.GONE);
                    }

                } else {
                    m_imNullBackground.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", "" + error);
            }
        });

        m_queue.add(request);// 发送请求
    }

    public void netReComment(String url) {

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String reString) {

                Log.i("--------", reString);
                // index was reset to 1 when the post was sent, so this reload normally fetches
                // page 1 into the cleared list.
                String url = "http://203.0.113.10:8080/apk8/findbbs?gid=" + mapplication.getGameID() + "&page=" + index;
                pagination(url);

                m_getContent.setText(""); // 发送成功，将文本框内容置为空
                // Both listeners cancel the dialog, so it closes whether the post succeeds or
                // fails.
                m_dialog.cancel(); // 将进度条对话框取消
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", "" + error);
                m_dialog.cancel(); // 提交失败也要取消进度条对话框
            }
        });
        m_queue.add(request);// 发送请求
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library records time spent on this
        // screen.
        MobclickAgent.onPageStart("ForumScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForumScreen");
    }

    //监听滚动事件
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Adapter position of the last row on screen; for example, first row 5 with 6 visible rows
        // gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        Log.i("firstVisibleItem", "" + firstVisibleItem);
        Log.i("visibleItemCount", "" + visibleItemCount);
        Log.i("visibleLastIndex", "" + visibleLastIndex);
    }

    //滚动监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Before the first reply arrives there is no adapter and nothing to page.
        if (m_adapter == null) {
            return; // 数据尚未加载
        }
        int itemsLastIndex = m_adapter.getCount() - 1;  //数据集最后一项的索引
        // The footer sits one past the last comment, so with 10 comments loaded the footer is
        // position 10 and paging fires only when that row is the last one visible once scrolling
        // stops.
        int lastIndex = itemsLastIndex + 1; //加上底部的loadMoreView项
        Log.i("scrollState", "" + scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            //如果滚动到最后一行
            Log.i("LOADMORE", "loading...");
            if (isEnter) {
                isEnter = false;
                String loadPaginationUrl = "http://203.0.113.10:8080/apk8/findbbs?gid=" + mapplication.getGameID() + "&page=" + index;
                pagination(loadPaginationUrl);

            }

        }

    }

    /**
     * 分页加载方法
     */
    public void pagination(String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String reString) {
                // The literal "0" reply marks that no comments remain: the spinner hides and the
                // footer text changes, while index and isEnter stay as they are, so scrolling
                // requests no further page.
                if (reString.equals("0")) {
                    loadProgressbar.setVisibility(View.GONE);


                    loadTextview.setText("别翻了真没有了!");
                    Log.i("===跳出去了===", reString);
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(reString);
                        int j = jsonArray.length();
                        // A page shorter than 10 is treated as the last one, yet isEnter is still
                        // reset below, so scrolling to the footer can request the next page again.
                        if (j < 10) {
                            loadProgressbar.setVisibility(View.GONE);

                            loadTextview.setText("别翻了真没有了!");
                        }
                        for (int i = 0; i < j; i++) {
                            ForumCommentBean bean = new ForumCommentBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bean.setUserName(jsonObject.getString("userName"));
                            bean.setContent(jsonObject.getString("bbsMessage"));
                            bean.setTime(jsonObject.getString("bbsTime"));

                            m_forumCommentBeans.add(bean);
                        }
                        // With fewer than two comments, as after posting the first comment to an
                        // empty forum, the empty-state image is also updated; both branches bind a
                        // new adapter over the shared list.
                        if (m_forumCommentBeans.size() < 2) {
                            m_adapter = new ForumCommentListViewaAdapter(mContext, m_forumCommentBeans); // 评论适配器实例化对象
                            m_forum_comment.setAdapter(m_adapter);
                            if (m_forumCommentBeans.size() < 1) {
                                m_imNullBackground.setVisibility(View.VISIBLE);
                            } else {
                                m_imNullBackground.setVisibility(View.GONE);
                            }
                            m_adapter.notifyDataSetChanged();

                        } else {
                            m_adapter = new ForumCommentListViewaAdapter(mContext, m_forumCommentBeans); // 评论适配器实例化对象
                            m_forum_comment.setAdapter(m_adapter);
                            m_adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing threw, so the page number advances either way.
                    index++;
                    isEnter = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", "" + error);
                isEnter = true; // 加载失败，允许下次滚动重试
            }
        });

        m_queue.add(request);

    }
}
