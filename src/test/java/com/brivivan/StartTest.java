package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivivan.activity.ActionBarSearchActivity;
import com.brivivan.activity.ClassifyActivity;
import com.brivivan.activity.HomeActivity;
import com.brivivan.activity.MainHomeActivity;
import com.brivivan.activity.MainHomeNetSet;
import com.brivivan.activity.ManageActivity;
import com.brivivan.activity.PackageActivity;
import com.brivivan.activity.WelcomeActivity;
import com.brivivan.activity.ZhuBoMainActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.host.HostLocalActivityManager;
import com.brivivan.host.HostTabHost;
import com.brivivan.host.HostTabSpec;
import com.brivivan.host.StandIn;
import com.brivivan.imageview.MoveView;
import com.brivivan.utils.Config;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Part A: the splash and sign-in chain, the no-network screen, the guide, the main frame and the exit. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {HostTabHost.class, HostTabSpec.class, HostLocalActivityManager.class})
public class StartTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Runs the splash until it starts its next screen; returns that Intent. */
    private static Intent splash(MainActivity[] shown) {
        // shown is an optional out-parameter that lets callers inspect the splash's views after it
        // has moved on.
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (shown != null) {
            shown[0] = splash;
        }
        // The wait uses peek, which does not consume the Intent, so the get on the next line still
        // finds it.
        StandIn.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static MainHomeActivity mainFrame() {
        Intent first = splash(null);
        // The guide is built but never clicked. Its launch Intent, which is the splash's Intent,
        // is copied and retargeted at MainHomeActivity, so the main frame gets the same extras as
        // if the guide had started it.
        Intent guide = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get().getIntent();
        Intent main = new Intent(guide).setClass(RuntimeEnvironment.getApplication(), MainHomeActivity.class);
        return Robolectric.buildActivity(MainHomeActivity.class, main).setup().get();
    }

    @Test
    public void splashSignsInThenOpensTheGuideOnTheFirstRunAndTheMainFrameLater() {
        MainActivity[] shown = new MainActivity[1];
        // On a first run the splash must start the guide. It must also show the full loading
        // count, have a positive user id with the user name shown, and pass at least 5 and 2 items
        // in the two lists.
        Intent first = splash(shown);
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("加载完成:6/6", ((TextView) shown[0].findViewById(R.id.tv_welcome_loading)).getText().toString());
        int user = Mapplication.getInstance().getUserID();
        assertTrue(user > 0);
        assertEquals("欢迎您 " + Mapplication.getInstance().getUserName(),
                ((TextView) shown[0].findViewById(R.id.tv_welcome_username)).getText().toString());
        assertTrue(first.getParcelableArrayListExtra("HomeGunDong").size() >= 5);
        assertTrue(first.getParcelableArrayListExtra("HomeGames").size() >= 2);

        // A second splash in the same test must go straight to the main frame and keep the same
        // user id.
        Intent later = splash(null);
        assertEquals(MainHomeActivity.class.getName(), later.getComponent().getClassName());
        assertEquals(user, Mapplication.getInstance().getUserID());
    }

    @Test
    public void splashShowsItsToastAndSealWhenTheServerIsDownAndGoesOnWhenItIsBack() {
        final MainActivity[] splash = new MainActivity[1];
        // whileServerDown points the app at a port where nothing listens and restores the setting
        // afterwards, even if an assertion inside fails.
        StandIn.whileServerDown(() -> {
            splash[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("网络太差了，给你点力量，继续加载！", ShadowToast.getTextOfLatestToast());
            // While requests fail, the splash must show the toast and the seal view, and it must
            // not start any screen.
            assertEquals(View.VISIBLE, splash[0].findViewById(R.id.im_welcome_tongzhi).getVisibility());
            assertNull(shadowOf(splash[0]).getNextStartedActivity());
        });
        // After the address is restored nothing else is done: the same splash must start its next
        // screen within idleUntil's 10 seconds.
        StandIn.idleUntil(() -> shadowOf(splash[0]).getNextStartedActivity() != null);
    }

    @Test
    public void withoutNetworkTheSplashOpensTheNetworkScreenWhichWaitsForTheNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be put back at the end of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network, the network screen is already started during setup(), so no
        // idling is needed before reading it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainHomeNetSet.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainHomeNetSet netSet = Robolectric.buildActivity(MainHomeNetSet.class, next).setup().get();
        assertEquals(View.GONE, netSet.findViewById(R.id.btn_actionbar_search).getVisibility());
        netSet.findViewById(R.id.btn_no_net_setnet).performClick();
        // The settings request is read from the application's started-activity queue, not the
        // screen's.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        netSet.findViewById(R.id.btn_no_net_shuaxinnet).performClick();
        // With the network still missing, refreshing only shows the toast and the screen stays
        // open.
        assertEquals("请先设置网络", ShadowToast.getTextOfLatestToast());
        assertFalse(netSet.isFinishing());

        // The saved network is put back, or a connected Wi-Fi one is made if there was none.
        // Refreshing must then restart the splash and finish this screen.
        shadowOf(connectivity).setActiveNetworkInfo(network != null ? network : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        netSet.findViewById(R.id.btn_no_net_shuaxinnet).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(netSet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(netSet.isFinishing());
    }

    @Test
    public void guideShowsThreePagesAndItsLastButtonOpensTheMainFrameWithTheLists() {
        Intent first = splash(null);
        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager_welcome);
        assertEquals(3, pages.getAdapter().getCount());
        // The last page is index 2. The 200 ms idle lets the pager settle before its button is
        // pressed.
        pages.setCurrentItem(2);
        StandIn.idleFor(200);
        guide.findViewById(R.id.btn_welcome_to_home).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), main.getComponent().getClassName());
        // The first list must be passed on equal to the splash's list. The second is compared only
        // by size.
        assertEquals(first.getParcelableArrayListExtra("HomeGunDong"), main.getParcelableArrayListExtra("HomeGunDong"));
        assertEquals(first.getParcelableArrayListExtra("HomeGames").size(),
                main.getParcelableArrayListExtra("HomeGames").size());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainFrameSwitchesItsFourTabsAndOpensSearchUserCentreAndThePackageTab() {
        final MainHomeActivity main = mainFrame();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // HomeActivity must be current as soon as the frame is set up, before any tab is clicked.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        main.findViewById(R.id.rb_classify).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ClassifyActivity);
        main.findViewById(R.id.rb_manage).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ZhuBoMainActivity);
        assertEquals(View.GONE, main.findViewById(R.id.im_repoint_main).getVisibility());
        main.findViewById(R.id.im_btn_main_logo).performClick();
        // Clicking the logo returns to the tab tagged "home", whichever tab was current.
        assertEquals("home", tabs.getCurrentTabTag());

        main.findViewById(R.id.btn_actionbar_search).performClick();
        assertEquals(ActionBarSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        final View avatar = main.findViewById(R.id.im_actionbar_user_icon);
        // performClick does nothing without a listener, so the test idles until the avatar has one
        // before clicking it.
        StandIn.idleUntil(() -> avatar.hasOnClickListeners());
        avatar.performClick();
        assertEquals(ManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The broadcast needs both its action and the "broadcast" extra. The 100 ms idle delivers
        // it before the tab is checked.
        main.sendBroadcast(new Intent("com.mengyou.package").putExtra("broadcast", "package"));
        StandIn.idleFor(100);
        assertEquals("package", tabs.getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PackageActivity);
    }

    @Test
    public void twoBacksWithinTwoSecondsExitFromEveryTab() throws Exception {
        MainHomeActivity main = mainFrame();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View icon = null;
        // The floating icon is looked up among the views added through the window manager, not
        // inside the activity.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof MoveView) {
                icon = view;
            }
        }
        int[] radios = {R.id.rb_home, R.id.rb_classify, R.id.rb_package, R.id.rb_manage};
        for (int radio : radios) {
            main.findViewById(radio).performClick();
            Activity tab = main.getLocalActivityManager().getCurrentActivity();
            // createNewFile must return true, so the clip must be absent at the start of each
            // pass. The previous pass's exit ensures this by deleting it.
            File clip = new File(Config.getSDPath() + "/AiMengU/aimengyou/val/clip.mp3");
            clip.getParentFile().mkdirs();
            assertTrue(clip.createNewFile());
            // The icon is shown again on every pass, so the GONE check below proves that this
            // pass's exit hid it.
            Mapplication.getInstance().showMoveView();
            // The reset means the toast read below can only come from this pass's first Back.
            ShadowToast.reset();
            // The first Back returns -1, meaning the app did not exit. The second follows with no
            // looper idling in between and must exit with status 0, delete the clip, hide the icon
            // and finish the tab.
            assertEquals(-1, StandIn.back(tab));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertTrue(clip.exists());
            assertEquals("exit from " + tab, 0, StandIn.back(tab));
            assertFalse(clip.exists());
            assertEquals(View.GONE, icon.getVisibility());
            assertTrue(tab.isFinishing());
        }
    }
}
