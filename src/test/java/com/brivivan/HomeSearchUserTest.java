/*
 * Robolectric tests drive the app's splash, main frame, home tab, search screens, user centre and
 * floating icon against the StandIn server, and check what the screens show against replies
 * fetched straight from that server through get(). Most tests take the same path: splash() builds
 * MainActivity as a returning user and captures the Intent it starts, mainFrame() builds
 * MainHomeActivity from it, and userCentre() or results() then taps on to the deeper screens.
 * splash() stores that Intent in the shared start field, which homeTab later reads for the lists
 * the splash packed. The Mapplication singleton carries state across screens, such as the chosen
 * game id and the floating window's params, so assertions read it after taps instead of reading
 * extras. The annotation installs HostTabHost, HostTabSpec and HostLocalActivityManager as shadows
 * so the tabbed main frame can be built.
 */
package com.brivivan;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brivivan.activity.AboutWomenActivity;
import com.brivivan.activity.ActionBarSearchActivity;
import com.brivivan.activity.BangDanActivity;
import com.brivivan.activity.DatiActivity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.JingdianActivity;
import com.brivivan.activity.MainHomeActivity;
import com.brivivan.activity.ManageActivity;
import com.brivivan.activity.ManageDownAndLotsOfActivity;
import com.brivivan.activity.PaiHangActivity;
import com.brivivan.activity.PoJieActivity;
import com.brivivan.activity.SearchAppsActivity;
import com.brivivan.activity.UpAppsActivity;
import com.brivivan.activity.UserUnderstand;
import com.brivivan.activity.ZhuBoMainActivity;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.bean.HomePcitureBean;
import com.brivivan.bean.SoftInfo;
import com.brivivan.host.HostLocalActivityManager;
import com.brivivan.host.HostTabHost;
import com.brivivan.host.HostTabSpec;
import com.brivivan.host.StandIn;
import com.brivivan.imageview.MoveView;
import com.brivivan.utils.Config;
import com.brivivan.utils.ServerSetting;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Jobs B1-B6: the home tab, search, the user centre, its two pages and the floating icon. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(
    shadows = {HostTabHost.class, HostTabSpec.class, HostLocalActivityManager.class})
public class HomeSearchUserTest {
    // Used in get() queries so the test asks the server for exactly the result lists that the
    // app's own requests for that word received.
    private static final String XIAOCHU = "%E6%B6%88%E9%99%A4"; // "消除", as the app encodes it
    private Mapplication app;
    // Written by splash() and read by homeTab for its HomeGunDong and HomeGames extras, so it
    // stays null until splash() has run in the current test.
    private Intent start;

    @Before
    public void setUp() {
        // Runs before any screen is built, so every request a test's screens make goes to StandIn.
        StandIn.start();
        app = Mapplication.getInstance();
    }

