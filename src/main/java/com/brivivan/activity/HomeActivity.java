/*
 * Builds a home screen: a five-page image header that advances itself every five seconds and has a
 * row of dot radio buttons, six image tiles whose pictures and game ids come from a JSON request,
 * four buttons that open other screens, and two columns of app rows built from a list passed in
 * the launching intent. onCreate reads the two lists from the intent, finds views in init, fills
 * the header, queues the tile request and builds the rows. It then starts a download for each
 * entry the database returns from queryBoutiqueList. Most taps store a game id with setGameID on
 * the shared Mapplication object and start EnterAppsActivity with an intent that has no extras, so
 * the id travels only through the application object. Back must be pressed twice within two
 * seconds to clear stored lists, delete a directory and end the process.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.brivivan.R;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.adapter.HomeHeadViewPagerAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.HomePcitureBean;
import com.brivivan.bean.HomeSixPictureBean;
import com.brivivan.bean.SoftInfo;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.Config;
import com.brivivan.utils.MVolley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener {
    private final int PAGE_NUMBER = 5;
    private ViewPager m_vpHead;
    private LayoutInflater m_inflater;
    /**
     * Tile entries parsed from the JSON response, in array order. The list is empty until the
     * request returns, and setSixPicture maps index k to one fixed tile.
     */
    private List<HomeSixPictureBean> picturelist;
    /**
     * Dot buttons in page order, so a page index from the ViewPager is used directly as an index
     * here; it holds five, matching the five header pages.
     */
    private ArrayList<RadioButton> mradioList;
    private ImageLoader mImageLoader;
    /**
     * Header entries from the launching intent; setListViewHead and onClick read indexes 0 to 4,
     * so it needs at least five entries.
     */
    private ArrayList<HomePcitureBean> m_headImageurl;
    private TextView m_henggang;
    private RequestQueue m_queue;
    private Mapplication mapplication;
    private LinearLayout mlayout_listview1;
    private LinearLayout mlayout_listview2;
    private Button mbtn_paihang;
    private Button mbtn_pojie;
    private Button mbtn_jingdian;
    private Button mbtn_dati;
    private ImageView mIm_game0;
    private ImageView mIm_zhuanti;
    private ImageView mIm_game3;
    private ImageView mIm_game2;
    private ImageView mIm_game4;
    private ImageView mIm_game5;

    /**
     * App rows from the launching intent, split between the two column layouts by getListView.
     */
    public ArrayList<HomeAppBean> m_appBens;

    private RadioButton mpoint1;
    private RadioButton mpoint2;
    private RadioButton mpoint3;
    private RadioButton mpoint4;
    private RadioButton mpoint5;
    private long exitTime = 0; // 退出时间
    /**
     * Number of header pages the auto-scroll runnable cycles through; at 1 or less the runnable
     * stops rescheduling itself.
     */
    private int cnt = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_home);

        PushAgent.getInstance(this).onAppStart();

        // Passing false lets the update check run on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        mapplication = (Mapplication) getApplication();
        m_queue = MVolley.getRequestQueue();
        mImageLoader = MVolley.getImageLoader();
        // Both lists come from the launching intent's extras, and the rest of onCreate calls
        // size() and get() on them, so the starting activity must supply both.
        m_appBens = this.getIntent().getParcelableArrayListExtra("HomeGames");
        m_headImageurl = this.getIntent().getParcelableArrayListExtra("HomeGunDong");

        // init must run first: getListView adds rows to the layouts it looks up, and the header
        // callbacks use the dot list it builds.
        init();

        // The inflater is set before setListViewHead and getListView, which both inflate layouts
        // with it.
        m_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setListViewHead(m_headImageurl);
        // The list is created before the request is queued because the response callback appends
        // to it.
        picturelist = new ArrayList<HomeSixPictureBean>();
        sixPicture("http://203.0.113.10:8080/apk8/longimg");

        // Rows are built only when more than one app arrived; with exactly one app, neither column
        // gets a row.
        if (m_appBens.size() > 1) {
            getListView();
        }
        // 将精品下载下来
        List<SoftInfo> mAllInfos = DatabaseAdapter.getInstance(getApplicationContext())
                .queryBoutiqueList();
        // A null result starts no downloads; otherwise each entry is passed to
        // executeStartDownFile in list order.
        if (mAllInfos != null) {
            int allSoft = mAllInfos.size();
            for (int i = 0; i < allSoft; i++) {
                DownManagerService.getInstance(getApplicationContext()).executeStartDownFile(
                        mAllInfos.get(i));
            }
        }

        mapplication.isMoveImageViewShow();
    }

    /**
     * Splits m_appBens into two columns: indexes below size/2 go into mlayout_listview1 and the
     * rest into mlayout_listview2, so an odd count gives the extra row to the second column. With
     * 7 apps indexQ2 is 3, the first column shows indexes 0 to 2 and the second shows 3 to 6. Each
     * row is inflated from the same layout, filled from its bean, and opens EnterAppsActivity for
     * that bean's id.
     */
    private void getListView() {
        int index = m_appBens.size();
        int indexQ2 = index / 2;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by every row in both columns: 5 px margins on the left, top
        // and right, none below.
        params.setMargins(5, 5, 5, 0);
        for (int i = 0; i < indexQ2; i++) {
            View view = m_inflater.inflate(R.layout.view_listeview_home_item, null);
            // m_henggang is reassigned for every row, so after both loops it points at the last
            // row built; the view is hidden in each row.
            m_henggang = (TextView) view.findViewById(R.id.tv_home_henggang);
            m_henggang.setVisibility(View.INVISIBLE);
            ImageView icon = (ImageView) view.findViewById(R.id.im_listview_home_item);
            TextView name = (TextView) view.findViewById(R.id.tv_home_listview_name);
            TextView content = (TextView) view.findViewById(R.id.tv_home_listview_content);
            TextView size = (TextView) view.findViewById(R.id.tv_home_listview_content_size);
            TextView yijuhua = (TextView) view.findViewById(R.id.tv_home_yijuhua);
            ImageView tuijian = (ImageView) view.findViewById(R.id.im_tuijian);
            TextView libao = (TextView) view.findViewById(R.id.im_libao);
            TextView dati = (TextView) view.findViewById(R.id.im_dati);
            // The same drawable is shown while the icon loads and again if the load fails.
            ImageListener listener = ImageLoader.getImageListener(icon,
                    R.drawable.item_picture,
                    R.drawable.item_picture);
            mImageLoader.get(m_appBens.get(i).getAppimageurl(), listener);
            name.setText(m_appBens.get(i).getAppName());
            content.setText(m_appBens.get(i).getAppMessage());
            size.setText(m_appBens.get(i).getAppSize());
            yijuhua.setText(m_appBens.get(i).getYijuhua());
            // Each flag is an int for which any non-zero value shows its marker; the tuijian icon
            // is removed from layout with GONE, while libao and dati keep their space with
            // INVISIBLE.
            if (m_appBens.get(i).getAppTuijian() != 0) {
                tuijian.setVisibility(View.VISIBLE);
            } else {
                tuijian.setVisibility(View.GONE);
            }
            if (m_appBens.get(i).getAppPackage() != 0) {
                libao.setVisibility(View.VISIBLE);
            } else {
                libao.setVisibility(View.INVISIBLE);
            }
            if (m_appBens.get(i).getAppAnswer() != 0) {
                dati.setVisibility(View.VISIBLE);
            } else {
                dati.setVisibility(View.INVISIBLE);
            }
            mlayout_listview1.addView(view, params);
            // The loop index is copied to a final local so the listener reads the same bean when
            // tapped after the loop has moved on.
            final int in = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int appId = m_appBens.get(in).getAppID();
                    mapplication.setGameID(appId);
                    startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
                }
            });
        }
        // Same row building as the first loop, for the second half of the list.
        for (int i = indexQ2; i < index; i++) {
            View view = m_inflater.inflate(R.layout.view_listeview_home_item, null);
            m_henggang = (TextView) view.findViewById(R.id.tv_home_henggang);
            m_henggang.setVisibility(View.INVISIBLE);
            ImageView icon = (ImageView) view.findViewById(R.id.im_listview_home_item);
            TextView name = (TextView) view.findViewById(R.id.tv_home_listview_name);
            TextView content = (TextView) view.findViewById(R.id.tv_home_listview_content);
            TextView size = (TextView) view.findViewById(R.id.tv_home_listview_content_size);
            TextView yijuhua = (TextView) view.findViewById(R.id.tv_home_yijuhua);
            ImageView tuijian = (ImageView) view.findViewById(R.id.im_tuijian);
            TextView libao = (TextView) view.findViewById(R.id.im_libao);
            TextView dati = (TextView) view.findViewById(R.id.im_dati);
            ImageListener listener = ImageLoader.getImageListener(icon,
                    R.drawable.item_picture,
                    R.drawable.item_picture);
            mImageLoader.get(m_appBens.get(i).getAppimageurl(), listener);
            name.setText(m_appBens.get(i).getAppName());
            content.setText(m_appBens.get(i).getAppMessage());
            size.setText(m_appBens.get(i).getAppSize());
            yijuhua.setText(m_appBens.get(i).getYijuhua());
            if (m_appBens.get(i).getAppTuijian() != 0) {
                tuijian.setVisibility(View.VISIBLE);
            } else {
                tuijian.setVisibility(View.GONE);
            }
            if (m_appBens.get(i).getAppPackage() != 0) {
                libao.setVisibility(View.VISIBLE);
            } else {
                libao.setVisibility(View.INVISIBLE);
            }
            if (m_appBens.get(i).getAppAnswer() != 0) {
                dati.setVisibility(View.VISIBLE);
            } else {
                dati.setVisibility(View.INVISIBLE);
            }
            mlayout_listview2.addView(view, params);
            final int in = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int appId = m_appBens.get(in).getAppID();
                    mapplication.setGameID(appId);
                    startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
                }
            });
        }
    }

    /**
     * Looks up the views the screen uses, registers this activity as click handler for the buttons
     * and tiles, and widens two tiles. height is getWidthDis() times 3 divided by 2 in integer
     * math: 720 gives 1080 and 721 gives 1081. That value becomes the width of im_home_game0 and
     * im_home_zhubo.
     */
    private void init() {
        int width = mapplication.getWidthDis();
        int height = width * 3 / 2;

        mlayout_listview1 = (LinearLayout) findViewById(R.id.layout_home_listview_1);
        mlayout_listview2 = (LinearLayout) findViewById(R.id.layout_home_listview_2);

        mbtn_paihang = (Button) findViewById(R.id.btn_home_paihang);
        mbtn_paihang.setOnClickListener(this);
        mbtn_pojie = (Button) findViewById(R.id.btn_home_pojie);
        mbtn_pojie.setOnClickListener(this);
        mbtn_jingdian = (Button) findViewById(R.id.btn_home_jingdian);
        mbtn_jingdian.setOnClickListener(this);
        mbtn_dati = (Button) findViewById(R.id.btn_home_dati);
        mbtn_dati.setOnClickListener(this);

        mIm_game0 = (ImageView) findViewById(R.id.im_home_game0);
        mIm_game0.setOnClickListener(this);
        // The params are changed in place without setLayoutParams; the new width takes effect when
        // the view is first laid out, which comes after onCreate.
        ViewGroup.LayoutParams lp1 = mIm_game0.getLayoutParams();
        lp1.width = height;
        mIm_zhuanti = (ImageView) findViewById(R.id.im_home_zhubo);
        mIm_zhuanti.setOnClickListener(this);
        ViewGroup.LayoutParams lp2 = mIm_zhuanti.getLayoutParams();
        lp2.width = height;
        mIm_game2 = (ImageView) findViewById(R.id.im_home_game2);
        mIm_game2.setOnClickListener(this);
        mIm_game3 = (ImageView) findViewById(R.id.im_home_game3);
        mIm_game3.setOnClickListener(this);
        mIm_game4 = (ImageView) findViewById(R.id.im_home_game4);
        mIm_game4.setOnClickListener(this);
        mIm_game5 = (ImageView) findViewById(R.id.im_home_game5);
        mIm_game5.setOnClickListener(this);

        mpoint1 = (RadioButton) findViewById(R.id.rb_point1);
        mpoint2 = (RadioButton) findViewById(R.id.rb_point2);
        mpoint3 = (RadioButton) findViewById(R.id.rb_point3);
        mpoint4 = (RadioButton) findViewById(R.id.rb_point4);
        mpoint5 = (RadioButton) findViewById(R.id.rb_point5);

        // The order here is the page order: the dot at index n marks header page n.
        mradioList = new ArrayList<RadioButton>();
        mradioList.add(mpoint1);
        mradioList.add(mpoint2);
        mradioList.add(mpoint3);
        mradioList.add(mpoint4);
        mradioList.add(mpoint5);
    }

    /**
     * Inflates five header pages, each holding a NetworkImageView stretched with FIT_XY that loads
     * the URL at the same index of the given list, then sets up paging. Indexes 0 to 4 are read
     * without a size check, so the list must hold at least five entries; extra entries are never
     * shown.
     */
    public void setListViewHead(List<HomePcitureBean> imageurl) {
        List<HomePcitureBean> imageList = imageurl;
        Log.i("==============", imageList.toString());

        m_vpHead = (ViewPager) findViewById(R.id.vp_home_head);
        ArrayList<View> listViews = new ArrayList<View>();

        View view1 = m_inflater.inflate(R.layout.view_home_viewpager1, null);
        View view2 = m_inflater.inflate(R.layout.view_home_viewpager2, null);
        View view3 = m_inflater.inflate(R.layout.view_home_viewpager3, null);
        View view4 = m_inflater.inflate(R.layout.view_home_viewpager4, null);
        View view5 = m_inflater.inflate(R.layout.view_home_viewpager5, null);

        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);
        listViews.add(view4);
        listViews.add(view5);

        NetworkImageView niv1 = (NetworkImageView) view1.findViewById(R.id.network_image_view1);
        niv1.setScaleType(ScaleType.FIT_XY);
        NetworkImageView niv2 = (NetworkImageView) view2.findViewById(R.id.network_image_view2);
        niv2.setScaleType(ScaleType.FIT_XY);
        NetworkImageView niv3 = (NetworkImageView) view3.findViewById(R.id.network_image_view3);
        niv3.setScaleType(ScaleType.FIT_XY);
        NetworkImageView niv4 = (NetworkImageView) view4.findViewById(R.id.network_image_view4);
        niv4.setScaleType(ScaleType.FIT_XY);
        NetworkImageView niv5 = (NetworkImageView) view5.findViewById(R.id.network_image_view5);
        niv5.setScaleType(ScaleType.FIT_XY);

        // Placeholder and error image are the same drawable, so a failed load looks the same as
        // one still in progress.
        niv1.setDefaultImageResId(R.drawable.mainhome_five_picture_cache);
        niv1.setErrorImageResId(R.drawable.mainhome_five_picture_cache);
        niv1.setImageUrl(imageList.get(0).getImageUrl(), mImageLoader);

        niv2.setDefaultImageResId(R.drawable.mainhome_five_picture_cache);
        niv2.setErrorImageResId(R.drawable.mainhome_five_picture_cache);
        niv2.setImageUrl(imageList.get(1).getImageUrl(), mImageLoader);

        niv3.setDefaultImageResId(R.drawable.mainhome_five_picture_cache);
        niv3.setErrorImageResId(R.drawable.mainhome_five_picture_cache);
        niv3.setImageUrl(imageList.get(2).getImageUrl(), mImageLoader);

        niv4.setDefaultImageResId(R.drawable.mainhome_five_picture_cache);
        niv4.setErrorImageResId(R.drawable.mainhome_five_picture_cache);
        niv4.setImageUrl(imageList.get(3).getImageUrl(), mImageLoader);

        niv5.setDefaultImageResId(R.drawable.mainhome_five_picture_cache);
        niv5.setErrorImageResId(R.drawable.mainhome_five_picture_cache);
        niv5.setImageUrl(imageList.get(4).getImageUrl(), mImageLoader);

        // All five pages send taps to onClick, which tells them apart by view id.
        niv1.setOnClickListener(this);
        niv2.setOnClickListener(this);
        niv3.setOnClickListener(this);
        niv4.setOnClickListener(this);
        niv5.setOnClickListener(this);

        Log.i("==============", niv1.getHeight() + "");

        // The adapter gets the pages in listViews order, so page n shows imageList entry n.
        HomeHeadViewPagerAdapter adapter = new HomeHeadViewPagerAdapter(listViews);
        m_vpHead.setAdapter(adapter); // 填充页面适配器

        m_vpHead.setCurrentItem(0); // 设置默认的当前页面

        /* viewpage的自动滑动 */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs every 5000 ms: from page cur it moves to cur+1 while cur < cnt-1 and
                // otherwise wraps to page 0. With cnt at 5, page 3 goes to 4 and page 4 goes back
                // to 0. It checks the matching dot and reposts itself while cnt > 1.
                int cur = m_vpHead.getCurrentItem();
                Log.i("=====cur=====", cur + "");
                if (cnt > 1) {
                    if (cur < cnt - 1) {
                        Log.i("=====cur+1=====", cur + 1 + "");
                        m_vpHead.setCurrentItem(cur + 1);
                        mradioList.get(cur + 1).setChecked(true);
                    } else {
                        m_vpHead.setCurrentItem(0);
                        mradioList.get(0).setChecked(true);
                    }
                    m_vpHead.postDelayed(this, 5000);
                }

            }
        };
        // The first advance comes five seconds after setup, not at once.
        m_vpHead.postDelayed(runnable, 5000);

        // 监听viewpage的滑动事件
        m_vpHead.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Swipes by hand also arrive here, so the checked dot follows the page however it
                // changed; pos stays within 0 to 4 because the adapter has five pages.
                mradioList.get(pos).setChecked(true);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * One handler for all buttons, tiles and header pages. The tiles map to picturelist indexes 0,
     * 2, 3, 4 and 5; the tile at index 1 sends a broadcast instead. A tile whose entry has not
     * arrived does nothing. Header pages 1 to 5 map to m_headImageurl indexes 0 to 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.im_home_game0:
            if (picturelist.isEmpty()) {
                break;
            }
            mapplication.setGameID(picturelist.get(0).getGameID());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.im_home_zhubo:
            // This tile starts no activity; it sends a broadcast with action com.mengyou.package
            // and a "broadcast" extra of "package".
            Intent intent = new Intent("com.mengyou.package");
            intent.putExtra("broadcast", "package");
            sendBroadcast(intent);
            break;
        case R.id.btn_home_paihang:
            startActivity(new Intent(getApplicationContext(), PaiHangActivity.class));
            break;
        case R.id.btn_home_pojie:
            startActivity(new Intent(getApplicationContext(), PoJieActivity.class));
            break;
        case R.id.btn_home_jingdian:
            startActivity(new Intent(getApplicationContext(), JingdianActivity.class));
            break;
        case R.id.btn_home_dati:
            startActivity(new Intent(getApplicationContext(), DatiActivity.class));
            break;
        case R.id.im_home_game2:
            // Index k exists only when size > k; with three entries, taps on game3, game4 and
            // game5 do nothing.
            if (picturelist.size() <= 2) {
                break;
            }
            mapplication.setGameID(picturelist.get(2).getGameID());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.im_home_game3:
            if (picturelist.size() <= 3) {
                break;
            }
            mapplication.setGameID(picturelist.get(3).getGameID());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.im_home_game4:
            if (picturelist.size() <= 4) {
                break;
            }
            mapplication.setGameID(picturelist.get(4).getGameID());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.im_home_game5:
            if (picturelist.size() <= 5) {
                break;
            }
            mapplication.setGameID(picturelist.get(5).getGameID());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        // Header taps have no size check and rely on the five-entry precondition of
        // setListViewHead.
        case R.id.network_image_view1:
            mapplication.setGameID(m_headImageurl.get(0).getGameId());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.network_image_view2:
            mapplication.setGameID(m_headImageurl.get(1).getGameId());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.network_image_view3:
            mapplication.setGameID(m_headImageurl.get(2).getGameId());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.network_image_view4:
            mapplication.setGameID(m_headImageurl.get(3).getGameId());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        case R.id.network_image_view5:
            mapplication.setGameID(m_headImageurl.get(4).getGameId());
            startActivity(new Intent(getApplicationContext(), EnterAppsActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Handles only back key-down events and consumes them by returning true, so the default back
     * handling never runs; other keys go to the superclass. A press more than 2000 ms after
     * exitTime shows a toast and records the time; a press within 2000 ms exits. exitTime starts
     * at 0, so the first press always shows the toast. Presses at 10000 and 11500 ms exit, since
     * 1500 is not more than 2000; presses at 10000 and 12500 ms show the toast twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // These steps run before finish and System.exit(0), because nothing after
                // System.exit runs: analytics is told the process is ending, the stored task list
                // is cleared and saved, the activity stack is pushed then popped, the val
                // directory under the SD path is deleted and inVisableMoveView is called.
                MobclickAgent.onKillProcess(getApplicationContext());
                Config.clearTastList(getApplicationContext());
                Config.saveTastList(getApplicationContext());

                ActivityStack.getScreenManager().pushActivity(this);
                ActivityStack.getScreenManager().popActivity();
                File file = new File(Config.getSDPath() + "/AiMengU/aimengyou/val/");
                Config.deleteFile(getApplicationContext(), file);
                Mapplication.getInstance().inVisableMoveView();
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Queues a GET for url on the shared Volley queue and returns at once; the response is handled
     * later in the callback. The body must be a JSON array of objects, each with a string img_dri
     * and an int game_id; each object becomes a HomeSixPictureBean appended to picturelist in
     * array order.
     */
    private void sixPicture(String url) {
        StringRequest requestSixPicture = new StringRequest(url,
                new Listener<String>() {

                    @Override
                    public void onResponse(String reString) {
                        try {
                            HomeSixPictureBean bean = null;
                            // A parse error stops the loop at the first bad entry; beans added
                            // before it stay in picturelist.
                            JSONArray jsonArray = new JSONArray(reString);
                            JSONObject object;
                            int j = jsonArray.length();
                            for (int i = 0; i < j; i++) {

                                object = jsonArray.getJSONObject(i);
                                bean = new HomeSixPictureBean();
                                bean.setImageString(object.getString("img_dri"));
                                bean.setGameID(object.getInt("game_id"));
                                picturelist.add(bean);
                                bean = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the catch, so it also runs after a partial parse that still
                        // holds six entries; setSixPicture reads indexes 0 to 5.
                        if (picturelist.size() >= 6) {
                            setSixPicture();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged: picturelist stays empty, setSixPicture
                        // is never called and all tile taps are ignored.
                        Log.e("==========volley==========", error + "");
                    }
                });
        m_queue.add(requestSixPicture);
    }

    /**
     * Loads picturelist indexes 0 to 5 into game0, zhuanti, game2, game3, game4 and game5 in that
     * order, so the caller must ensure at least six entries. Each listener shows the same cached
     * drawable while loading and on error.
     */
    public void setSixPicture() {
        ImageListener listener0 = ImageLoader.getImageListener(mIm_game0,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(0).getImageString(), listener0);

        ImageListener listener1 = ImageLoader.getImageListener(mIm_zhuanti,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(1).getImageString(), listener1);

        ImageListener listener2 = ImageLoader.getImageListener(mIm_game2,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(2).getImageString(), listener2);

        ImageListener listener3 = ImageLoader.getImageListener(mIm_game3,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(3).getImageString(), listener3);

        ImageListener listener4 = ImageLoader.getImageListener(mIm_game4,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(4).getImageString(), listener4);

        ImageListener listener5 = ImageLoader.getImageListener(mIm_game5,
                R.drawable.gamepicture_paihang_cached, R.drawable.gamepicture_paihang_cached);
        mImageLoader.get(picturelist.get(5).getImageString(), listener5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same name.
        MobclickAgent.onPageStart("Home_Screen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Home_Screen");
        MobclickAgent.onPause(this);
    }

}
