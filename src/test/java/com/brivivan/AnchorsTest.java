package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.brivivan.activity.BangDanActivity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.ManageActivity;
import com.brivivan.activity.ZhuBoGeRenActivity;
import com.brivivan.activity.ZhuBoMainActivity;
import com.brivivan.activity.ZhuBoPingLunActivity;
import com.brivivan.activity.ZhuBoXiangQingActivity;
import com.brivivan.activity.ZhuBoXiangQingPingLunLosOfActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.host.StandIn;
import com.brivivan.utils.ServerSetting;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Part H of the jobs: the leaderboards and the anchor section, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnchorsTest {

    /**
     * The footer text that the feed, the anchor page and the comments screen show once no further
     * page exists; TOP50 is the boards' footer text at their end.
     */
    private static final String END = "别翻了真没有了!";
    private static final String TOP50 = "本排名仅显示前50名哦，冲刺哟~";

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** H1: user centre → 状元榜; each board heads with the user's own entry, then ranked rows. */
    @Test
    public void leaderboardsShowOwnEntryAndRankedRows() {
        // Signed in first, because each board's head must hold the user's own name.
        StandIn.signIn();
        Activity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        manage.findViewById(R.id.btn_manage_bang).performClick();
        // start() first asserts that the click aimed at BangDanActivity, then builds that screen
        // from the intent.
        Activity board = start(shadowOf(manage).getNextStartedActivity(), BangDanActivity.class);
        int[] lists = {R.id.lv_bangdan_gold, R.id.lv_bangdan_answer, R.id.lv_bangdan_forum};
        int[] tabs = {R.id.btn_bangdan_gold, R.id.btn_bangdan_answer, R.id.btn_bangdan_forum};
        for (int i = 0; i < 3; i++) {
            board.findViewById(tabs[i]).performClick();
            ListView list = loaded(board, lists[i]);
            List<String> texts = StandIn.visibleTexts(list);
            assertTrue(texts.toString(), texts.contains(Mapplication.getInstance().getUserName()));
            assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("排名:")));
            // The count minus the head and the footer: a first page holds 10 ranked rows.
            assertEquals(10, list.getAdapter().getCount() - 2);
            // Position 0 is the head, so the ranks 1, 2 and 3 sit at positions 1 to 3.
            assertEquals(List.of("1", "2", "3"), List.of(rank(list, 1), rank(list, 2), rank(list, 3)));
        }
    }

    /** The boards' paging: ranks run on without a gap to the end text. */
    @Test
    public void leaderboardPagingRunsToTheEndText() {
        StandIn.signIn();
        Activity board = Robolectric.buildActivity(BangDanActivity.class).setup().get();
        board.findViewById(R.id.btn_bangdan_answer).performClick();
        ListView answers = loaded(board, R.id.lv_bangdan_answer);
        TextView end = (TextView) answers.findViewById(R.id.tv_all_listview_loading_item);
        // Each round records the count, scrolls to the end and waits until either rows were added
        // or the board's end text appeared. The loop stops on that text.
        while (!TOP50.equals(end.getText().toString())) {
            int before = answers.getAdapter().getCount();
            scrollToEnd(answers);
            StandIn.idleUntil(() -> answers.getAdapter().getCount() > before || TOP50.equals(end.getText().toString()));
        }
        // Rows left after the head and the footer are taken off.
        int rows = answers.getAdapter().getCount() - 2;
        assertTrue(rows > 10);
        // The last row's badge must equal the row count, so no rank was skipped or repeated across
        // pages. For example, with 30 rows the badge at position 30 reads "30".
        assertEquals("" + rows, rank(answers, rows));
    }

    /** H2: the floating icon opens the anchor feed; it pages to its end and a post opens its page. */
    @Test
    public void anchorFeedPagesAndOpensPost() {
        // The floating view lives in the application, so it is reached through the private field,
        // and the started activity is read from the application's shadow.
        Mapplication.getInstance().showMoveView();
        ((View) ReflectionHelpers.getField(Mapplication.getInstance(), "moveView")).performClick();
        Intent feedIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity feed = start(feedIntent, ZhuBoMainActivity.class);
        ListView list = loaded(feed, R.id.lv_zhubo_main);
        // The feed has no head, only the footer row.
        assertEquals(10, list.getAdapter().getCount() - 1);
        scrollToEnd(list);
        TextView footer = (TextView) list.findViewById(R.id.tv_all_listview_loading_item);
        StandIn.idleUntil(() -> END.equals(footer.getText().toString()));
        assertTrue(list.getAdapter().getCount() - 1 > 10);
        // Back to the top, with an idle so that child 0 is row 0 again before its title is read.
        list.setSelection(0);
        StandIn.idleFor(200);
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.tv_zhubo_main_item_title)).getText().toString();
        shadowOf(list).performItemClick(0);
        Intent post = shadowOf(feed).getNextStartedActivity();
        assertEquals(ZhuBoXiangQingActivity.class.getName(), post.getComponent().getClassName());
        // The feed passes the row's title on as "wenzhangContents".
        assertEquals(title, post.getStringExtra("wenzhangContents"));
        assertTrue(post.getIntExtra("wenzhangID", 0) > 0);
    }

    /** H3: an anchor's page: head, posts paged to the end, the like sent on leaving, the featured game. */
    @Test
    public void anchorPageLikeAndFeaturedGame() {
        // The anchor with id 1; the same intent is used again below to reopen the page.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ZhuBoGeRenActivity.class).putExtra("gerenID", 1);
        ActivityController<ZhuBoGeRenActivity> first = Robolectric.buildActivity(ZhuBoGeRenActivity.class, page).setup();
        ListView list = loaded(first.get(), R.id.lv_zhubo_geren);
        assertEquals("小萌", text(list, R.id.tv_zhubo_geren_head_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_zhubo_geren_item_hot).getVisibility());
        // The count before the tap. After the tap the button shows a fixed text, so the new number
        // can only be checked on a fresh page.
        int likes = Integer.parseInt(text(list, R.id.rb_zhubo_geren_head_zan));
        list.findViewById(R.id.rb_zhubo_geren_head_zan).performClick();
        assertEquals("赞啦", text(list, R.id.rb_zhubo_geren_head_zan));
        list.findViewById(R.id.layout_zhubo_geren_head_game).performClick();
        assertEquals(EnterAppsActivity.class.getName(),
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // Tapping the featured game sets the app's game id before it opens the game page.
        assertEquals(1, Mapplication.getInstance().getGameID());
        scrollToEnd(list);
        TextView footer = (TextView) list.findViewById(R.id.tv_all_listview_loading_item);
        StandIn.idleUntil(() -> END.equals(footer.getText().toString()));
        assertTrue(list.getAdapter().getCount() - 2 > 10);
        // Leaving the page is what sends the like. The idle lets the request finish, and a new
        // page built from the same intent must then show likes + 1.
        first.pause().stop().destroy();
        StandIn.idleFor(500);
        ListView again = loaded(Robolectric.buildActivity(ZhuBoGeRenActivity.class, page).setup().get(), R.id.lv_zhubo_geren);
        assertEquals("" + (likes + 1), text(again, R.id.rb_zhubo_geren_head_zan));
    }

    /** H4: a post's page: the html page, the audio bar (play, pause, seek), share, the comment button. */
    @Test
    public void postPagePlaysAudioSharesAndComments() throws Exception {
        // The same address that ServerSetting rewrites requests to, so the expected URLs match
        // what the screen loads.
        String server = "http://" + System.getProperty(ServerSetting.PROPERTY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuBoXiangQingActivity.class)
                .putExtra("wenzhangID", 1).putExtra("wenzhangContents", "星星消消乐一百关通关攻略")
                .putExtra("wenzhangPic", server + "/files/message1.png");
        // Gives the shadow MediaPlayer a 60000 ms clip at that URL, so its prepare succeeds and
        // the duration formats as "01:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "/files/message1.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        Activity post = start(intent, ZhuBoXiangQingActivity.class);
        String url = shadowOf((WebView) post.findViewById(R.id.web_zhubo_xiangqing)).getLastLoadedUrl();
        assertEquals(server + "/html/message_1.html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("星星消消乐一百关通关攻略"));
        }
        StandIn.idleUntil(() -> post.findViewById(R.id.layout_zhuboxiangqing_audio).getVisibility() == View.VISIBLE);
        // The activity's "player" field holds a Player, whose public mediaPlayer is read here.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(post, "player"), "mediaPlayer");
        View play = post.findViewById(R.id.btn_zhuboxiangqing_audio);
        // The first tap loads the stream. The wait needs both conditions, because the button is
        // enabled again only in onPrepared.
        play.performClick();
        StandIn.idleUntil(() -> player.isPlaying() && play.isEnabled());
        // Long enough for the once-a-second progress loop to have written the time text.
        StandIn.idleFor(1500);
        assertTrue(text(post.getWindow().getDecorView(), R.id.tv_zhuboxiangqing_time).endsWith("/01:00"));
        // The second tap pauses.
        play.performClick();
        assertFalse(player.isPlaying());
        SeekBar seek = (SeekBar) post.findViewById(R.id.skb_zhuboxiangqing_audio);
        // The seek is applied on release of the bar. 30000 is half of 60000, so progress 50 is
        // expected to map to the clip's midpoint.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        StandIn.idleFor(100);
        assertEquals(30000, player.getCurrentPosition());
        // After the seek, a tap resumes from the new position.
        play.performClick();
        assertTrue(player.isPlaying());

        post.findViewById(R.id.btn_actionbar_other_fenxiang).performClick();
        String shared = ReflectionHelpers.getField(ReflectionHelpers.getField(post, "mController"), "shareContent");
        assertEquals("星星消消乐一百关通关攻略查看地址:http://203.0.113.10/html/message_1.html", shared);
        post.findViewById(R.id.btn_actionbar_other_pinglun).performClick();
        Intent comment = shadowOf(post).getNextStartedActivity();
        assertEquals(ZhuBoPingLunActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(1, comment.getIntExtra("wenzhangID", 0));
    }

    /** H5: a signed-in user's comment is stored ("1") and is then listed among the post's comments. */
    @Test
    public void commentIsStoredAndListed() {
        StandIn.signIn();
        Activity write = start(new Intent(RuntimeEnvironment.getApplication(), ZhuBoPingLunActivity.class)
                .putExtra("wenzhangID", 1), ZhuBoPingLunActivity.class);
        // The nanoTime suffix makes the text unique, so it cannot match a comment stored by an
        // earlier test.
        String words = "第一百关我也过了 " + System.nanoTime();
        ((TextView) write.findViewById(R.id.ed_zhubo_xiangqing)).setText(words);
        write.findViewById(R.id.btn_zhubo_xiangqing_send).performClick();
        // A toast appears only after the server's reply. A stored comment ("1") gives the success
        // text and empties the input.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功,正在审核中...", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(write.getWindow().getDecorView(), R.id.ed_zhubo_xiangqing));
        // The new comment must then appear once the comments of post 1 are paged to the end.
        ListView list = allComments(commentsOf(1));
        assertTrue(StandIn.visibleTexts(list).contains(words));
        assertTrue(StandIn.visibleTexts(list).contains(Mapplication.getInstance().getUserName()));
    }

    /** The comment screen's checks: an empty text is refused; a reply "0" (no user yet) reads failed. */
    @Test
    public void commentChecks() {
        // Not signed in here, so the server answers "0".
        Activity write = start(new Intent(RuntimeEnvironment.getApplication(), ZhuBoPingLunActivity.class)
                .putExtra("wenzhangID", 1), ZhuBoPingLunActivity.class);
        // With an empty input, the refusal toast shows at once, without a request.
        write.findViewById(R.id.btn_zhubo_xiangqing_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.ed_zhubo_xiangqing)).setText("还没登录");
        write.findViewById(R.id.btn_zhubo_xiangqing_send).performClick();
        // The refusal toast stays the latest one until the reply arrives, so the wait is for any
        // other text.
        StandIn.idleUntil(() -> !"评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * H6: a tap on a post's comment count on the anchor page opens all its comments, paged to the end;
     * a post with none shows an empty list with no spinner.
     */
    @Test
    public void allCommentsFromAnchorPage() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ZhuBoGeRenActivity.class).putExtra("gerenID", 1);
        ListView rows = loaded(start(page, ZhuBoGeRenActivity.class), R.id.lv_zhubo_geren);
        // The first post's comment count. Its click starts the comments screen through the
        // application, whose shadow records it.
        TextView count = (TextView) rows.findViewById(R.id.tv_zhubo_geren_item_pinglun);
        int comments = Integer.parseInt(count.getText().toString());
        count.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("wenzhangID", 0));
        ListView list = allComments(intent);
        // Every counted comment must be listed once paging ends, besides the footer row.
        assertEquals(comments, list.getAdapter().getCount() - 1);
        assertTrue(comments > 10);

        // Post 2 has no comments: only the footer is left, with its spinner hidden.
        ListView none = allComments(commentsOf(2));
        assertEquals(0, none.getAdapter().getCount() - 1);
        assertEquals(View.GONE, none.findViewById(R.id.pb_all_listview_loading_item).getVisibility());
    }

    /** H checks: with the server down the anchor feed, an anchor's page and the comments close their dialogs; a scroll then does nothing. */
    @Test
    public void failedFirstLoadsCloseTheirDialogs() {
        StandIn.whileServerDown(() -> {
            Intent[] screens = {new Intent(RuntimeEnvironment.getApplication(), ZhuBoMainActivity.class), anchor(1), commentsOf(1)};
            int[] lists = {R.id.lv_zhubo_main, R.id.lv_zhubo_geren, R.id.lv_zhubo_xiangqing_pinglun_alotsof};
            for (int i = 0; i < 3; i++) {
                // SCREENS, screens and lists share their order, so index i picks matching entries.
                Activity screen = start(screens[i], SCREENS.get(i));
                // The activity itself is cast to the scroll listener, and an idle scroll on a list
                // with no first page must pass without error.
                StandIn.dialogsClosed();
                ((AbsListView.OnScrollListener) screen).onScrollStateChanged((ListView) screen.findViewById(lists[i]),
                        AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
    }

    /** H checks: a failed page of each board, the anchor feed, an anchor's page and the comments is asked again on the next scroll. */
    @Test
    public void failedPagesAreAskedAgainOnTheNextScroll() {
        StandIn.signIn();
        Activity board = Robolectric.buildActivity(BangDanActivity.class).setup().get();
        // Each board in turn: gold, answer, forum.
        for (int i = 0; i < 3; i++) {
            board.findViewById(TABS[i]).performClick();
            pagesAgainAfterAFailure(loaded(board, BOARDS[i]));
        }
        pagesAgainAfterAFailure(loaded(start(new Intent(RuntimeEnvironment.getApplication(), ZhuBoMainActivity.class),
                ZhuBoMainActivity.class), R.id.lv_zhubo_main));
        pagesAgainAfterAFailure(loaded(start(anchor(1), ZhuBoGeRenActivity.class), R.id.lv_zhubo_geren));
        pagesAgainAfterAFailure(loaded(start(commentsOf(1), ZhuBoXiangQingPingLunLosOfActivity.class),
                R.id.lv_zhubo_xiangqing_pinglun_alotsof));
    }

    /** H checks: the gold and forum boards, paged, left two tabs away and come back to, start again at page 1. */
    @Test
    public void boardsBuiltAgainStartAtPageOne() {
        StandIn.signIn();
        Activity board = Robolectric.buildActivity(BangDanActivity.class).setup().get();
        // Each pair names the board that is paged and the tab that is two away from it: gold then
        // forum, and forum then gold.
        for (int[] c : new int[][] {{0, 2}, {2, 0}}) {
            board.findViewById(TABS[c[0]]).performClick();
            ListView list = loaded(board, BOARDS[c[0]]);
            scrollToEnd(list);
            // More than 12 means a second page has arrived.
            StandIn.idleUntil(() -> list.getAdapter().getCount() > 10 + 2);
            board.findViewById(TABS[c[1]]).performClick();
            // After the move, the paged board's list must no longer be in the view tree.
            StandIn.settle(board.findViewById(R.id.vp_bangdan_main)); // its view goes two tabs away
            assertEquals(null, board.findViewById(BOARDS[c[0]]));
            board.findViewById(TABS[c[0]]).performClick();
            StandIn.settle(board.findViewById(R.id.vp_bangdan_main));
            ListView again = loaded(board, BOARDS[c[0]]);
            // The rebuilt board holds one page again (10 rows plus head and footer), ranked 1 to
            // 10.
            assertEquals(10 + 2, again.getAdapter().getCount());
            assertEquals(List.of("1", "10"), List.of(rank(again, 1), rank(again, 10)));
        }
    }

    /** H checks: before sign-in (an empty own entry) each board shows an empty head and its ranked rows. */
    @Test
    public void boardsBeforeSignInShowAnEmptyHead() {
        // No sign-in, so each board's head shows an empty name.
        Activity board = Robolectric.buildActivity(BangDanActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            board.findViewById(TABS[i]).performClick();
            ListView list = loaded(board, BOARDS[i]);
            assertEquals("", text(list, R.id.tv_bangdan_geren_name));
            assertEquals("1", rank(list, 1));
        }
    }

    /** H checks: an anchor's page and the comments, left while a page is on its way, take no harm. */
    @Test
    public void leavingWhileAPageIsOnItsWayDoesNoHarm() {
        Intent[] screens = {anchor(1), commentsOf(1)};
        int[] lists = {R.id.lv_zhubo_geren, R.id.lv_zhubo_xiangqing_pinglun_alotsof};
        for (int i = 0; i < 2; i++) {
            // SCREENS.get(i + 1) skips the feed, because screens starts with the anchor page.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(SCREENS.get(i + 1), screens[i]).setup();
            ListView list = loaded(screen.get(), lists[i]);
            list.setSelection(list.getAdapter().getCount() - 1);
            StandIn.idleFor(200);
            // Posted so that the screen is destroyed only after the idle scroll below has asked
            // for the next page, while that page is still on its way. The idle afterwards delivers
            // the reply to a destroyed screen.
            new Handler(Looper.getMainLooper()).post(() -> screen.pause().stop().destroy()); // left right after the scroll
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            StandIn.idleFor(500);
        }
    }

    // ---------------- help ----------------

    private static final int[] TABS = {R.id.btn_bangdan_gold, R.id.btn_bangdan_answer, R.id.btn_bangdan_forum};
    /**
     * Same order as the lists in failedFirstLoadsCloseTheirDialogs;
     * leavingWhileAPageIsOnItsWayDoesNoHarm uses the last two.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(ZhuBoMainActivity.class,
            ZhuBoGeRenActivity.class, ZhuBoXiangQingPingLunLosOfActivity.class);
    private static final int[] BOARDS = {R.id.lv_bangdan_gold, R.id.lv_bangdan_answer, R.id.lv_bangdan_forum};

    private static void pagesAgainAfterAFailure(ListView list) {
        StandIn.pageAgainAfterAFailure(list, () -> scrollToEnd(list));
    }

    /** An anchor's page, with the id that the feed and posts pass. */
    private static Intent anchor(int id) {
        // "gerenID" is the extra the anchor page reads.
        return new Intent(RuntimeEnvironment.getApplication(), ZhuBoGeRenActivity.class).putExtra("gerenID", id);
    }

    /**
     * A null intent means the tap started no screen. The class check catches a tap that opened the
     * wrong one.
     */
    private static Activity start(Intent intent, Class<? extends Activity> screen) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list of a screen once its first page is in. */
    private static ListView loaded(Activity screen, int id) {
        // The list is looked up on each poll, and the wait lasts until an adapter is set and holds
        // at least one row. The 200 ms idle then lets the rows lay out.
        StandIn.idleUntil(() -> {
            ListView list = (ListView) screen.findViewById(id);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        StandIn.idleFor(200);
        return (ListView) screen.findViewById(id);
    }

    /** The comments screen, paged to the end. */
    private static ListView allComments(Intent intent) {
        Activity screen = start(intent, ZhuBoXiangQingPingLunLosOfActivity.class);
        ListView list = loaded(screen, R.id.lv_zhubo_xiangqing_pinglun_alotsof);
        TextView footer = (TextView) list.findViewById(R.id.tv_all_listview_loading_item);
        // Pages only while the first page was full. A list with fewer than 10 comments has no next
        // page, so its footer is never awaited. Post 2, with 0, skips the loop.
        while (list.getAdapter().getCount() - 1 >= 10 && !END.equals(footer.getText().toString())) {
            int before = list.getAdapter().getCount();
            scrollToEnd(list);
            StandIn.idleUntil(() -> list.getAdapter().getCount() > before || END.equals(footer.getText().toString()));
        }
        // Leaves the last rows laid out, for the checks of visible texts that follow.
        list.setSelection(list.getCount() - 1);
        StandIn.idleFor(200);
        return list;
    }

    /** The comments screen's intent as the anchor page's comment count makes it. */
    private static Intent commentsOf(int post) {
        // The new-task flag matches the anchor page's intent, which starts the screen through the
        // application.
        return new Intent(RuntimeEnvironment.getApplication(), ZhuBoXiangQingPingLunLosOfActivity.class)
                .putExtra("wenzhangID", post).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A fling to the list's last row: the list lays out there, then the scroll comes to rest. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row and idling lets the list lay out there before the scroll comes to
        // rest.
        list.setSelection(list.getAdapter().getCount() - 1);
        StandIn.idleFor(200);
        // The screens page in their scroll listener's idle state, so that listener is read from
        // the list's private field and called directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The rank badge of the list's row at a position (position 0 is the own-entry header). */
    private static String rank(ListView list, int position) {
        // Without a convertView, the adapter builds a fresh row, so a position can be read even
        // when it is off screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_bangdan_item_num)).getText().toString();
    }

}
