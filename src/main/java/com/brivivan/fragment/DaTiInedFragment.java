/*
 * Lists games returned for the packages recorded in MainActivity.mappInfos. onCreateView collects
 * each entry's package name and sends the list's string form, URL-encoded, as the gpk parameter of
 * one request. netWork parses the JSON array reply into m_appBens, sets the adapter and wires item
 * clicks. The whole result comes in one reply, with no footer or scroll loading. Tapping a game
 * stores its id in the application object and opens EnterAppsActivity.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.MainActivity;
import com.brivivan.R;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.adapter.ClassifyShowHotDownListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.ManageAppBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答题已安装Fragment
 */
public class DaTiInedFragment extends Fragment {
    private ListView m_mainListview;
    private ProgressDialog m_progressDialog;
    protected ClassifyShowHotDownListViewAdapter adapter;
    private RequestQueue m_queue;
    private ArrayList<HomeAppBean> m_appBens;
    private Context mContext;
    /**
     * Read once when the fragment object is constructed: a later reassignment of the static field
     * is not seen, though changes made to the same list are. It must be non-null by onCreateView,
     * where its size is taken.
     */
    private ArrayList<ManageAppBean> appInfos = MainActivity.mappInfos; // 获取APP包名信息
    private Mapplication mapplication;
    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datimain_ined,
                null);
        mapplication = (Mapplication) getActivity().getApplication();
        List<String> appPackage = new ArrayList<String>();// 应用包名集合
        // The size is read once before looping, so the list must not change while the loop runs.
        for (int i = 0,size = appInfos.size(); i < size; i++) {
            appPackage.add(appInfos.get(i).getAppPackage()); // 通过循环遍历获取应用包名信息
        }
        Log.i("====获取包名信息====",appPackage.toString());

        m_appBens = new ArrayList<HomeAppBean>();
        m_queue = MVolley.getRequestQueue();
        init(view);
        // The list's toString form is what gets sent. For example, packages com.a and com.b give
        // "[com.a, com.b]", which URLEncoder turns into "%5Bcom.a%2C+com.b%5D"; an empty list
        // gives "[]", sent as "%5B%5D".
        String gPKString = appPackage.toString();
        try {
            gPKString = URLEncoder.encode(gPKString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://203.0.113.10:8080/apk8/datipaihang?gpk=" + gPKString;
        netWork(url);
        return view;
    }

    // 初始化各控件
    private void init(View view) {
        m_progressDialog = new ProgressDialog(getActivity());
        m_progressDialog.setMessage("拼命加载中...");
        m_progressDialog.setCanceledOnTouchOutside(false);
        // Stays up until the success or error handler dismisses it.
        m_progressDialog.show();
        // ************** 找控件并注册 *******************
        m_mainListview = (ListView) view.findViewById(R.id.lv_datimain_ined);

    }

    // 加载数据方法
    public void netWork(String url) {
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    // 成功会调用该方法
                    public void onResponse(String reString) {
                        // A reply arriving after detachment is dropped without touching views or
                        // the dialog.
                        if (getActivity() == null) {
                            return;
                        }
                        //解析json
                        try {
                            JSONArray jsonArray = new JSONArray(reString);
                            int iSize = jsonArray.length();
                            // A missing key, or a reply that is not a JSON array, throws; the
                            // catch logs it, and entries parsed before that point remain in the
                            // list.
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
                        //加载Listview
                        adapter = new ClassifyShowHotDownListViewAdapter(
                                mContext, m_appBens);

                        // No footer is added here, so the ListView uses this adapter directly.
                        m_mainListview.setAdapter(adapter);
                        // 详情界面跳转
                        m_mainListview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        // The id is used as an index into m_appBens, so the
                                        // adapter's item ids must equal row positions.
                                        if (id >= 0) {
                                            int gameID = m_appBens.get((int)id).getAppID();
                                            // The game id goes through the application object;
                                            // only "isTiaozhuan" = 1 is put in the Intent.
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
                // A failed request leaves the list empty with no retry; only the dialog is closed.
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
        // Must match the page name passed to onPageEnd in onPause, so both calls refer to the same
        // page.
        MobclickAgent.onPageStart("DatiMain_Ined_Screen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DatiMain_Ined_Screen");
    }
}
