/*
 * Shows a paged list of apps for one hot tag, fetched as JSON arrays from the findtag endpoint.
 * onCreateView takes the tag ID from the arguments, URL-encodes its text, resets paging state, and
 * then runs init and netWork for page 1. The first response builds the entries, adds the loading
 * footer and the adapter, installs the click handler and dismisses the progress dialog. After
 * that, onScrollStateChanged calls pagination when scrolling stops at the footer. The page
 * handlers and scroll callbacks share m_appBens, index, isEnter and the footer views, and isEnter
 * allows at most one page request at a time.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.adapter.ClassifyShowListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签页--热门标签布局--热门标签---热门推荐的Fragment
 */
public class ClassifyHotTag_HotRecommendedFragment extends Fragment implements AbsListView.OnScrollListener{

    private ListView m_mainListview;
    /**
     * Shared by the adapter and the click handler; each page's parsed entries are appended in the
     * order received.
     */
    private ArrayList<HomeAppBean> m_appBens;
    protected ClassifyShowListViewAdapter adapter;
    private RequestQueue m_queue;
    private ProgressDialog m_progressDialog;
    private Context mContext;
    private Mapplication mapplication;
    // 控制pageNum
    private int index = 1;
    /**
     * Encoded tag text, set once in onCreateView and placed in every page URL.
     */
    private String classifyString;
    // 标识最后一个显示的item位置
    private int visibleLastIndex = 0;
    
    /**
     * 可见的条目数
     */
    private int visibleItemCount;
    
    /**
     * 使进入方法执行
     */
    private boolean isEnter = true;

    @Override
    public void onAttach(Activity activity) {
        // The stored activity is the context later given to the adapter.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_tag_hotrecommend, null);
        // Receives the tapped game's ID before the detail screen is started.
        mapplication = (Mapplication) getActivity().getApplication();

        // 获取传过来的ClassifyHotTag
        Bundle bundle = getArguments();
        // Read from the fragment arguments; a missing key makes Bundle.getInt return 0.
        int classID = bundle.getInt("ClassifyHotTag");
        classifyString = null;
        try {
            // Encoded as UTF-8 for the query string; if the exception occurs the field remains
            // null, and concatenation writes "null" into the URL.
            classifyString = URLEncoder
                    .encode(
                            Config.getClassifyContent(classID),
                            "UTF-8");
        } catch (UnsupportedEncodingException e) {
             e.printStackTrace(); }

        // Resetting here matters because onCreateView may run again on the same instance; the list
        // starts empty at page 1 with paging enabled.
        m_appBens = new ArrayList<HomeAppBean>();
        index = 1;
        isEnter = true;

        // The same queue carries the first request and all pagination requests.
        m_queue = MVolley.getRequestQueue();

        // Must come before netWork, which relies on the list view and the dialog that init
        // assigns.
        init(view);

        // Requests page 1; a successful response moves index to 2 for the first scroll-triggered
        // page.
        netWork("http://203.0.113.10:8080/apk8/findtag?tgn="
                + classifyString
                + "&page=" + index);
        return view;
    }

    private void init(View view) {
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setMessage("拼命加载中...");
        // Outside touches don't close the dialog; it is dismissed at the end of the first page's
        // response, or when that request fails.
        m_progressDialog.setCanceledOnTouchOutside(false);
        m_progressDialog.show();

        m_mainListview = (ListView) view.findViewById(R.id.lv_Classifyshow_view);
        // 设置加载更多
        m_mainListview.setOnScrollListener(this);
        
    }

    /**
     * 底部的进度圈和提示文字
     */
    private ProgressBar loadProgressbar;
    /**
     * Both fields are overwritten on each setFooterView call, so the handlers update the most
     * recently inflated footer.
     */
    private TextView loadTextview;

