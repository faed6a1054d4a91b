/*
 * Shows a paged forum ranking with the signed-in user's own entry as the list header, and fetches
 * more pages while scrolling. onCreateView resets the paging state and requests the own entry.
 * That response fills genren and requests page 1, whose response fills danBeans, attaches the
 * header and footer, and creates the adapter. Whenever scrolling stops on the footer row and
 * isEnter allows it, pagination loads page index, appends it and advances index. The footer shows
 * an end message on a "9" answer, past page 6, or on a page shorter than 10.
 */
package com.brivivan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.BangDanListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.BangDanBean;
import com.brivivan.imageview.CircleImage;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangDanForumFragment extends Fragment implements AbsListView.OnScrollListener {
    private Context mContext;
    private ListView mListView;
    private View mHead;
    /**
     * Backs the adapter. Each page's entries are appended, and the adapter shares this list, so
     * notifyDataSetChanged is all that is needed to show them.
     */
    private List<BangDanBean> danBeans = new ArrayList<>();
    private BangDanListViewAdapter adapter;
    /**
     * Filled by netGetGeren from the own-entry response and drawn into the header by setHead.
     */
    private BangDanBean genren = new BangDanBean();
    private ImageLoader imageLoader;
    private RequestQueue mqueue;
    private Mapplication mapplication;
    /**
     * Page to request next: 1 for the first load, and raised by one after each page is stored.
     */
    private int index = 1;

    //LISTVIEW 加载更多
    private TextView loadTextview;
    private ProgressBar loadProgressbar;
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数
    /**
     * Stops the same page being requested twice. It is cleared when a page request goes out and
     * set again after a page is appended, or after a failed request so a later scroll retries.
     */
    private boolean isEnter = true;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mqueue = MVolley.getRequestQueue();
        imageLoader = MVolley.getImageLoader();
        mapplication = (Mapplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_bangdan_forum, null);
        mHead = inflater.inflate(R.layout.view_bangdan_geren_info, null);
        mListView = (ListView) view.findViewById(R.id.lv_bangdan_forum);
        mListView.setOnScrollListener(this);
        // A recreated view starts the list again from page 1.
        danBeans = new ArrayList<>();
        index = 1;
        isEnter = true;
        // The own-entry request runs first and page 1 is requested from its response, so the
        // header has genren's data, or its defaults, when setHead runs.
        netGetGeren("http://203.0.113.10:8080/apk8/mybbstop?uid=" + mapplication.getUserID());
        return view;
    }

    //设置个人信息
    private View setHead(View v) {
        // The views are looked up in v while mHead is returned; the only caller passes mHead, so
        // these are the same view.
        CircleImage iconView = (CircleImage) v.findViewById(R.id.imc_bangdan_geren_icon);
        TextView nameText = (TextView) v.findViewById(R.id.tv_bangdan_geren_name);
        TextView contentText1 = (TextView) v.findViewById(R.id.tv_bangdan_geren_content1);
        TextView contentText2 = (TextView) v.findViewById(R.id.tv_bangdan_geren_content2);
        TextView contentText3 = (TextView) v.findViewById(R.id.tv_bangdan_geren_content3);
        TextView contentText4 = (TextView) v.findViewById(R.id.tv_bangdan_geren_content4);
        // 网络图片的动态加载
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iconView,
                R.drawable.item_picture, R.drawable.item_picture);
        // With no own entry (empty response) there is no icon url, and the default picture stays.
        if (genren.getIcon() != null) {
            imageLoader.get(genren.getIcon(), listener);
        }
        // contentText3 receives the rank kept as text by netGetGeren.
        nameText.setText(genren.getName());
        contentText1.setText(genren.getContent1());
        contentText2.setText(genren.getContent2());
        contentText3.setText(genren.getContent3());
        contentText4.setVisibility(View.GONE);
        return mHead;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Bangdan_forum_Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Bangdan_forum_Screen");
    }

    private void netGetBangdan(String string) {
        StringRequest request = new StringRequest(string, new Response.Listener<String>() {
            @Override
            public void onResponse(String reString) {
                // First page only: it builds danBeans and then sets up the header, footer and
                // adapter that onScrollStateChanged and pagination depend on.
                Log.i("===获取信息===", reString);
                try {
                    JSONArray jsonArray = new JSONArray(reString);
                    if (reString.equals("9")) {
                        Log.i("===跳出去了===", reString);
                        loadProgressbar.setVisibility(View.GONE);
                        loadTextview.setVisibility(View.GONE);
                        return;
                    }
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BangDanBean danBean = new BangDanBean();
                        danBean.setName(jsonObject.getString("userName"));
                        danBean.setIcon(jsonObject.getString("userImg"));
                        danBean.setContent1(jsonObject.getString("userBBsNum"));
                        danBean.setContent2(jsonObject.getString("chenghao"));
                        danBean.setNumber(jsonObject.getInt("xuLieHao"));
                        danBeans.add(danBean);
                    }
                } catch (JSONException e) {
                    // A bad entry stops parsing; the rows read so far are kept, and the list setup
                    // below still runs.
                    e.printStackTrace();
                }
                // addHeaderView and addFooterView come before setAdapter, as older Android
                // versions require. The extra first and last rows are what lastIndex in
                // onScrollStateChanged adds 2 for.
                mListView.addHeaderView(setHead(mHead));
                mListView.addFooterView(setFooterView());
                adapter = new BangDanListViewAdapter(mContext, danBeans);
                mListView.setAdapter(adapter);
                // After page 1 the next scroll load asks for page 2.
                index++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // If the first page fails, no header, footer or adapter is ever set.
                Log.e("==========volley==========", "" + volleyError);
            }
        });
        mqueue.add(request);
    }

    private void netGetGeren(String string) {
        StringRequest request = new StringRequest(string, new Response.Listener<String>() {
            @Override
            public void onResponse(String reString) {
                Log.i("===个人===", reString);
                try {
                    JSONArray jsonArray = new JSONArray(reString);
                    // Only element 0 is used. An empty array throws, genren keeps null fields, and
                    // the catch lets the page request below still run.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    genren.setName(jsonObject.getString("userName"));
                    genren.setIcon(jsonObject.getString("userImg"));
                    genren.setContent1(jsonObject.getString("userBBsNum"));
                    genren.setContent2(jsonObject.getString("chenghao"));
                    genren.setContent3(jsonObject.getString("xuLieHao"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                netGetBangdan("http://203.0.113.10:8080/apk8/bbstop?page=" + index);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("==========volley==========", "" + volleyError);
            }
        });
        mqueue.add(request);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Last on-screen row position, including header and footer; for example, 3 + 6 - 1 = 8
        // when row 3 is first and six rows are visible.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        Log.i("firstVisibleItem", "" + firstVisibleItem);
        Log.i("visibleItemCount", "" + this.visibleItemCount);
        Log.i("visibleLastIndex", "" + visibleLastIndex);
    }

    /**
     * A page is fetched when scrolling becomes idle on the footer. With 10 data rows, positions
     * run header 0, data 1 to 10, footer 11, and lastIndex = (10 - 1) + 2 = 11 matches
     * visibleLastIndex.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //数据的最后一个索引
        int itemsLastIndex = adapter.getCount() - 1;
        //判断listView的最后一个索引
        //加上头部和底部两项
        int lastIndex = itemsLastIndex + 2;
        Log.i("scrollState", "" + scrollState + "");
        // 已经到达listview的最后一行
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
            //解决多次加载数据的问题
            if (isEnter) {
                //加载更多功能的代码
                isEnter = false;
                // index is read here; only a successful, accepted page in pagination moves it
                // forward.
                pagination("http://203.0.113.10:8080/apk8/bbstop?page=" + index);
            }
        }
    }

    /**
     * Inflates a new footer on each call and points loadProgressbar and loadTextview at it, so
     * pagination's messages land in the most recently added footer.
     */
    public View setFooterView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_loading_iteam, null);
        loadProgressbar = (ProgressBar) view.findViewById(R.id.pb_all_listview_loading_item);
        loadTextview = (TextView) view.findViewById(R.id.tv_all_listview_loading_item);
        return view;
    }

    //分页
    public void pagination(String string) {
        StringRequest request = new StringRequest(string, new Response.Listener<String>() {
            @Override
            public void onResponse(String reString) {
                Log.i("===分页===", reString);
                // After six pages index is 7, so this page is dropped and the end message is
                // shown. isEnter is not reset on this branch, which stops all further scroll
                // loads.
                if (reString.equals("9") || index > 6) {
                    Log.i("===跳出去了===", reString);
                    loadProgressbar.setVisibility(View.GONE);
                    loadTextview.setText("本排名仅显示前50名哦，冲刺哟~");
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(reString);
                        int length = jsonArray.length();
                        // A short page is still appended and the end message appears, but isEnter
                        // is set again below, so later scrolls keep requesting pages.
                        if (length < 10) {
                            loadProgressbar.setVisibility(View.GONE);
                            loadTextview.setText("本排名仅显示前50名哦，冲刺哟~");
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BangDanBean danBean = new BangDanBean();
                            danBean.setName(jsonObject.getString("userName"));
                            danBean.setIcon(jsonObject.getString("userImg"));
                            danBean.setContent1(jsonObject.getString("userBBsNum"));
                            danBean.setContent2(jsonObject.getString("chenghao"));
                            danBean.setNumber(jsonObject.getInt("xuLieHao"));
                            danBeans.add(danBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Because the adapter wraps danBeans directly, this refresh makes the new rows
                    // visible.
                    adapter.notifyDataSetChanged();
                    index++;
                    isEnter = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("==========volley==========", "" + volleyError);
                // Allows the next idle scroll at the bottom to retry the same page number.
                isEnter = true;
            }
        });
        mqueue.add(request);
    }
}
