/*
 * Shows a paged list of items fetched from the server as JSON arrays. It loads page 1 on start,
 * then loads the next page when the user stops scrolling with the footer row as the last visible
 * position. network() fills packageBeans, adds the footer and creates the adapter; pagination()
 * appends later pages to the same list and refreshes the adapter. index holds the next page
 * number, and isEnter keeps page requests from overlapping. The adapter reports liked rows through
 * a callback that rebuilds zanIDs, and the return button sends those ids before closing; tapping a
 * row opens ShiwuInfoActivity with that row's id.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.WangQiListViewAdapter;
import com.brivivan.bean.WangQiBean;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物版往期精选
 */
public class ShiwuWangQjJingXuanActivity extends Activity implements AbsListView.OnScrollListener {
    /**
     * Shared backing list: both response handlers append to it, the adapter displays it, and the
     * row-click and like callbacks read ids from it by position.
     */
    private List<WangQiBean> packageBeans;

    private int classID;// 页面传递的ID
    private String mtitle;// 头部标题
    private ListView m_listview; // 往期精选列表
    private WangQiListViewAdapter adapter; // 适配器
    private Button m_btnreturn; // 返回按钮
    private ProgressDialog m_dialog;

    private RequestQueue mqueue;
    /**
     * Stays null until the adapter first calls back; each callback replaces it with a new set
     * holding only the ids liked at that moment.
     */
    private HashSet<Integer> zanIDs;// 点的赞号码，设置不可重复

    /**
     * Next page to request; each successful response handler increments it except on the "9" body
     * in pagination(), and error callbacks leave it unchanged.
     */
    private int index = 1;

