/*
 * Shows the entries listed for the user id held by the application object, rebuilding them on
 * every resume. The server returns a JSON array whose last element carries a comma-separated type
 * list in "ret", and each earlier element becomes a MyPackageBean according to the type at the
 * same index. The beans go to a new MyPackageListViewAdapter on the list, and the image view's
 * background switches between an empty-state drawable and white. A progress dialog is opened once
 * in onCreateView and closed by the reply or error listener; onPause cancels any request tagged
 * with this fragment.
 */
package com.brivivan.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.MyPackageListViewAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.MyPackageBean;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的礼包模块
 */
public class PackageMyPackageFragment extends Fragment {
    private RequestQueue mqueue; // volley请求队列
    private Mapplication mapplication;
    private ListView mlistview;
    /**
     * Type tags taken from the last array element, read by position so tag i describes array
     * element i.
     */
    private List<String> list;
    /**
     * Rows handed to the adapter; filled only inside the response listener.
     */
    private List<MyPackageBean> mlist;
    private ProgressDialog m_dialog;
    /**
     * Its background doubles as the empty-state indicator, set after every reply.
     */
    private ImageView layout_background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not cancelable, so the back key cannot close it; only the reply or error listener does.
        m_dialog = new ProgressDialog(getActivity());
        m_dialog.setMessage("拼命加载中...");
        m_dialog.setCancelable(false);
        m_dialog.show();
        mqueue = MVolley.getRequestQueue();
        mapplication = (Mapplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_package_mypackage, null);
        list = new ArrayList<String>();
        mlist = new ArrayList<MyPackageBean>();
        init(view);
        return view;
    }

    private void init(View view) {
        layout_background = (ImageView) view.findViewById(R.id.layout_mypackage);
        mlistview = (ListView) view.findViewById(R.id.lv_common_view);
    }

    @Override
    public void onResume() {
        // A new list, so the adapter on screen keeps its rows until the refreshed one replaces it.
        mlist = new ArrayList<MyPackageBean>();
        // Rebuilt on each resume, so the current user id from the application object is always
        // sent.
        String url = "http://203.0.113.8:8080/apk8/myfuli?uid=" + mapplication.getUserID();
        netWork(url);
        super.onResume();
        MobclickAgent.onPageStart("MypackageScreen");
    }

    private void netWork(String url) {
        // Volley calls both listeners on the main thread, so they may touch views directly.
        StringRequest request_wr = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String reString) {
                try {
                    JSONArray jsonArray = new JSONArray(reString);
                    int size = jsonArray.length();
                    Log.i("======jsonarray======", size + "");
                    // The last element is metadata, not an entry: for a 3-element array with ret
                    // "gif,qq", types is ["gif","qq"] and the loop reads elements 0 and 1.
                    String[] types = jsonArray.getJSONObject(size - 1).getString("ret").split(",");
                    // A fixed-size list backed by the split array.
                    list = Arrays.asList(types);
                    Log.i("======jsonarray======", list.toString());

                    // Stops before size - 1 so the metadata element is never parsed as an entry.
                    for (int i = 0; i < size - 1; i++) {
                        if (list.get(i).equals("gif")) {
                            JSONObject jObject = jsonArray.getJSONObject(i).getJSONObject("gif");
                            MyPackageBean bean = new MyPackageBean();
                            bean.setIcoUrl(jObject.getString("gift_Img"));
                            bean.setNumber(jObject.getString("code_Num"));
                            bean.setName(jObject.getString("gift_Name"));
                            bean.setTime(jObject.getString("code_Convert_Time"));
                            bean.setpName(jObject.getString("game_Name"));
                            // Only gift entries set show to true; every other type sets it to
                            // false.
                            bean.setShow(true);
                            mlist.add(bean);
                        } else if (list.get(i).equals("qq")) {
                            JSONObject jObject = jsonArray.getJSONObject(i).getJSONObject("qq");
                            MyPackageBean bean = new MyPackageBean();
                            bean.setIcoUrl(jObject.getString("qq_Img"));
                            // The exchange code picks a fixed price and name, e.g. "2" gives
                            // 兑换价:9600 and 10Q币; any other code leaves number and name unset.
                            if (jObject.getString("qq_Convert_Num").equals("1")) {
                                bean.setNumber("兑换价:4900");
                                bean.setName("5Q币");
                            } else if (jObject.getString("qq_Convert_Num").equals("2")) {
                                bean.setNumber("兑换价:9600");
                                bean.setName("10Q币");
                            } else if (jObject.getString("qq_Convert_Num").equals("3")) {
                                bean.setNumber("兑换价:47000");
                                bean.setName("50Q币");
                            }
                            bean.setTime(jObject.getString("qq_Convert_Time"));
                            bean.setShow(false);
                            mlist.add(bean);
                        } else if (list.get(i).equals("phone")) {
                            JSONObject jObject = jsonArray.getJSONObject(i).getJSONObject("phone");
                            MyPackageBean bean = new MyPackageBean();
                            bean.setIcoUrl(jObject.getString("phone_Img"));
                            // Same mapping for phone credit, e.g. "3" gives 50元 at 兑换价:47500.
                            if (jObject.getString("phone_Convert_Num").equals("1")) {
                                bean.setNumber("兑换价:9650");
                                bean.setName("10元");
                            } else if (jObject.getString("phone_Convert_Num").equals("2")) {
                                bean.setNumber("兑换价:19200");
                                bean.setName("20元");
                            } else if (jObject.getString("phone_Convert_Num").equals("3")) {
                                bean.setName("50元");
                                bean.setNumber("兑换价:47500");
                            }
                            bean.setTime(jObject.getString("phone_Convert_Time"));
                            bean.setShow(false);
                            mlist.add(bean);
                        } else if (list.get(i).equals("matter")) {
                            JSONObject jObject = jsonArray.getJSONObject(i).getJSONObject("matter");
                            MyPackageBean bean = new MyPackageBean();
                            bean.setIcoUrl(jObject.getString("matter_img"));
                            // The price here comes from the server value itself, prefixed with the
                            // same label as the fixed prices.
                            bean.setNumber("兑换价:" + jObject.getString("matter_convert_jinbi"));
                            bean.setTime(jObject.getString("convert_Time"));
                            bean.setName(jObject.getString("matter_Name"));
                            bean.setShow(false);
                            mlist.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty list, including one left empty by a parse failure, shows the
                // empty-state drawable.
                if (mlist.size() < 1) {
                    layout_background.setBackgroundResource(R.drawable.null_background);
                } else {
                    layout_background.setBackgroundColor(Color.WHITE);
                }
                // A fresh adapter is built over mlist on every reply.
                final MyPackageListViewAdapter adapter = new MyPackageListViewAdapter(
                        getActivity(), mlist);
                adapter.notifyDataSetChanged();
                mlistview.setAdapter(adapter);
                m_dialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list and background keep whatever the last reply set; only the
                // dialog is closed.
                Log.e("==========volley==========", error + "");
                m_dialog.cancel();
            }
        });
        // The tag lets onPause's cancelAll(this) find this request.
        request_wr.setTag(this);
        mqueue.add(request_wr);
    }

    @Override
    public void onPause() {
        // A reply after the page is left would build its adapter with no activity; onResume asks again.
        mqueue.cancelAll(this);
        super.onPause();
        MobclickAgent.onPageEnd("MypackageScreen");
    }
}
