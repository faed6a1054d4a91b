/*
 * Shows a list of games loaded page by page from an HTTP endpoint that replies with a JSON array.
 * onCreateView resets the paging state and requests page 1 through netWork, which fills m_appBens,
 * adds a loading footer, creates the adapter and sets up item clicks. onScroll records the last
 * visible position, and onScrollStateChanged calls pagination when scrolling stops with the footer
 * in view. pagination appends to the same list and refreshes the adapter. index holds the next
 * page number, and isEnter keeps paging to one request at a time.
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
import com.brivivan.adapter.ClassifyShowHotDownListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答题最热Fragment
 */
public class DaTiHotFragment extends Fragment implements AbsListView.OnScrollListener {
    private ListView m_mainListview;
    private ProgressDialog m_progressDialog;
    /**
     * Null until the first page arrives; onScrollStateChanged relies on that null to ignore
     * scrolling before then.
     */
    protected ClassifyShowHotDownListViewAdapter adapter;
    private RequestQueue m_queue;
    /**
     * Backing list shared by the adapter and both response handlers; pagination appends to it, so
     * notifyDataSetChanged shows new rows without building a new adapter.
     */
    private ArrayList<HomeAppBean> m_appBens;
    private Context mContext;
    /**
     * Number of the next page to request: 1 when the view is created, 2 after the first reply, and
     * one more after each appended page.
     */
    private int index = 1;
    private ProgressBar loadProgressbar;
    private TextView loadTextview;
    /**
     * Updated on every onScroll; these positions count the footer row as well as the data rows.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount;// 当前窗口可见项总数
    /**
     * Cleared when a page request starts. It is set back to true after a page of data is appended
     * or the request fails, so the "9" reply leaves it false and paging stops there until the
     * view is created again.
     */
    private boolean isEnter = true; // 防止重复发起分页请求
    private Mapplication mapplication;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dati_hot,
                null);
        mapplication = (Mapplication) getActivity().getApplication();
        m_appBens = new ArrayList<HomeAppBean>();
        // Resetting index and isEnter here, together with the fresh list below, makes a recreated
        // view start again from page 1 with paging enabled.
        index = 1;
        isEnter = true;
        m_queue = MVolley.getRequestQueue();
        init(view);
        String url = "http://203.0.113.10:8080/apk8/hotanswertop?page=" + index;
        netWork(url);
        return view;
    }

    // 初始化各控件
    private void init(View view) {
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setMessage("拼命加载中...");
        m_progressDialog.setCanceledOnTouchOutside(false);
        // Stays up until the first page's success or error handler dismisses it; a touch outside
        // does not cancel it.
        m_progressDialog.show();
        // ************** 找控件并注册 *******************
        m_mainListview = (ListView) view.findViewById(R.id.lv_datimain_hot);
        //**********监听事件*************
        m_mainListview.setOnScrollListener(this);

    }

    // 加载数据方法
    public void netWork(String url) {
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    // Initialised when the listener object is created inside netWork. The footer,
                    // loadProgressbar and loadTextview therefore exist before any reply arrives,
                    // and getActivity() is read while the view is being created.
                    View v = setFooterView();

                    @Override
                    // 成功会调用该方法
                    public void onResponse(String reString) {
                        // A reply can arrive after the fragment is detached; it is then dropped
                        // and the dialog is left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        //解析json
                        try {
                            JSONArray jsonArray = new JSONArray(reString);
                            int iSize = jsonArray.length();
                            // A first page with fewer than 10 entries is treated as the only page:
                            // the footer stays in the list, but its spinner and text are hidden.
                            if(iSize < 10){
                                loadProgressbar.setVisibility(View.GONE);
                                loadTextview.setVisibility(View.GONE);

                            }
                            // Each object needs every key read below. A missing key, or a reply
                            // that is not a JSON array, throws; the catch logs it, and entries
                            // added before the failure stay in the list.
                            for (int i = 0; i < iSize; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HomeAppBean appBean = new HomeAppBean();

                                appBean.setAppName(jsonObject.getString("game_title_2"));
                                appBean.setAppSize(jsonObject.getString("game_size"));
                                appBean.setAppMessage(jsonObject.getString("type_name"));
                                appBean.setAppimageurl(jsonObject.getString("game_img")); // 图片URL
                                appBean.setAppID(jsonObject.getInt("game_id")); // ID
                                Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
                                appBean.setYijuhua(jsonObject.getString("game_test"));
                                appBean.setAapTime("答题"+jsonObject.getString("dati_Num"));

                                m_appBens.add(appBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //添加页脚
                        m_mainListview.addFooterView(v);
                        //加载Listview
                        adapter = new ClassifyShowHotDownListViewAdapter(
                                mContext, m_appBens);
                        m_mainListview.setAdapter(adapter);
                        // Runs even when parsing failed, so the next request always asks for page
                        // 2.
                        index++;
                        // 详情界面跳转
                        m_mainListview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // Once a footer is added, ListView wraps the adapter, and
                                        // taps on the footer report id -1, so they are ignored.
                                        // For data rows the id is used as an index into m_appBens,
                                        // so the adapter's item id has to equal the row position.
                                        if (id >= 0) {
                                            int gameID = m_appBens.get((int)id).getAppID();
                                            // The game id goes through the application object;
                                            // only the flag "isTiaozhuan" = 1 travels in the
                                            // Intent.
                                            mapplication.setGameID(gameID);
                                            startActivity(new Intent(
                                                    getActivity(),
                                                    EnterAppsActivity.class).putExtra("isTiaozhuan",1));
                                        }
                                    }
                                });
                        m_progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败是调用
                Log.e("==========volley==========", error + "");
                // If the first page fails, adapter stays null, so scrolling never starts
                // pagination in this view.
                if (getActivity() == null) {
                    return;
                }
                m_progressDialog.dismiss();
            }
        });
        m_queue.add(request);

    }

    /**
     * Fragment的生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DatiMain_Hot_Screen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DatiMain_Hot_Screen");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        Log.i("firstVisibleItem", firstVisibleItem+"");
        Log.i("visibleItemCount", visibleItemCount+"");
        Log.i("visibleLastIndex", visibleLastIndex+"");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter == null) {
            return; // 首页数据尚未加载
        }
        int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
        // lastIndex equals adapter.getCount(), the position just after the data rows, where the
        // footer sits. With 10 rows, first visible 4 and 7 visible rows give 4 + 7 - 1 = 10, which
        // matches, so a load starts.
        int lastIndex = itemsLastIndex + 1;
        Log.i("scrollState", scrollState+"");
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
            // isEnter is cleared before the request and set again by pagination's success or error
            // handler, so repeated stops at the end send only one request at a time.
            if (isEnter){
                isEnter = false;
                pagination("http://203.0.113.10:8080/apk8/hotanswertop?page=" + index);
            }

        }

    }

    /**
     * Each call inflates a new footer and points loadProgressbar and loadTextview at its views, so
     * these fields refer to the most recently created footer.
     */
    public View setFooterView() {
        View v = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_loading_iteam, null);
        loadProgressbar = (ProgressBar) v
                .findViewById(R.id.pb_all_listview_loading_item);
        loadTextview = (TextView) v.findViewById(R.id.tv_all_listview_loading_item);
        return v;

    }

    // 分页请求数据方法
    public void pagination(String url) {
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    // 成功会调用该方法
                    public void onResponse(String reString) {
                        //解析json
                        if(reString.equals("9")){
                            // The plain reply "9" means no more pages. index is not advanced and
                            // isEnter stays false, so no further request is made until the view
                            // is created again.
                            Log.i("===跳出去了===", reString);
                            loadProgressbar.setVisibility(View.GONE);
                            loadTextview.setText("别翻了真没有了!");

                        }else {
                            try {
                                JSONArray jsonArray = new JSONArray(reString);
                                int iSize = jsonArray.length();
                                // A short page shows the end message, but isEnter is still set
                                // back to true below. Scrolling to the end again therefore
                                // requests the next page, whose reply may be the "9" marker.
                                if(iSize < 10){
                                    loadProgressbar.setVisibility(View.GONE);
                                    loadTextview.setText("别翻了真没有了!");

                                }
                                for (int i = 0; i < iSize; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HomeAppBean appBean = new HomeAppBean();

                                    appBean.setAppName(jsonObject.getString("game_title_2"));
                                    appBean.setAppSize(jsonObject.getString("game_size"));
                                    appBean.setAppMessage(jsonObject.getString("type_name"));
                                    appBean.setAppimageurl(jsonObject.getString("game_img")); // 图片URL
                                    appBean.setAppID(jsonObject.getInt("game_id")); // ID
                                    Log.i("===首页解析啊啊啊啊啊===", jsonObject.getString("game_test"));
                                    appBean.setYijuhua(jsonObject.getString("game_test"));
                                    appBean.setAapTime("答题"+jsonObject.getString("dati_Num"));

                                    m_appBens.add(appBean);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                            // As in netWork, index advances even when parsing failed, so that page
                            // is not requested again.
                            index++;
                            isEnter = true;

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败是调用
                Log.e("==========volley==========", error + "");
                // index is not advanced on failure, so the next stop at the end of the list asks
                // for the same page again.
                isEnter = true;
            }
        });
        m_queue.add(request);

    }
}