    /**
     * Written by onScroll and compared in onScrollStateChanged against the footer's position to
     * decide whether to load more.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数

    private ProgressBar loadProgressbar;// 加载进度
    private TextView loadTextview;// 到底显示

    /**
     * Set to false just before a pagination request and back to true after a page is handled or
     * its request fails, so only one request is sent at a time.
     */
    private boolean isEnter = true;// 是否加载，加载完后才能再次加载下，为false时,意味着在加载,ture意味着加载完毕


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packagelotsof);

        // 友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        m_dialog = new ProgressDialog(this);
        m_dialog.setMessage("拼命加载中...");
        m_dialog.setCancelable(false);
        m_dialog.show();
        //加入堆栈管理
        ActivityStack.getScreenManager().pushActivity(this);
        mqueue = MVolley.getRequestQueue();
        packageBeans = new ArrayList<WangQiBean>();

        init();
        network("http://203.0.113.10:8080/apk8/selection?page=" + index);

        /**
         * 返回按钮，传递点赞id
         */
        m_btnreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == zanIDs) {
                    finish();

                } else {
                    // HashSet.toString gives a form like "[3, 7]", so removing spaces yields
                    // "[3,7]", which is appended as the query value.
                    String ids = zanIDs.toString().replaceAll(" ", "");
                    // The request is only queued; finish() runs right away and the response is
                    // ignored.
                    sendZanNumber("http://203.0.113.10:8080/apk8/goodmatter?matterGood=" + ids);
                    finish();
                    Log.i("======id=====", zanIDs.toString());
                }
            }
        });
        m_listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // HeaderViewListAdapter reports id -1 for footer rows, so this skips taps on the
                // loading footer; for data rows the position is also the index in packageBeans
                // because the list has no headers.
                if (id >= 0) {
                    Log.i("===listview--click==", id + "");
                    startActivity(new Intent(ShiwuWangQjJingXuanActivity.this, ShiwuInfoActivity.class)
                            .putExtra("shiwuID", packageBeans.get(position).getId()));
                }
            }
        });


    }

    private void init() {
        m_btnreturn = (Button) findViewById(R.id.btn_actionbar_return);
        m_btnreturn.setText("往期精选");

        // 获取网络列表或者本地信息
        m_listview = (ListView) findViewById(R.id.lv_common_view);
        m_listview.setOnScrollListener(this);


    }

    /**
     * 获取网络用volley
     *
     * @param url
     */
    private void network(String url) {

        final StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reString) {

                        try {
                            JSONArray jsonArray = new JSONArray(reString);
                            WangQiBean packageBean;
                            // The whole array is parsed in one try block, so a malformed entry
                            // stops parsing there, and entries added before it stay in the list.
                            int j = jsonArray.length();
                            for (int i = 0; i < j; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                packageBean = new WangQiBean();
                                packageBean.setName(object.getString("matter_Name"));
                                packageBean.setId(object.getInt("matter_id"));
                                packageBean.setNumber(object.getString("matter_Good"));
                                packageBean.setIcon(object.getString("matter_img"));
                                packageBeans.add(packageBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added before setAdapter, which older ListView versions require;
                        // network() is only called from onCreate, so the footer is added once.
                        m_listview.addFooterView(setFooterView());
                        adapter = new WangQiListViewAdapter(getApplicationContext(), packageBeans, new WangQiListViewAdapter.getZanNumber() {
                            @Override
                            public void getStatic(HashMap<Integer, Boolean> integerBooleanHashMap) {
                            	// The map is keyed by list position, so each position mapped to
                            	// true contributes that item's id, and duplicate ids collapse into
                            	// one.
                            	zanIDs = new HashSet<Integer>();
                                for (int i = 0; i < packageBeans.size(); i++) {
                                    if (integerBooleanHashMap.get(i)) {
                                        zanIDs.add(packageBeans.get(i).getId());
                                    }
                                }
                                Log.i("=====点赞id====", zanIDs.toString());

                            }

                        });
                        m_listview.setAdapter(adapter);
                        // After the first page index becomes 2, which is the first page
                        // pagination() asks for.
                        index++;

                        // The dialog is non-cancelable, so it is dismissed both here and in the
                        // error listener.
                        m_dialog.cancel();// 进度条消失

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", error + "");
                m_dialog.cancel();
            }
        });
        mqueue.add(request);
    }


    /**
     * 当activity 不可见时从堆栈中推出
     */
    protected void onDestroy() {
        ActivityStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Shiwu_wangqijingxuan_Screen"); // 统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Shiwu_wangqijingxuan_Screen");// 保证 onPageEnd 在onPause
        // 之前调用,
        // 因为 onPause
        // 中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Example: firstVisibleItem 3 with 8 visible rows gives visibleLastIndex 10, the position
        // of the last row on screen, which may be the footer.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1; // 最关键在此两行

        Log.i("firstVisibleItem", firstVisibleItem + "");
        Log.i("visibleItemCount", this.visibleItemCount + "");
        Log.i("visibleLastIndex", visibleLastIndex + "");
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // adapter is null until the first page response has been handled, so scrolling before then
        // never triggers paging.
        if (adapter == null) {
            return;
        }

        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        // The footer sits one position past the adapter's last row: if the adapter reports 10
        // rows, itemsLastIndex is 9 and the footer is at 10, matching visibleLastIndex only when
        // the footer is the last visible row.
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        Log.i("scrollState", scrollState + "");

        // 表示停留或者松开手，0:是停止翻屏，1：是正在拖动屏幕( *手指还在屏幕上*),2:正靠惯性在滑动
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            // 如果是自动加载,可以在这里放置异步加载数据的代码
            Log.i("LOADMORE", "loading...");

            // Cleared before the request is queued, so more idle scroll events at the footer are
            // ignored until the response or error callback sets it back.
            if (isEnter) {
                isEnter = false;


                pagination("http://203.0.113.10:8080/apk8/selection?page=" + index);


            }

        }
    }

    /**
     * 给listview设置底部的view
     *
     * @return
     */
    public View setFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The progress bar and text view are kept in fields so that pagination() can hide them or
        // change their text later; since pagination needs a non-null adapter, this has always run
        // first.
        View loadView = inflater.inflate(R.layout.view_loading_iteam, null); // 加载lordMoreView布局
        loadProgressbar = (ProgressBar) loadView.findViewById(R.id.pb_all_listview_loading_item);
        loadTextview = (TextView) loadView.findViewById(R.id.tv_all_listview_loading_item);
        return loadView;
    }

    /**
     * 向网上请求分页数据
     */
    public void pagination(String url) {


        final StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reString) {

                        // A body equal to "9" hides the footer's contents and leaves both index
                        // and isEnter unchanged; with isEnter still false, no further page is
                        // requested.
                        if (reString.equals("9")) {
                            Log.i("===跳出去了===", reString);
                            loadProgressbar.setVisibility(View.GONE);
                            loadTextview.setVisibility(View.GONE);

                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(reString);
                                WangQiBean packageBean;
                                int j = jsonArray.length();
                                // Fewer than 10 entries shows the end message, but isEnter is
                                // still reset below, so scrolling to the footer again requests the
                                // next index.
                                if (j < 10) {
                                    loadProgressbar.setVisibility(View.GONE);
                                    loadTextview.setText("别翻了真没有了!");
                                }
                                for (int i = 0; i < j; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    packageBean = new WangQiBean();
                                    packageBean.setName(object.getString("matter_Name"));
                                    packageBean.setId(object.getInt("matter_id"));
                                    packageBean.setNumber(object.getString("matter_Good"));
                                    packageBean.setIcon(object.getString("matter_img"));
                                    packageBeans.add(packageBean);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The adapter keeps a reference to packageBeans, so the new rows
                            // appear once it is notified.
                            adapter.notifyDataSetChanged();
                            index++;


                            isEnter = true;
                        }
                    }
                }, new Response.ErrorListener() {
            // An error leaves index unchanged and sets isEnter back, so a later scroll requests
            // the same page again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", error + "");
                isEnter = true;


            }
        });

        mqueue.add(request);

    }



    /**
     * 向网上传递点赞标号
     */
    public void sendZanNumber(String url) {


        // The request is sent without waiting: the success listener is empty, and the error
        // listener only logs.
        final StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reString) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("==========volley==========", error + "");


            }
        });

        mqueue.add(request);

    }
}
