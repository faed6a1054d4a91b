package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.activity.AppInfoPackageLotsofActivity;
import com.brivivan.activity.PackageActivity;
import com.brivivan.activity.PackageInfoActivity;
import com.brivivan.activity.PackageLotsofActivity;
import com.brivivan.activity.ShiwuContactActivity;
import com.brivivan.activity.ShiwuInfoActivity;
import com.brivivan.activity.ShiwuInfoSuijiActivity;
import com.brivivan.activity.ShiwuWangQjJingXuanActivity;
import com.brivivan.activity.XuniInfoActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.host.StandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Area G: the package tab's exchange page, gifts, goods, virtual goods and my packages, run
 * against the server stand-in. Gold comes from the app's own sign-in: a new phone gets a new
 * user's gold, and a phone that holds a seeded user's id signs in as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private Mapplication app;

    @Before
    public void setUp() {
        StandIn.start();
        app = Mapplication.getInstance();
    }

    /** G1: fulisy fills the four gift slots, the goods row, the notices and the ad; the buttons lead on. */
    @Test
    public void exchangePageShowsWhatFulisyGivesAndLeadsOn() {
        PackageActivity tab = Robolectric.buildActivity(PackageActivity.class).setup().get();
        StandIn.idleUntil(() -> text(tab, R.id.tv_package_package_gold_4).length() > 0);
        assertEquals("星星新手礼包 免费 火柴人豪华礼包 200金币 英雄传说至尊礼包 500金币 僵尸防线守卫礼包 100金币",
            texts(tab, R.id.tv_package_package_name_1, R.id.tv_package_package_gold_1, R.id.tv_package_package_name_2,
                R.id.tv_package_package_gold_2, R.id.tv_package_package_name_3, R.id.tv_package_package_gold_3,
                R.id.tv_package_package_name_4, R.id.tv_package_package_gold_4));
        ViewGroup goods = (ViewGroup) tab.findViewById(R.id.layout_package_hs);
        assertEquals(Arrays.asList("萌宠抱枕", "游戏手柄", "定制T恤", "充电宝"), StandIn.visibleTexts(goods));
        ViewGroup notices = (ViewGroup) tab.findViewById(R.id.flipper_scrollTitle);
        StandIn.idleUntil(() -> notices.getChildCount() == 3);
        assertEquals("新礼包每周一上架", ((TextView) notices.getChildAt(1)).getText().toString());
        ImageView ad = (ImageView) tab.findViewById(R.id.im_package_guanggao);
        StandIn.idleUntil(() -> ad.getDrawable() instanceof BitmapDrawable
            && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_package_animation).getVisibility());

        assertEquals(2, startedBy(tab, R.id.btn_package_package2).getIntExtra("packageID", 0));
        goods.getChildAt(2).findViewById(R.id.im_package_view_shiwu_icon).performClick();
        assertEquals(3, started(tab).getIntExtra("shiwuID", 0));
        assertEquals(0, startedBy(tab, R.id.btn_package_xuni_1).getIntExtra("xuniID", -1));
        assertEquals(1, startedBy(tab, R.id.btn_package_xuni_2).getIntExtra("xuniID", -1));
        assertEquals(2, startedBy(tab, R.id.btn_package_xuni_3).getIntExtra("xuniID", -1));
        assertEquals("网游礼包兑换", startedBy(tab, R.id.btn_package_package_lotsof).getStringExtra("clicks"));
        assertEquals(ShiwuWangQjJingXuanActivity.class.getName(),
            startedBy(tab, R.id.btn_package_wangqijingxuan).getComponent().getClassName());
    }

    /** G2: the audio button downloads the page's mp3 into external storage and plays it; again pauses. */
    @Test
    public void audioButtonDownloadsThePagesClipAndPlaysIt() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File clip = new File(Environment.getExternalStorageDirectory(), "AiMengU/aimengyou/val/package.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()),
            new ShadowMediaPlayer.MediaInfo(3000, 0));
        PackageActivity tab = Robolectric.buildActivity(PackageActivity.class).setup().get();
        StandIn.idleUntil(() -> text(tab, R.id.tv_package_package_gold_4).length() > 0);
        assertFalse(clip.exists());
        tab.findViewById(R.id.btn_package_bofangqi).performClick();
        StandIn.idleUntil(() -> players.get(0).isPlaying());
        assertTrue(clip.length() > 0);
        assertEquals(View.GONE, tab.findViewById(R.id.tv_package_laizhuawoya).getVisibility());
        tab.findViewById(R.id.btn_package_bofangqi).performClick();
        assertFalse(players.get(0).isPlaying());
    }

    /** G3: a claim takes the gift's gold and gives a code; the gift's page then shows it and copies it. */
    @Test
    public void claimingAGiftTakesItsGoldAndGivesACodeToCopy() {
        signIn(null);
        int gold = gold();
        PackageInfoActivity gift = open(PackageInfoActivity.class, "packageID", 6);
        assertEquals("斗地主欢乐豆礼包 50金币", texts(gift, R.id.tv_packageinfo_name, R.id.tv_packageinfo_gold));
        int left = Integer.parseInt(text(gift, R.id.tv_packageinfo_how).substring(3));
        gift.findViewById(R.id.btn_packageinfo_get).performClick();
        StandIn.idleUntil(() -> text(gift, R.id.btn_packageinfo_get).equals("复制"));
        String code = text(gift, R.id.tv_packageinfo_number);
        assertTrue(code, code.startsWith("激活码:DD-HLD-"));
        assertEquals(gold - 50, gold());

        PackageInfoActivity again = open(PackageInfoActivity.class, "packageID", 6);
        assertEquals(code, text(again, R.id.tv_packageinfo_number));
        assertEquals("剩余:" + (left - 1), text(again, R.id.tv_packageinfo_how));
        again.findViewById(R.id.btn_packageinfo_get).performClick();
        assertEquals(code.substring("激活码:".length()), clipboard());
        assertEquals("已复制礼包激活码", ShadowToast.getTextOfLatestToast());
    }

    /** G3 check: once a gift's codes are gone a claim shows "激活码已领完" and takes no gold. */
    @Test
    public void claimOfAGiftWithNoCodeLeftSaysSoAndTakesNoGold() {
        // 飞车氮气礼包 (80 gold) has two codes: new users (a new user's gold buys it) claim until none is left.
        String shown;
        int users = 0;
        do {
            signIn(null);
            PackageInfoActivity gift = open(PackageInfoActivity.class, "packageID", 7);
            gift.findViewById(R.id.btn_packageinfo_get).performClick();
            StandIn.idleUntil(() -> text(gift, R.id.tv_packageinfo_number).startsWith("激活码"));
            shown = text(gift, R.id.tv_packageinfo_number);
            assertTrue("a third claim must be refused", ++users <= 3);
        } while (!shown.equals("激活码已领完"));
        assertEquals(app.getGold(), gold());
    }

    /** G4: all gifts, page by page to the end text, and one game's gifts; a row opens its gift. */
    @Test
    public void giftListsPageThroughAllGiftsAndShowOneGamesGifts() {
        PackageLotsofActivity all = open(PackageLotsofActivity.class, "clicks", "网游礼包兑换");
        ListView list = (ListView) all.findViewById(R.id.lv_common_view);
        assertEquals(10 + 1, list.getCount());
        scrollToEnd(list);
        StandIn.idleUntil(() -> "别翻了真没有了!".equals(text(all, R.id.tv_all_listview_loading_item)));
        assertEquals(12 + 1, list.getCount());
        assertTrue(rowText(list, 11), rowText(list, 11).startsWith("英雄传说 英雄传说新手礼包 免费"));
        list.performItemClick(null, 11, list.getItemIdAtPosition(11));
        assertEquals(12, started(all).getIntExtra("packageID", 0));

        app.setGameID(26); // a tap on the game 英雄传说 sets it, and its page's gift button opens this list
        AppInfoPackageLotsofActivity one = open(AppInfoPackageLotsofActivity.class, "clicks", "英雄传说礼包");
        ListView gifts = (ListView) one.findViewById(R.id.lv_common_view);
        assertEquals(2, gifts.getCount());
        assertTrue(rowText(gifts, 0), rowText(gifts, 0).startsWith("英雄传说 英雄传说至尊礼包 500金币"));
        gifts.performItemClick(null, 1, gifts.getItemIdAtPosition(1));
        assertEquals(12, started(one).getIntExtra("packageID", 0));
    }

    /** G5: goods page, duihuan "ok", the contact form and its confirm; getmatter takes gold and stock. */
    @Test
    public void goodsExchangeTakesTheGoldAndOneOfTheStock() {
        signIn("seed-02");
        ActivityController<ShiwuInfoActivity> page = Robolectric.buildActivity(ShiwuInfoActivity.class,
            new Intent(app, ShiwuInfoActivity.class).putExtra("shiwuID", 3)).setup();
        ShiwuInfoActivity info = page.get();
        loaded();
        assertEquals("定制T恤 2500金币 2015-05-15  00:00:00",
            texts(info, R.id.tv_shiwuinfo_name, R.id.tv_shiwuinfo_duihuanjia, R.id.tv_shiwuinfo_time));
        String gold = text(info, R.id.tv_shiwuinfo_mygold);
        String[] stock = text(info, R.id.tv_shiwuinfo_how).split("/");
        info.findViewById(R.id.btn_shiwu_duihuan).performClick();
        Intent form = started(info);
        assertEquals(2500, form.getIntExtra("gold", 0));

        ShiwuContactActivity contact = Robolectric.buildActivity(ShiwuContactActivity.class, form).setup().get();
        fill(contact, "北京市海淀区中关村大街1号", "张三", "13800138000", "10001");
        contact.findViewById(R.id.btn_shiwuget_duihuan).performClick();
        press(alert("本次兑换将扣除2500金币，确定继续吗？"), AlertDialog.BUTTON_POSITIVE);
        press(alert("恭喜您，" + app.getUserName() + "！定制T恤兑换成功！"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(contact.isFinishing());

        page.pause().resume();
        String less = (Integer.parseInt(gold.replace("金币", "")) - 2500) + "金币";
        StandIn.idleUntil(() -> text(info, R.id.tv_shiwuinfo_mygold).equals(less));
        assertEquals((Integer.parseInt(stock[0]) - 1) + "/" + stock[1], text(info, R.id.tv_shiwuinfo_how));
    }

    /** G5 checks: sold out, too little gold, an empty field, an 11-digit phone, confirm, gone ("9"). */
    @Test
    public void goodsChecksRefuseWhatCannotBeExchanged() {
        signIn(null);
        ShiwuInfoActivity soldOut = open(ShiwuInfoActivity.class, "shiwuID", 4);
        soldOut.findViewById(R.id.btn_shiwu_duihuan).performClick();
        alert("抱歉，此物品已领完");
        ShiwuInfoActivity dear = open(ShiwuInfoActivity.class, "shiwuID", 1);
        dear.findViewById(R.id.btn_shiwu_duihuan).performClick();
        alert("抱歉，您的金币不足！");
        assertNull(shadowOf(soldOut).getNextStartedActivity());
        assertNull(shadowOf(dear).getNextStartedActivity());

        // The form as duihuan's "ok" opens it for 充电宝, whose last one goes while the user types.
        ShiwuContactActivity contact = Robolectric.buildActivity(ShiwuContactActivity.class,
            new Intent(app, ShiwuContactActivity.class).putExtra("gold", 5000).putExtra("shiwuID", 4)).setup().get();
        View send = contact.findViewById(R.id.btn_shiwuget_duihuan);
        fill(contact, "", "张三", "13800138000", "10001");
        send.performClick();
        alert("需要输入的内容不能为空");
        fill(contact, "北京市海淀区", "张三", "1380013800", "10001");
        send.performClick();
        assertEquals("手机号码错误", ((EditText) contact.findViewById(R.id.ed_shiwuget_phone)).getError() + "");
        fill(contact, "北京市海淀区", "张三", "13800138000", "10001");
        send.performClick();
        AlertDialog confirm = alert("本次兑换将扣除5000金币");
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        StandIn.idleFor(500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm && !confirm.isShowing());
        send.performClick();
        press(alert("本次兑换将扣除5000金币"), AlertDialog.BUTTON_POSITIVE);
        alert("sorry...您手速慢了，宝贝被人抢走了");
    }

    /** G6: past picks page on; likes go out with goodmatter on return and the counts grow. */
    @Test
    public void pastPicksPageOnAndSendTheLikesOnReturn() {
        ShiwuWangQjJingXuanActivity picks = open(ShiwuWangQjJingXuanActivity.class, null, null);
        ListView list = (ListView) picks.findViewById(R.id.lv_common_view);
        assertEquals(10 + 1, list.getCount());
        int[] before = {likes(list, 0), likes(list, 1), likes(list, 2)};
        row(list, 0).findViewById(R.id.cb_wangqi_item_zan).performClick();
        row(list, 1).findViewById(R.id.cb_wangqi_item_zan).performClick();
        scrollToEnd(list);
        StandIn.idleUntil(() -> "别翻了真没有了!".equals(text(picks, R.id.tv_all_listview_loading_item)));
        assertEquals(11 + 1, list.getCount());
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        assertEquals(1, started(picks).getIntExtra("shiwuID", 0));
        picks.findViewById(R.id.btn_actionbar_return).performClick();
        assertTrue(picks.isFinishing());
        StandIn.idleFor(500);

        ShiwuWangQjJingXuanActivity again = open(ShiwuWangQjJingXuanActivity.class, null, null);
        ListView after = (ListView) again.findViewById(R.id.lv_common_view);
        assertEquals(Arrays.asList(before[0] + 1, before[1] + 1, before[2]),
            Arrays.asList(likes(after, 0), likes(after, 1), likes(after, 2)));
    }

    /** G7: Q coins: qqmessage shows the gold, getqq takes the price the screen shows. */
    @Test
    public void qCoinsTakeThePriceTheScreenShows() {
        signIn("seed-03");
        XuniInfoActivity qq = open(XuniInfoActivity.class, "xuniID", 0);
        assertEquals(Arrays.asList("Q币兑换", "我的金币：", "" + app.getGold(), "选择兑换面额", "5Q币", "4900金币",
            "10Q币", "9600金币", "50Q币", "47000金币"), StandIn.visibleTexts(qq.getWindow().getDecorView()).subList(0, 10));
        exchangeVirtual(qq, R.id.radio_5qb, "10001");
        assertTrue(qq.isFinishing());
        assertEquals(app.getGold() - 4900, gold());
    }

    /** G7 checks: an empty number, an 11-digit phone number, and "0" when the gold is short. */
    @Test
    public void virtualGoodsChecksRefuseAnEmptyOrWrongNumberAndShortGold() {
        signIn(null);
        XuniInfoActivity unicom = open(XuniInfoActivity.class, "xuniID", 2);
        EditText number = (EditText) unicom.findViewById(R.id.ed_xuni_qq);
        unicom.findViewById(R.id.btn_xuni_duihuan).performClick();
        alert("输入号码不能为空");
        number.setText("1860000000");
        unicom.findViewById(R.id.btn_xuni_duihuan).performClick();
        press(alert("确定要兑换此物品?"), AlertDialog.BUTTON_POSITIVE);
        alert("电话号码格式错误");
        number.setText("18600000000");
        unicom.findViewById(R.id.btn_xuni_duihuan).performClick();
        press(alert("确定要兑换此物品?"), AlertDialog.BUTTON_POSITIVE);
        alert("抱歉，您的金币不足!");
        assertEquals(app.getGold(), gold());
    }

    /** G8: my packages list the claimed code (copied by its button) and the Q-coin, credit, goods orders. */
    @Test
    public void myPackagesListTheCodeWithCopyAndTheOrders() {
        signIn("seed-01");
        PackageInfoActivity gift = open(PackageInfoActivity.class, "packageID", 1);
        gift.findViewById(R.id.btn_packageinfo_get).performClick();
        StandIn.idleUntil(() -> text(gift, R.id.btn_packageinfo_get).equals("复制"));
        String code = text(gift, R.id.tv_packageinfo_number).substring("激活码:".length());
        exchangeVirtual(open(XuniInfoActivity.class, "xuniID", 0), R.id.radio_50qb, "10001");
        exchangeVirtual(open(XuniInfoActivity.class, "xuniID", 1), R.id.radio_5qb, "13800138000");
        ShiwuContactActivity contact = Robolectric.buildActivity(ShiwuContactActivity.class,
            new Intent(app, ShiwuContactActivity.class).putExtra("gold", 2500).putExtra("shiwuID", 3)).setup().get();
        fill(contact, "北京市海淀区", "风中的小鱼", "13800138000", "10001");
        contact.findViewById(R.id.btn_shiwuget_duihuan).performClick();
        press(alert("本次兑换将扣除2500金币"), AlertDialog.BUTTON_POSITIVE);
        press(alert("兑换成功"), AlertDialog.BUTTON_POSITIVE);

        PackageActivity tab = Robolectric.buildActivity(PackageActivity.class).setup().get();
        tab.findViewById(R.id.btn_package_mypacakge).performClick();
        ListView list = (ListView) tab.findViewById(R.id.lv_common_view);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getCount() >= 4);
        assertTrue(rowText(list, 0).startsWith("定制T恤 兑换价:2500 "));
        assertTrue(rowText(list, 1).startsWith("10元 兑换价:9650 "));
        assertTrue(rowText(list, 2).startsWith("50Q币 兑换价:47000 "));
        assertTrue(rowText(list, 3).startsWith("星星新手礼包 星星消消乐 激活码: " + code + " "));
        row(list, 3).findViewById(R.id.btn_mypackage_copy).performClick();
        assertEquals(code, clipboard());
        assertEquals("激活码已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getGold() - 47000 - 9650 - 2500, gold()); // each took the price that its screen shows
    }

    /** G checks: with the server down each gift, goods and list screen and My gifts close their loading dialogs; a scroll before a first page does nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedFirstRequestsCloseTheLoadingDialogs() {
        app.setGameID(26);
        StandIn.whileServerDown(() -> {
            Object[][] screens = {{PackageInfoActivity.class, "packageID", 6}, {ShiwuInfoActivity.class, "shiwuID", 3},
                {ShiwuInfoSuijiActivity.class, "shiwuID", 3}, {AppInfoPackageLotsofActivity.class, "clicks", "英雄传说礼包"},
                {PackageLotsofActivity.class, "clicks", "网游礼包兑换"}, {ShiwuWangQjJingXuanActivity.class, null, null}};
            for (Object[] s : screens) {
                Activity screen = open((Class<Activity>) s[0], (String) s[1], s[2]); // waits for the dialog to close
                if (screen instanceof AbsListView.OnScrollListener) {
                    scrollToEnd((ListView) screen.findViewById(R.id.lv_common_view));
                }
            }
            PackageActivity tab = Robolectric.buildActivity(PackageActivity.class).setup().get();
            tab.findViewById(R.id.btn_package_mypacakge).performClick();
            StandIn.dialogsClosed();
        });
    }

    /** G checks: a failed page of all gifts and of past picks is asked again on the next scroll. */
    @Test
    public void failedPagesAreAskedAgainOnTheNextScroll() {
        for (Activity screen : Arrays.asList(open(PackageLotsofActivity.class, "clicks", "网游礼包兑换"),
                open(ShiwuWangQjJingXuanActivity.class, null, null))) {
            ListView list = (ListView) screen.findViewById(R.id.lv_common_view);
            assertEquals(10 + 1, list.getCount());
            StandIn.pageAgainAfterAFailure(list, () -> scrollToEnd(list));
            StandIn.idleUntil(() -> "别翻了真没有了!".equals(text(screen, R.id.tv_all_listview_loading_item)));
            assertTrue(list.getCount() > 10 + 1);
        }
    }

    /** G checks: the exchange tab left mid-download unlocks its play button; a Q-coin exchange left before its reply shows no dialog. */
    @Test
    public void leavingBeforeRepliesLeavesNoLockOrLateDialog() {
        ActivityController<PackageActivity> tab = Robolectric.buildActivity(PackageActivity.class).setup();
        StandIn.idleUntil(() -> text(tab.get(), R.id.tv_package_package_gold_4).length() > 0);
        View play = tab.get().findViewById(R.id.btn_package_bofangqi);
        play.performClick();
        assertFalse(play.isEnabled());
        tab.pause();
        StandIn.idleFor(300);
        tab.resume();
        assertTrue(play.isEnabled());

        ActivityController<XuniInfoActivity> qq = Robolectric.buildActivity(XuniInfoActivity.class,
            new Intent(app, XuniInfoActivity.class).putExtra("xuniID", 0)).setup();
        loaded();
        ((EditText) qq.get().findViewById(R.id.ed_xuni_qq)).setText("10001");
        qq.get().findViewById(R.id.btn_xuni_duihuan).performClick();
        AlertDialog confirm = alert("确定要兑换此物品?");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        new Handler(Looper.getMainLooper()).post(() -> qq.pause().stop().destroy()); // left right after the confirm
        StandIn.idleFor(500);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm);
    }

    // ---- helpers ----

    /**
     * The app's own sign-in, its start screen's yijian: on a new phone (null) or on a phone that
     * holds the given id (Config keeps it in the "config" preferences as "phoneID").
     */
    private void signIn(String phoneId) {
        int before = app.getUserID();
        if (phoneId == null) {
            app.getSharedPreferences("config", 0).edit().remove("phoneID").commit();
        } else {
            app.getSharedPreferences("config", 0).edit().putString("phoneID", phoneId).commit();
        }
        started(Robolectric.buildActivity(MainActivity.class).setup().get()); // the start leads on when through
        StandIn.idleUntil(() -> app.getUserID() != before);
    }

    /** The user's gold as the virtual-goods page shows it (qqmessage). */
    private int gold() {
        return Integer.parseInt(text(open(XuniInfoActivity.class, "xuniID", 0), R.id.tv_xuni_mygold));
    }

    /** Exchanges the tier of a virtual-goods page for the number, confirmed, till "兑换成功". */
    private static void exchangeVirtual(XuniInfoActivity page, int tier, String number) {
        page.findViewById(tier).performClick();
        ((EditText) page.findViewById(R.id.ed_xuni_qq)).setText(number);
        page.findViewById(R.id.btn_xuni_duihuan).performClick();
        press(alert("确定要兑换此物品?"), AlertDialog.BUTTON_POSITIVE);
        press(alert("兑换成功"), AlertDialog.BUTTON_POSITIVE);
    }

    /** Builds a screen with the extra its caller puts, and waits until its loading dialog goes. */
    private <T extends Activity> T open(Class<T> screen, String key, Object value) {
        Intent intent = new Intent(app, screen);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, (String) value);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        loaded();
        StandIn.idleFor(100);
        return activity;
    }

    private static void loaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> !loading.isShowing());
    }

    /** Waits for an alert that shows the text, and returns it. */
    private static AlertDialog alert(String text) {
        StandIn.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog's button; the dialog hands the press on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent startedBy(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return started(screen);
    }

    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void fill(Activity form, String address, String name, String phone, String qq) {
        ((EditText) form.findViewById(R.id.ed_shiwuget_adress)).setText(address);
        ((EditText) form.findViewById(R.id.ed_shiwuget_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_shiwuget_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.ed_shiwuget_qq)).setText(qq);
    }

    /** What a finger does at a list's end: the list reports its last rows in view, then that it stopped. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, list.getCount() - 5, 5, list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The row of a list as the list shows it. */
    private static View row(ListView list, int position) {
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    private static int likes(ListView picks, int position) {
        View row = row(picks, position);
        return Integer.parseInt(((TextView) row.findViewById(R.id.tv_wangqi_item_number)).getText().toString());
    }

    private static String rowText(ListView list, int position) {
        return String.join(" ", StandIn.visibleTexts(row(list, position)));
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() > 0 ? " " : "").append(text(a, id));
        }
        return all.toString();
    }

    private String clipboard() {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

}