    /**
     * 请求网络进行分类展开数据
     * 
     * @param url
     */
    public void netWork(String url) {
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    // The initializer runs as the listener is constructed inside netWork, before
                    // the request is queued, so the footer fields exist before any response.
                    View v = setFooterView();

                    @Override
                    public void onResponse(String reString) {
                        // Skips all view work when the response lands after the fragment has been
                        // detached.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(reString);
                            int iSize = jsonArray.length();
                            // A first page under 10 entries has no follow-up, so the footer's
                            // spinner and text are both hidden; with 10 or more the loading footer
                            // stays visible.
                            if (iSize < 10) {
                                loadProgressbar.setVisibility(View.GONE);
                                loadTextview.setVisibility(View.GONE);
                            } else if (reString.equals("9")) {
                                loadProgressbar.setVisibility(View.GONE);
                                loadTextview.setVisibility(View.GONE);
                            }
                            // 循环获取所有的json对象
                            for (int i = 0; i < iSize; i++) {
                                // A missing key throws JSONException and stops the loop; earlier
                                // entries remain in m_appBens.
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                HomeAppBean appBean = new HomeAppBean();
                                appBean.setAppName(jsonObject
                                        .getString("game_title_2"));
                                appBean.setAppSize(jsonObject
                                        .getString("game_size"));
                                appBean.setAppMessage(jsonObject
                                        .getString("type_name"));
                                appBean.setAppimageurl(jsonObject
                                        .getString("game_img"));
                                appBean.setAppID(jsonObject.getInt("game_id"));
                                // This list stores the game_time value unchanged as the row's
                                // AapTime text.
                                appBean.setAapTime(jsonObject
                                        .getString("game_time"));
                                Log.i("===首页解析啊啊啊啊啊===",
                            			jsonObject.getString("game_test"));
                                appBean.setYijuhua(jsonObject.getString("game_test"));
                                appBean.setAppAnswer(jsonObject
                                        .getInt("da_ti_img"));
                                appBean.setAppPackage(jsonObject
                                        .getInt("li_bao_img"));

                                m_appBens.add(appBean);
                            }
                        } catch (Exception e) {
                             e.printStackTrace(); }
                        // 为ListView对象添加的View(底部)
                        m_mainListview.addFooterView(v);

                        // The adapter keeps a reference to m_appBens, which pagination appends to
                        // before notifying it.
                        adapter = new ClassifyShowListViewAdapter(
                                mContext, m_appBens);
                        m_mainListview.setAdapter(adapter);
                        // 需要一个更新第一次加载的参数
                        index++;

                        // 设置listView的点击监听
                        m_mainListview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // The footer row gets id -1 from the HeaderViewListAdapter
                                        // the list wraps around the adapter, so only real entries
                                        // pass and their id indexes m_appBens.
                                        if (id >= 0) {
                                            int gameID = m_appBens.get(
                                                    (int) id).getAppID();
                                            // 获取全局类
                                            mapplication.setGameID(gameID);

                                            // The detail screen reads nothing from this Intent, so
                                            // the ID must already be stored on the application
                                            // object.
                                            startActivity(new Intent(
                                                    getActivity(),
                                                    EnterAppsActivity.class));

                                        }
                                    }
                                });

                        // The catch block falls through, so the dialog closes even when parsing
                        // failed partway.
                        m_progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a failure no adapter exists, so onScrollStateChanged returns at
                        // once and pagination never starts.
                        Log.e("==========volley==========", "" + error);
                        if (getActivity() == null) {
                            return;
                        }
                        m_progressDialog.dismiss();
                    }
                });
        m_queue.add(request);
    }

	// 页面统计
    @Override
    public void onResume() {   
        super.onResume();
        // Matches onPageEnd in onPause to bracket the time this page is resumed.
        MobclickAgent.onPageStart("Hottag_hotrecommended_Screen"); 
    }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Hottag_hotrecommended_Screen"); 
	}
	
    /**
     * 实现onscroll事件回调的方法 来实现动态加载数据
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Last visible position including the footer; e.g. first visible 0 with 11 rows visible
        // gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        Log.i("firstVisibleItem", ""+firstVisibleItem);
		Log.i("visibleItemCount", ""+visibleItemCount);
		Log.i("visibleLastIndex", ""+visibleLastIndex);
		}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No adapter means the first page has not arrived, so there is nothing to extend.
        if (adapter == null) {
            return;
        }
		// 判断最后出现的位置是不是最后一个item
        int itemsLastIndex = adapter.getCount() - 1;
		// 最后一个出现的item的位置
		int lastIndex = itemsLastIndex + 1;
		Log.i("scrollState", ""+scrollState);
		
        // Requires both an idle list and the footer as the last visible row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                &&  visibleLastIndex == lastIndex) {
            // 加载更多的业务逻辑
            Log.i("LOADMORE", "loading...");
            // 加载更多的条目
            if (isEnter) {
                isEnter = false;
                // Cleared before requesting and set back to true after a page other than "9" is
                // handled or the request fails, so only one pagination request runs at a time.
                pagination("http://203.0.113.10:8080/apk8/findtag?tgn="
                        + classifyString
                        + "&page=" + index);
            }

        }
    }

    /**
     * 设置listview的底部信息
     * 
     * @return
     */
    public View setFooterView() {
        // getActivity must be non-null here; the call happens while netWork builds its listener in
        // onCreateView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_loading_iteam, null);
        // 底部显示的text
        loadTextview = (TextView) v
                .findViewById(R.id.tv_all_listview_loading_item);
        // 底部显示的进度条
        loadProgressbar = (ProgressBar) v.findViewById(R.id.pb_all_listview_loading_item);
        return v;
    }

    /**
     * 分页
     * 
     * @param url
     */
    public void pagination(String url) {
        // Page results are appended to m_appBens, and the existing adapter is refreshed rather
        // than replaced.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                // "9" is checked before parsing because it is not a JSON array. It marks the end
                // of the list: the footer shows the no-more text, and isEnter stays false, so no
                // further page is requested until the view is created again.
                if (string.equals("9")) {
                    Log.i("===跳出去了===", string);
                    loadProgressbar.setVisibility(View.GONE);
                    loadTextview.setText("别翻了真没有了!");
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        int iSize = jsonArray.length();
                        // A page under 10 entries shows the no-more text, but isEnter is still
                        // reset below, so another visit to the footer asks for the following page.
                        if (iSize < 10) {
                            loadProgressbar.setVisibility(View.GONE);
                            loadTextview.setText("别翻了真没有了!");
                        }
                        // 循环获取所有的json对象
                        for (int i = 0; i < iSize; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HomeAppBean appBean = new HomeAppBean();
                            appBean.setAppName(jsonObject.getString("game_title_2"));
                            appBean.setAppSize(jsonObject.getString("game_size"));
                            appBean.setAppMessage(jsonObject.getString("type_name"));
                            appBean.setAppimageurl(jsonObject.getString("game_img"));
                            appBean.setAppID(jsonObject.getInt("game_id"));
                            // Same mapping as the first page, with game_time stored as given.
                            appBean.setAapTime(jsonObject.getString("game_time"));

                            
                            Log.i("===首页解析啊啊啊啊啊===",	          		
                        			jsonObject.getString("game_test"));
                            appBean.setYijuhua(jsonObject.getString("game_test"));
                            appBean.setAppAnswer(jsonObject.getInt("da_ti_img"));
                            appBean.setAppPackage(jsonObject
                                    .getInt("li_bao_img"));
                            m_appBens.add(appBean);
                        }
                    } catch (Exception e) {
                         e.printStackTrace(); }

                    // Runs after a partial parse too, so entries read before the error become
                    // visible.
                    adapter.notifyDataSetChanged();

                    // 需要一个更新第几次加载的参数
                    index++;

                    // 允许进入方法进行执行分页操作
                    isEnter = true;

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", "" + error);
                // index stays unchanged, so the next idle scroll at the footer asks for the same
                // page again.
                isEnter = true;
            }
        });
        m_queue.add(request);
    }
}
