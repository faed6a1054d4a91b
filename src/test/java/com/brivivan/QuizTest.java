package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brivivan.activity.AnswerAnActivity;
import com.brivivan.activity.AnswerTiActivity;
import com.brivivan.activity.DatiActivity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.MainHomeActivity;
import com.brivivan.activity.ManageActivity;
import com.brivivan.activity.ShiwuContactActivity;
import com.brivivan.activity.ShiwuInfoSuijiActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.dialog.DialogAnswerlook;
import com.brivivan.dialog.DialogNoAnswer;
import com.brivivan.fragment.DaTiHotFragment;
import com.brivivan.fragment.DaTiNewFragment;
import com.brivivan.host.HostLocalActivityManager;
import com.brivivan.host.HostTabHost;
import com.brivivan.host.HostTabSpec;
import com.brivivan.host.StandIn;
import com.brivivan.utils.MVolley;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The quiz (jobs F1-F5): the hub, a round from a game's quiz tab, its grading and gold, the
 * correct answers and the round's prize item, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostTabHost.class, HostTabSpec.class, HostLocalActivityManager.class},
        qualifiers = "w360dp-h640dp-xhdpi")
public class QuizTest {
    private Mapplication app;

    @Before
    public void setUp() {
        StandIn.start();
        app = Mapplication.getInstance();
    }