    /** B1: saved downloads resumed, carousel, tiles, the two-column list with badges, the four buttons. */
    @Test
    public void homeTab() throws Exception {
        // Seeds one unfinished download with package name "26" and an apk URL on the host named by
        // the ServerSetting.PROPERTY system property; the home tab is expected to resume it.
        SoftInfo saved = new SoftInfo();
        saved.setPackageName("26");
        saved.setUrl("http://" + System.getProperty(ServerSetting.PROPERTY) + "/files/g26.apk");
        // as the exit path (Config.saveTastList) keeps an unfinished download
        DatabaseAdapter.getInstance(app).addBoutique(Collections.singletonList(saved));
        MainHomeActivity main = mainFrame();
        // The tabs are hosted activities, so the home tab's views are found through the local
        // activity manager, not in the main frame.
        Activity home = main.getLocalActivityManager().getActivity("home");
        ImageView tile0 = (ImageView) home.findViewById(R.id.im_home_game0);
        // Kept so the wait further down can tell when the tile's real image has replaced the
        // initial drawable.
        Drawable placeholder = tile0.getDrawable();
        // Resuming the seeded download ends in an installer launch; this polls the application's
        // started activities until one carries data whose path ends in ".apk".
        StandIn.idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getData() != null && i.getData().getPath().endsWith(".apk"); // the installer
        });
        // Clears the download list Config keeps, undoing the seed once its resume has been seen.
        Config.clearTastList(app);

        ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_home_head);
        assertEquals(5, carousel.getAdapter().getCount());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_point1)).isChecked());
        // Idling the main looper just past five seconds lets the carousel advance once, from item
        // 0 to item 1, and its second indicator radio follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, carousel.getCurrentItem());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_point2)).isChecked());
        // The banners come from the Intent the splash started, so the test compares against
        // exactly what the home tab was given.
        List<HomePcitureBean> banners = start.getParcelableArrayListExtra("HomeGunDong");
        assertGamePage(home.findViewById(R.id.network_image_view1), banners.get(0).getGameId());

        StandIn.idleUntil(() -> tile0.getDrawable() != placeholder);
        // The longimg reply is fetched directly; tile 0 must open the game_id of its first object.
        JSONArray tiles = new JSONArray(get("longimg"));
        assertGamePage(tile0, tiles.getJSONObject(0).getInt("game_id"));
        home.findViewById(R.id.im_home_zhubo).performClick();
        // Gives the tab host time to switch before its current tag is read.
        StandIn.idleFor(200);
        assertEquals("package", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_package)).isChecked());

        List<HomeAppBean> games = start.getParcelableArrayListExtra("HomeGames");
        LinearLayout left = (LinearLayout) home.findViewById(R.id.layout_home_listview_1);
        LinearLayout right = (LinearLayout) home.findViewById(R.id.layout_home_listview_2);
        // The left column holds games.size() / 2 rows and the right one the rest; with 7 games
        // that is 3 on the left and 4 on the right.
        assertEquals(games.size() / 2, left.getChildCount());
        assertEquals(games.size(), left.getChildCount() + right.getChildCount());
        int recommended = 0;
        for (int i = 0; i < games.size(); i++) {
            // Index i walks the left column first, then continues in the right one at i minus the
            // left count.
            View row = i < left.getChildCount() ? left.getChildAt(i) : right.getChildAt(i - left.getChildCount());
            HomeAppBean game = games.get(i);
            assertEquals(game.getAppName(), text(row, R.id.tv_home_listview_name));
            // Each badge must be visible exactly when its flag in the bean is nonzero.
            assertEquals(game.getAppTuijian() != 0, row.findViewById(R.id.im_tuijian).getVisibility() == View.VISIBLE);
            assertEquals(game.getAppPackage() != 0, row.findViewById(R.id.im_libao).getVisibility() == View.VISIBLE);
            assertEquals(game.getAppAnswer() != 0, row.findViewById(R.id.im_dati).getVisibility() == View.VISIBLE);
            recommended += game.getAppTuijian();
        }
        // The flag sum must lie strictly between 0 and the game count, so the data must include at
        // least one recommended game (and, with flags of 0 or 1, at least one that is not), and
        // both sides of the badge check get exercised.
        assertTrue(recommended > 0 && recommended < games.size());
        // The first right-hand row is game number left.getChildCount() in the combined list.
        assertGamePage(right.getChildAt(0), games.get(left.getChildCount()).getAppID());

        // Buttons and pages are paired by position in assertOpens.
        assertOpens(home, new int[] {R.id.btn_home_paihang, R.id.btn_home_pojie, R.id.btn_home_jingdian,
            R.id.btn_home_dati}, PaiHangActivity.class, PoJieActivity.class, JingdianActivity.class,
            DatiActivity.class);
    }

    /** B2: all names, suggestions while typing, a tap opens the game; the search button lists the results. */
    @Test
    public void search() throws Exception {
        MainHomeActivity main = mainFrame();
        main.findViewById(R.id.btn_actionbar_search).performClick();
        // The search button starts the names screen from the main frame, and build() creates it
        // from that Intent.
        ActionBarSearchActivity names = (ActionBarSearchActivity) build(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) names.findViewById(R.id.lv_actionbar_search);
        JSONArray all = new JSONArray(get("findallname?gamename=&page=1"));
        StandIn.idleUntil(() -> list.getAdapter() != null);
        // Element 0 of the findallname reply is not shown as a name, so the list has one row fewer
        // and row 0 shows reply element 1.
        assertEquals(all.length() - 1, list.getAdapter().getCount());
        assertEquals(all.getJSONObject(1).getString("game_title_2"), list.getAdapter().getItem(0));

        ((EditText) names.findViewById(R.id.ed_actionbar_search)).setText("消除");
        // Typing starts a suggestion request; here the counts match and row 1 shows suggestion
        // element 1.
        JSONArray suggested = new JSONArray(get("findnames?gamename=" + XIAOCHU));
        StandIn.idleUntil(() -> list.getAdapter().getCount() == suggested.length());
        assertEquals(suggested.getJSONObject(1).getString("game_title_2"), list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertGamePageOpened(suggested.getJSONObject(1).getInt("game_id"));

        ListView rows = results(names, "消除");
        JSONArray page1 = new JSONArray(get("findallname?gamename=" + XIAOCHU + "&page=1"));
        // Element 0 of a results page carries a "no" field; a positive value means this word has
        // matches.
        assertTrue(page1.getJSONObject(0).getInt("no") > 0);
        assertEquals(page1.length(), rows.getAdapter().getCount()); // the rows after [0], and the loading footer
        assertTrue(StandIn.visibleTexts(rows).contains(page1.getJSONObject(1).getString("game_title_2")));
        // Result rows are one behind reply elements, so row 2 is reply element 3.
        shadowOf(rows).performItemClick(2);
        assertGamePageOpened(page1.getJSONObject(3).getInt("game_id"));
    }

    /** B3: the user centre from the avatar: yijian's values, rename, push toggle, links, version check. */
    @Test
    public void userCentre() throws Exception {
        ManageActivity centre = userCentre(mainFrame());
        // The centre's four fields must equal the yijian reply for this phone's id.
        JSONObject user = yijian();
        assertEquals(user.getString("chenghao"), text(centre, R.id.tv_manage_usertitle));
        assertEquals(user.getString("jinBi"), text(centre, R.id.tv_manage_gold));
        assertEquals(user.getString("anwerAccuracy"), text(centre, R.id.tv_manage_zhengquelv));
        assertEquals(user.getString("userName"), text(centre, R.id.tv_manage_username));

        centre.findViewById(R.id.btn_manage_change).performClick();
        EditText edit = (EditText) centre.findViewById(R.id.ed_manage_username);
        assertEquals(user.getString("userName"), edit.getText().toString());
        // The nanoTime suffix keeps the new name unlikely to clash with one stored by an earlier
        // run, which updateuser would reject.
        String name = "改名" + System.nanoTime() % 100000000;
        // Spaces around the name must be dropped: both the centre and the server's yijian reply
        // must hold the bare name.
        edit.setText(" " + name + " ");
        centre.findViewById(R.id.btn_manage_finish_change).performClick();
        StandIn.idleUntil(() -> edit.getVisibility() == View.GONE);
        assertEquals(name, text(centre, R.id.tv_manage_username));
        assertEquals(name, yijian().getString("userName"));

        // The toggle only saves the choice in Config; push itself stays on until the next app
        // start, checked at the end of this test.
        assertTrue(PushAgent.getInstance(app).isEnabled());
        centre.findViewById(R.id.tbtn_manage_dingyue).performClick();
        assertFalse(Config.getDingYue(app));

        assertOpens(centre, new int[] {R.id.btn_manage_bang, R.id.layout_btn_manage_understand,
            R.id.layout_btn_manage_update, R.id.layout_btn_manage_downmanage, R.id.layout_btn_manage_about},
            BangDanActivity.class, UserUnderstand.class, UpAppsActivity.class, ManageDownAndLotsOfActivity.class,
            AboutWomenActivity.class);
        // The version check answers with a toast once its reply arrives, so the test waits for the
        // text.
        centre.findViewById(R.id.layout_btn_manage_jiance).performClick();
        StandIn.idleUntil(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Robolectric.buildActivity(MainActivity.class).setup(); // the next start turns push off
        assertFalse(PushAgent.getInstance(app).isEnabled());
    }

    /** B3: a new avatar from the camera, cropped and sent with POST photo; from the album to the crop. */
    @Test
    public void avatar() throws Exception {
        ManageActivity centre = userCentre(mainFrame());
        String before = yijian().getString("userImg");
        View icon = centre.findViewById(R.id.im_manage_usericon);
        icon.performClick();
        // The camera and album choices live in a popup window, so popupButton() looks for them
        // among the windows the app added.
        popupButton(R.id.btn_pupop_camera).performClick();
        IntentForResult camera = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(centre).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // A camera result leads straight to a crop request whose data is the file URI the camera
        // was told to write to.
        Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // A 250 x 250 filled bitmap goes back as the crop's "data" extra; its upload is confirmed
        // by the toast and by a new userImg in yijian.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        StandIn.idleUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = yijian().getString("userImg");
        assertNotEquals(before, after);
        // The new avatar URL must serve a non-empty body.
        assertTrue(download(after).length > 0);

        icon.performClick();
        popupButton(R.id.btn_pupop_album).performClick();
        Intent album = shadowOf(centre).getNextStartedActivityForResult().intent;
        // The album request wraps the real pick request in EXTRA_INTENT, which is where its action
        // and type are checked.
        Intent pick = album.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(centre).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image's URI goes straight into the next request, the crop.
        assertEquals(picked, shadowOf(centre).getNextStartedActivityForResult().intent.getData());
    }

    /** B4 and B5: the gold-task page and the about page with its feedback button, from the user centre. */
    @Test
    public void goldTaskAndAboutPages() {
        ManageActivity centre = userCentre(mainFrame());
        centre.findViewById(R.id.layout_btn_manage_understand).performClick();
        Activity rules = build(shadowOf(centre).getNextStartedActivity());
        // The gold-task page is recognised by two of its visible texts.
        assertTrue(StandIn.visibleTexts(rules.getWindow().getDecorView()).containsAll(List.of("金币任务", "如何赚取金币")));
        rules.findViewById(R.id.btn_actionbar_return).performClick();
        assertTrue(rules.isFinishing());

        centre.findViewById(R.id.layout_btn_manage_about).performClick();
        Activity about = build(shadowOf(centre).getNextStartedActivity());
        assertTrue(StandIn.visibleTexts(about.getWindow().getDecorView()).contains("意见反馈"));
        about.findViewById(R.id.btn_about_fankui).performClick(); // the feedback stand-in opens no screen
        about.findViewById(R.id.btn_actionbar_return).performClick();
        assertTrue(about.isFinishing());
    }

    /** B6: the floating icon: shown by the home tab, toggled in the user centre, tapped, dragged, long-pressed. */
    @Test
    public void floatingIcon() {
        ManageActivity centre = userCentre(mainFrame());
        // The loop keeps the last MoveView among the added windows.
        MoveView icon = null;
        for (View window : windows()) {
            icon = window instanceof MoveView ? (MoveView) window : icon;
        }
        assertEquals(View.VISIBLE, icon.getVisibility());
        View toggle = centre.findViewById(R.id.tbtn_manage_move);
        toggle.performClick();
        // Turning the toggle off hides the icon at once and saves false in Config; turning it on
        // reverses both.
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(Config.getMoveImageView(app));
        toggle.performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(Config.getMoveImageView(app));

        // A tap with no hold opens ZhuBoMainActivity from the application context.
        touch(icon, 0, ACTION_DOWN, ACTION_UP);
        assertEquals(ZhuBoMainActivity.class.getName(), started());

        WindowManager.LayoutParams params = app.getWindowParams();
        int x = params.x;
        int y = params.y;
        // Two moves of 50 px each drag the icon 100 px right and down; the window's placement is
        // read from its view root's attributes, as the window manager holds it.
        touch(icon, 0, ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP);
        WindowManager.LayoutParams window = ReflectionHelpers.getField(
            ReflectionHelpers.callInstanceMethod(icon, "getViewRootImpl"), "mWindowAttributes");
        assertEquals(x + 100, window.x);
        assertEquals(y + 100, window.y);
        // A drag must not also count as a tap.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Holding 300 ms before lifting hides the icon and starts nothing.
        touch(icon, 300, ACTION_DOWN, ACTION_UP);
        assertEquals(View.GONE, icon.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The code's own checks of a new name: an empty one is refused, a taken one is rejected by updateuser. */
    @Test
    public void nameChecks() throws Exception {
        ManageActivity centre = userCentre(mainFrame());
        String name = yijian().getString("userName");
        centre.findViewById(R.id.btn_manage_change).performClick();
        EditText edit = (EditText) centre.findViewById(R.id.ed_manage_username);
        // Only spaces count as empty: the field shows an error and no request is needed.
        edit.setText("   ");
        centre.findViewById(R.id.btn_manage_finish_change).performClick();
        assertEquals("用户名不能为空", edit.getError().toString());

        edit.setText("糖果屋");
        centre.findViewById(R.id.btn_manage_finish_change).performClick();
        // A taken name is refused by the server, so the error appears later; the field stays open
        // and yijian keeps the old name.
        StandIn.idleUntil(() -> "用户名已存在".equals(String.valueOf(edit.getError())));
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(name, yijian().getString("userName"));
    }

    /** The code's own checks of search: no suggestion, no match ("大 家 都 在 搜"), and the paging end. */
    @Test
    public void searchChecks() throws Exception {
        ActionBarSearchActivity names = Robolectric.buildActivity(ActionBarSearchActivity.class).setup().get();
        ListView list = (ListView) names.findViewById(R.id.lv_actionbar_search);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        ((EditText) names.findViewById(R.id.ed_actionbar_search)).setText("没有这个游戏");
        // For unknown text the suggestion list holds two rows, the second being a notice, and
        // tapping it starts nothing.
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("☞ 抱歉!未找到相关内容", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(names).getNextStartedActivity());

        ListView none = results(names, "没有这个游戏");
        // With no match the results screen shows a heading first and hides its loading footer.
        assertEquals("大 家 都 在 搜", StandIn.visibleTexts(none).get(0));
        assertEquals(View.GONE, footer(none).getVisibility());

        ListView found = results(names, "消除");
        int first = found.getAdapter().getCount();
        scrollToEnd(found);
        StandIn.idleUntil(() -> found.getAdapter().getCount() > first);
        // Page 2's element 0 is not a row either, so the count grows by its length minus 1; e.g.
        // 10 rows plus 6 reply elements gives 15.
        int all = first + new JSONArray(get("findallname?gamename=" + XIAOCHU + "&page=2")).length() - 1;
        assertEquals(all, found.getAdapter().getCount());
        assertEquals("别翻了真没有了!", text(footer(found), R.id.tv_all_listview_loading_item));
        assertEquals(View.GONE, footer(found).findViewById(R.id.pb_all_listview_loading_item).getVisibility());
        scrollToEnd(found); // page 3: "9"
        // The third page adds nothing; idling 500 ms gives a late reply time to show before the
        // count is compared.
        StandIn.idleFor(500);
        assertEquals(all, found.getAdapter().getCount());
    }

    /** B1 checks: when the tiles' list (longimg) fails, a tap on a game tile does nothing. */
    @Test
    public void tilesWithoutTheirListDoNothing() {
        // The splash runs while the server is up, so only the main frame's own requests, longimg
        // among them, fail.
        Intent frame = splash();
        StandIn.whileServerDown(() -> {
            Activity home = Robolectric.buildActivity(MainHomeActivity.class, frame).setup().get()
                    .getLocalActivityManager().getActivity("home");
            StandIn.idleFor(500);
            // Drops anything started while loading so the check below sees only what the tile taps
            // start.
            shadowOf(app).clearNextStartedActivities();
            for (int tile : new int[] {R.id.im_home_game0, R.id.im_home_game2, R.id.im_home_game3,
                R.id.im_home_game4, R.id.im_home_game5}) {
                home.findViewById(tile).performClick();
            }
            assertNull(shadowOf(app).getNextStartedActivity());
        });
    }

    /** B2 checks: a failed search closes its dialog and a stopped scroll then does nothing; a failed page is asked again. */
    @Test
    public void searchAfterFailures() {
        ActionBarSearchActivity names = Robolectric.buildActivity(ActionBarSearchActivity.class).setup().get();
        ((EditText) names.findViewById(R.id.ed_actionbar_search)).setText("消除");
        names.findViewById(R.id.bt_actionbar_search_search).performClick();
        // The search Intent is captured with the server up; only the results screen's requests
        // then fail.
        Intent search = shadowOf(names).getNextStartedActivity();
        StandIn.whileServerDown(() -> {
            SearchAppsActivity failed = (SearchAppsActivity) build(search);
            StandIn.dialogsClosed();
            // A stopped scroll before any page has arrived must do nothing.
            failed.onScrollStateChanged((ListView) failed.findViewById(R.id.lv_searchapp),
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });

        ListView found = results(names, "消除");
        // With the server up again, a failed page must be asked for again by the next scroll.
        StandIn.pageAgainAfterAFailure(found, () -> scrollToEnd(found));
    }

    /** The main frame lets go of its package receiver when it is destroyed. */
    @Test
    public void mainFrameUnregistersItsReceiver() {
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class, splash()).setup().pause().stop().destroy().get();
        // Reads the main frame's private receiver field and checks that no registration for it
        // remains after destroy.
        Object receiver = ReflectionHelpers.getField(main, "broadcastReceiver");
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertNotEquals(receiver, wrapper.broadcastReceiver);
        }
    }

    // ---- help: the app's own ways between screens, gestures, and the stand-in's replies ----

    /** The splash of a returning user, followed to the main frame that it starts with its two lists. */
    private MainHomeActivity mainFrame() {
        return Robolectric.buildActivity(MainHomeActivity.class, splash()).setup().get();
    }

    /** The Intent of the main frame that the splash of a returning user starts. */
    private Intent splash() {
        // Marks the user as returning, so the splash goes on to the main frame.
        Config.setCachedFirstEnter(app, false);
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the splash's started activities and keeps the first Intent in start for the tests
        // that read its extras.
        StandIn.idleUntil(() -> (start = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainHomeActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    /** The user centre, opened from the main frame's avatar once yijian has filled it. */
    private ManageActivity userCentre(MainHomeActivity main) {
        View avatar = main.findViewById(R.id.im_actionbar_user_icon);
        // The avatar gets its click listener only once yijian has filled the frame, so tapping
        // earlier would do nothing.
        StandIn.idleUntil(avatar::hasOnClickListeners);
        avatar.performClick();
        ManageActivity centre = (ManageActivity) build(shadowOf(main).getNextStartedActivity());
        // The accuracy field is filled last by the centre's load, so its text marks the centre as
        // ready.
        StandIn.idleUntil(() -> text(centre, R.id.tv_manage_zhengquelv).length() > 0);
        return centre;
    }

    /** The results screen that the search button opens for the typed text, once its first page is in. */
    private static ListView results(ActionBarSearchActivity names, String typed) {
        ((EditText) names.findViewById(R.id.ed_actionbar_search)).setText(typed);
        names.findViewById(R.id.bt_actionbar_search_search).performClick();
        Intent intent = shadowOf(names).getNextStartedActivity();
        // The typed text must travel to the results screen as the "search" extra.
        assertEquals(typed, intent.getStringExtra("search"));
        ListView rows = (ListView) build(intent).findViewById(R.id.lv_searchapp);
        StandIn.idleUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    private static View footer(ListView rows) {
        // Builds the last adapter item afresh with no convertView, so it shows the adapter's
        // current footer state even when the row is not on screen.
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    private static Activity build(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Builds whichever activity the Intent names; a missing class is raised as an
            // AssertionError so the test fails at that point.
            return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void assertGamePage(View tapped, int gameId) {
        tapped.performClick();
        assertGamePageOpened(gameId);
    }

    private void assertGamePageOpened(int gameId) {
        assertEquals(EnterAppsActivity.class.getName(), started());
        // The game reaches its page through Mapplication's game id, not through an extra, so the
        // id is read from the app.
        assertEquals(gameId, app.getGameID());
    }

    private void assertOpens(Activity screen, int[] ids, Class<?>... pages) {
        for (int i = 0; i < ids.length; i++) {
            // Each click's started activity is taken from the queue in order, so pages[i] must be
            // the screen started by ids[i].
            screen.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getName(), started());
        }
    }

    private String started() {
        // Reads the application's queue, where taps that start screens from the application
        // context land.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The windows that the app added (the popup, the floating icon): the host's window manager holds them. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View popupButton(int id) {
        View button = null;
        for (View window : windows()) {
            // Keeps the last shown window that contains the id, so a hidden popup left from an
            // earlier open is skipped.
            button = window.isShown() && window.findViewById(id) != null ? window.findViewById(id) : button;
        }
        return button;
    }

    /** A finger on the view: the actions, 50 px further right and down at each move, held `hold` ms at first. */
    private static void touch(View view, long hold, int... actions) {
        // Every event shares one down time; x and y both start at 20 and grow by 50 at each move,
        // so DOWN, MOVE, MOVE, UP gives 20, 70, 120, 120, a 100 px drag.
        long down = SystemClock.uptimeMillis();
        float at = 20;
        for (int action : actions) {
            at += action == ACTION_MOVE ? 50 : 0;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at, at, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            // Only the DOWN is followed by the hold, which is what turns a tap into a long press.
            StandIn.idleFor(action == ACTION_DOWN ? hold : 0);
        }
        StandIn.idleFor(100);
    }

    /** Shows the list's end, then drags it slowly as a finger would: the list reports a scroll and its stop. */
    private static void scrollToEnd(ListView list) {
        // Brings the last rows into view first so the drag below ends at the list's end.
        list.setSelection(list.getCount() - 1);
        StandIn.idleFor(100);
        int[] actions = {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // y runs from half the height to 50 and then 100 px above it and stays there for the
            // UP: a drag upward.
            float y = list.getHeight() / 2f - 50 * Math.min(i, 2);
            // Events are 500 ms apart, so the drag is slow and produces scroll and stop reports
            // rather than a fling.
            MotionEvent event = MotionEvent.obtain(down, down + i * 500, actions[i], list.getWidth() / 2f, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        StandIn.idleFor(100);
    }

    private JSONObject yijian() throws Exception {
        // Asks for the user the app signed in as, using the phone id Config holds.
        return new JSONObject(get("yijian?phoneid=" + Config.getPhoneID(app)));
    }

    /** A reply of the stand-in, read as the app reads it (UTF-8). */
    private static String get(String call) throws Exception {
        // All calls share the "apk8/" path prefix and are decoded as UTF-8, as the app decodes
        // them.
        return new String(StandIn.fetch("apk8/" + call), StandardCharsets.UTF_8);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