    /** F1: the hub's hot page (with paging), new page and installed-games page; a tap opens the quiz tab. */
    @Test
    public void hubListsQuizGamesAndOpensTheQuizTab() {
        // Games 1 and 2 have a quiz, game 4 has none.
        install("org.standin.xingxing", "org.standin.tangguo", "org.standin.feiche");
        StandIn.signIn();
        DatiActivity hub = Robolectric.buildActivity(DatiActivity.class).setup().get();
        final ListView hot = (ListView) hub.findViewById(R.id.lv_datimain_hot);
        final ListView fresh = (ListView) hub.findViewById(R.id.lv_datimain_new);
        StandIn.idleUntil(() -> hot.getAdapter() != null && fresh.getAdapter() != null);
        assertEquals(10 + 1, hot.getCount());
        assertEquals(10 + 1, fresh.getCount());
        // Scrolling stops with the footer in sight: page 2 holds the last quiz games.
        toFooter(hub, hot);
        final TextView footer = (TextView) footer(hot).findViewById(R.id.tv_all_listview_loading_item);
        StandIn.idleUntil(() -> "别翻了真没有了!".equals(footer.getText().toString()));
        assertTrue(hot.getCount() > 10 + 1);

        hub.findViewById(R.id.btn_datimain_ined).performClick();
        StandIn.idleUntil(() -> hub.findViewById(R.id.lv_datimain_ined) != null
                && ((ListView) hub.findViewById(R.id.lv_datimain_ined)).getAdapter() != null);
        ListView ined = (ListView) hub.findViewById(R.id.lv_datimain_ined);
        StandIn.idleFor(200);
        List<String> shown = StandIn.visibleTexts(ined);
        assertEquals(2, ined.getCount());
        assertTrue(shown.toString(), shown.contains("星星消消乐") && shown.contains("糖果连连看"));
        assertFalse(shown.contains("极速飞车"));
        ined.performItemClick(ined.getChildAt(1), 1, ined.getItemIdAtPosition(1));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(EnterAppsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isTiaozhuan", 0));
        HomeAppBean row = (HomeAppBean) ined.getItemAtPosition(1);
        assertEquals(row.getAppID(), app.getGameID());
        assertEquals(row.getAppName(), ((TextView) ined.getChildAt(1).findViewById(R.id.tv_home_listview_name)).getText());
    }

    /** F1 checks: a failed page is asked again on the next scroll, a hot page built again starts at page one, a failed first page closes its dialog. */
    @Test
    public void hubPagesAgainAfterAFailureAndFromPageOneWhenBuiltAgain() {
        StandIn.signIn();
        final DatiActivity hub = Robolectric.buildActivity(DatiActivity.class).setup().get();
        final ListView hot = (ListView) hub.findViewById(R.id.lv_datimain_hot);
        StandIn.idleUntil(() -> hot.getAdapter() != null);
        String first = ((HomeAppBean) hot.getItemAtPosition(0)).getAppName();
        assertEquals(10 + 1, hot.getCount());
        StandIn.pageAgainAfterAFailure(hot, () -> toFooter(hub, hot));

        hub.findViewById(R.id.btn_datimain_ined).performClick();
        StandIn.settle(hub.findViewById(R.id.vp_datimain_));
        assertNull(hub.findViewById(R.id.lv_datimain_hot)); // its view goes two tabs away
        hub.findViewById(R.id.btn_datimain_hot).performClick();
        StandIn.settle(hub.findViewById(R.id.vp_datimain_));
        StandIn.idleUntil(() -> hub.findViewById(R.id.lv_datimain_hot) != hot
                && ((ListView) hub.findViewById(R.id.lv_datimain_hot)).getAdapter() != null);
        ListView again = (ListView) hub.findViewById(R.id.lv_datimain_hot);
        assertEquals(10 + 1, again.getCount());
        assertEquals(first, ((HomeAppBean) again.getItemAtPosition(0)).getAppName());

        StandIn.whileServerDown(() -> {
            DatiActivity down = Robolectric.buildActivity(DatiActivity.class).setup().get();
            StandIn.dialogsClosed();
            ((DaTiNewFragment) page(down, 1)).onScrollStateChanged((ListView) down.findViewById(R.id.lv_datimain_new),
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            down.findViewById(R.id.btn_datimain_ined).performClick();
            StandIn.settle(down.findViewById(R.id.vp_datimain_));
            StandIn.dialogsClosed();
        });
    }

    /** F2: the quiz tab of a game page (opened as the hub opens it) starts a round of the newest period. */
    @Test
    public void quizTabStartsARound() {
        StandIn.signIn();
        Activity game = quizTab(1);
        game.findViewById(R.id.btn_creazyanswer_startanswer).performClick();
        Intent round = shadowOf(game).getNextStartedActivity();
        assertEquals(AnswerTiActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(2, round.getIntExtra("AnswerID", 0));
    }

    /** F2 checks: a game with no open period sends the user to the hub; a fourth round of one game is refused. */
    @Test
    public void quizTabSendsToHubWithoutPeriodAndRefusesAFourthRound() {
        StandIn.signIn();
        Activity none = quizTab(4);
        none.findViewById(R.id.btn_creazyanswer_startanswer).performClick();
        assertEquals(DatiActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        Activity game = quizTab(2);
        for (int i = 0; i < 3; i++) {
            game.findViewById(R.id.btn_creazyanswer_startanswer).performClick();
            assertEquals(3, shadowOf(game).getNextStartedActivity().getIntExtra("AnswerID", 0));
        }
        game.findViewById(R.id.btn_creazyanswer_startanswer).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("嘿嘿!你小子想刷金币吧，直接扼杀在摇篮里!", ShadowToast.getTextOfLatestToast());
    }

    /** F3: five answers, graded by the stand-in; the result dialog shows the gold, the user centre the new total. */
    @Test
    public void roundIsGradedAndCreditsGold() {
        StandIn.signIn();
        int before = app.getGold();
        // Period 2 of game 1: the right letters are c, a, c, a, c; three of these are right.
        AnswerTiActivity round = play(1, 2, "cacbb", true);
        Dialog result = resultDialog();
        assertEquals("60", text(result, R.id.tv_dialog_answerfinish_gold));
        assertEquals(app.getUserName(), text(result, R.id.tv_dialog_answerfinish_username));
        result.findViewById(R.id.btn_dialog_answerfinish_close).performClick();
        assertTrue(round.isFinishing());

        final Activity centre = Robolectric.buildActivity(ManageActivity.class).setup().get();
        StandIn.idleUntil(() -> String.valueOf(before + 60)
                .equals(((TextView) centre.findViewById(R.id.tv_manage_gold)).getText().toString()));
    }

    /** F3 checks: a round answered within three seconds gets the no-gold dialog and sends nothing; leaving asks first. */
    @Test
    public void fastRoundSendsNothingAndLeavingAsksFirst() {
        StandIn.signIn();
        List<String> sent = watch();
        AnswerTiActivity fast = play(1, 2, "cacac", false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNoAnswer);
        StandIn.idleFor(500);
        assertFalse(sent.toString(), sent.toString().contains("showanswer") || sent.toString().contains("analytical"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_no_answer_close).performClick();
        assertTrue(fast.isFinishing());

        AnswerTiActivity leaving = play(1, 2, "ca", false);
        leaving.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出之后将无法获得本轮金币，确定继续吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(leaving.isFinishing());
        leaving.findViewById(R.id.btn_actionbar_return).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(100);
        assertTrue(leaving.isFinishing());
    }

    /** F3 checks: a round whose questions or answers cannot be sent closes its dialog; the answer sent again is graded. */
    @Test
    public void failedRequestsOfARoundCloseTheirDialogs() {
        StandIn.signIn();
        StandIn.whileServerDown(() -> {
            app.setGameID(1);
            Robolectric.buildActivity(AnswerTiActivity.class, new Intent().putExtra("AnswerID", 2)).setup();
            StandIn.dialogsClosed();
        });
        AnswerTiActivity round = play(1, 2, "cacb", false);
        StandIn.idleFor(3100);
        StandIn.whileServerDown(() -> {
            round.findViewById(R.id.btn_crazyanswer_choice2).performClick();
            StandIn.dialogsClosed();
        });
        round.findViewById(R.id.btn_crazyanswer_choice2).performClick();
        assertEquals("60", text(resultDialog(), R.id.tv_dialog_answerfinish_gold));
    }

    /** F4: "查看答案" opens the correct answers of the round's five questions, with the prize above them. */
    @Test
    public void answersPageShowsTheCorrectAnswers() {
        StandIn.signIn();
        Activity answers = lookAtAnswers(play(1, 2, "aaaaa", true));
        ListView list = (ListView) answers.findViewById(R.id.lv_enterapps_crazyanswer_daan);
        assertEquals(5, list.getCount());
        List<String> shown = StandIn.visibleTexts(answers.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星星消消乐一共有多少关？") && shown.contains("三百关")
                && shown.contains("哪一关开始出现冰块？") && shown.contains("第二十关"));
        assertTrue(shown.toString(), shown.contains("保温杯"));
    }

    /** F5: the prize opens its page; the exchange check, the contact form, and the return to the package tab. */
    @Test
    public void prizeItemExchangesAndReturnsToThePackageTab() {
        // A returning seed user with gold enough for the prize of period 4 (钥匙扣, 300 gold).
        app.getSharedPreferences("config", 0).edit().putString("phoneID", "seed-12").commit();
        com.brivivan.utils.Config.setCachedFirstEnter(app, false);
        Intent main = StandIn.signIn();
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class, main).setup();
        Activity answers = lookAtAnswers(play(3, 4, "ccccc", true));
        answers.findViewById(R.id.layout_enterapps_answer_prize).performClick();
        Intent open = shadowOf(answers).getNextStartedActivity();
        assertEquals(8, open.getIntExtra("shiwuID", 0));
        final ShiwuInfoSuijiActivity prize = Robolectric.buildActivity(ShiwuInfoSuijiActivity.class, open).setup().get();
        StandIn.idleUntil(() -> "钥匙扣".equals(((TextView) prize.findViewById(R.id.tv_shiwuinfo_name)).getText().toString()));
        assertEquals("300金币", ((TextView) prize.findViewById(R.id.tv_shiwuinfo_duihuanjia)).getText().toString());

        prize.findViewById(R.id.btn_shiwu_duihuan).performClick();
        StandIn.idleUntil(() -> shadowOf(prize).peekNextStartedActivity() != null);
        Intent form = shadowOf(prize).getNextStartedActivity();
        assertEquals(300, form.getIntExtra("gold", 0));
        ActivityController<ShiwuContactActivity> contact = Robolectric.buildActivity(ShiwuContactActivity.class, form).setup();
        ShiwuContactActivity c = contact.get();
        ((EditText) c.findViewById(R.id.ed_shiwuget_adress)).setText("北京市海淀区1号");
        ((EditText) c.findViewById(R.id.ed_shiwuget_name)).setText("张三");
        ((EditText) c.findViewById(R.id.ed_shiwuget_phone)).setText("13800138000");
        ((EditText) c.findViewById(R.id.ed_shiwuget_qq)).setText("10001");
        c.findViewById(R.id.btn_shiwuget_duihuan).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次兑换将扣除300金币，确定继续吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(done).getMessage().toString(),
                shadowOf(done).getMessage().toString().startsWith("恭喜您，" + app.getUserName() + "！钥匙扣兑换成功！"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        contact.pause().stop().destroy();

        prize.findViewById(R.id.btn_actionbar_return).performClick();
        StandIn.idleFor(200);
        assertTrue(prize.isFinishing());
        assertEquals("package", ((TabHost) home.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    /** The exchange check refuses a user without the gold. */
    @Test
    public void prizeExchangeRefusedWithoutGold() {
        StandIn.signIn();
        final ShiwuInfoSuijiActivity prize = Robolectric.buildActivity(ShiwuInfoSuijiActivity.class,
                new Intent().putExtra("shiwuID", 8)).setup().get();
        StandIn.idleUntil(() -> "钥匙扣".equals(((TextView) prize.findViewById(R.id.tv_shiwuinfo_name)).getText().toString()));
        prize.findViewById(R.id.btn_shiwu_duihuan).performClick();
        StandIn.idleUntil(() -> "对不起，您的金币数量不足，不能购买".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertNull(shadowOf(prize).getNextStartedActivity());
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(Mapplication.getInstance().getPackageManager()).installPackage(info);
        }
    }

    /**
     * The start screen's chain: yijian gives the user id, the installed packages are read, and the
     * chain ends by starting the next screen, whose Intent is returned.
     */

    /** The game page on its quiz tab, as a hub row opens it, once the tab has its answerbydate reply. */
    private Activity quizTab(int gameId) {
        app.setGameID(gameId);
        final List<String> sent = watch();
        Activity game = Robolectric.buildActivity(EnterAppsActivity.class,
                new Intent().putExtra("isTiaozhuan", 1)).setup().get();
        StandIn.idleUntil(() -> sent.toString().contains("answerbydate?gid=" + gameId));
        return game;
    }

    /** The URLs of the app's requests from now on, each added once its reply has been handled. */
    private static List<String> watch() {
        final List<String> sent = new ArrayList<String>();
        MVolley.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                sent.add(request.getUrl());
            }
        });
        return sent;
    }

    /**
     * A round of the period, as the quiz tab starts it. When slow, it waits past three seconds
     * before the last answer: real time, since the round is timed with System.currentTimeMillis,
     * which Robolectric's clock does not move.
     */
    private AnswerTiActivity play(int gameId, int period, String letters, boolean slow) {
        app.setGameID(gameId);
        final AnswerTiActivity round = Robolectric.buildActivity(AnswerTiActivity.class,
                new Intent().putExtra("AnswerID", period)).setup().get();
        final TextView title = (TextView) round.findViewById(R.id.tv_crazyanswer_dati_the_title);
        StandIn.idleUntil(() -> title.getText().length() > 0);
        int[] buttons = {R.id.btn_crazyanswer_choice1, R.id.btn_crazyanswer_choice2,
                R.id.btn_crazyanswer_choice3, R.id.btn_crazyanswer_choice4};
        for (int i = 0; i < letters.length(); i++) {
            if (slow && i == letters.length() - 1) {
                StandIn.idleFor(3100);
            }
            round.findViewById(buttons[letters.charAt(i) - 'a']).performClick();
        }
        return round;
    }

    private static Dialog resultDialog() {
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogAnswerlook);
        return ShadowDialog.getLatestDialog();
    }

    /** The result dialog's "查看答案" and the answers page it starts. */
    private static Activity lookAtAnswers(AnswerTiActivity round) {
        Dialog result = resultDialog();
        result.findViewById(R.id.btn_dialog_answerfinish_look).performClick();
        Intent look = shadowOf(round).getNextStartedActivity();
        Activity answers = Robolectric.buildActivity(AnswerAnActivity.class, look).setup().get();
        StandIn.idleFor(200);
        return answers;
    }

    private static Object page(Activity hub, int i) {
        return ((FragmentPagerAdapter) ((ViewPager) hub.findViewById(R.id.vp_datimain_)).getAdapter()).getItem(i);
    }

    /** Scrolling stops with the hot list's footer in sight. */
    private static void toFooter(Activity hub, ListView hot) {
        hot.setSelection(hot.getCount() - 1);
        StandIn.idleFor(200);
        ((DaTiHotFragment) page(hub, 0)).onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
