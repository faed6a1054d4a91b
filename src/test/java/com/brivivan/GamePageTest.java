/*
 * Robolectric tests that drive the game detail screen, EnterAppsActivity, through its tabs,
 * download bar, introduction, screenshot strip and viewer, video, voice clip and forum. Every test
 * first sets Mapplication's game id, then builds the screen through openGame or openForum. The
 * screen's intent carries no extras, so it learns which game to show only from that shared
 * application state. Screens the page starts are not launched by Robolectric; next() takes the
 * recorded intent and checks its target, and started() or buildActivity then creates the new
 * screen so its views can be asserted.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.brivivan.activity.AppInfoPackageLotsofActivity;
import com.brivivan.activity.AudioActivity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.EnterAppsShowPictureActivity;
import com.brivivan.activity.ZhuBoGeRenActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.host.StandIn;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Part E of the jobs: the game page (introduction, screenshots, video, voice clip, forum). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePageTest {

    // Seed game 3: landscape screenshots, a video, anchor 2 with a voice clip, a gift, a quiz,
    // between games 2 and 4. Game 1 has 11 forum posts, game 29 none.
    private static final int GAME = 3;

    @Before
    public void setUp() {
        // JUnit runs this before each test, so StandIn.start() comes before every screen any test
        // builds.
        StandIn.start();
    }

    /** E1: the page a list tap opens, filled by gamemessage; the download bar and its badge. */
    @Test
    public void gamePage() {
        // openGame returns only once the loading dialog is closed and the introduction view
        // exists, so the title can be read straight away.
        FragmentActivity page = openGame(GAME);
        assertEquals("火柴人大冒险", text(page, R.id.tv_actionbar_enterapp_appname));
        final ImageView icon = (ImageView) page.findViewById(R.id.im_actionbar_ico);
        // The icon arrives later than the title; bitmapWidth gives 0 until the drawable is a
        // BitmapDrawable, so the wait ends only on the real 96-pixel-wide image.
        StandIn.idleUntil(() -> bitmapWidth(icon) == 96);
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_showpackage_at_dati).getVisibility());
        ViewPager tabs = (ViewPager) page.findViewById(R.id.vp_enterapps_main);
        View bar = page.findViewById(R.id.layout_enterapp_download);
        // The tab buttons map to pager items: forum 2, quiz 1, introduction 0. The download bar is
        // hidden on the forum tab and must come back on the introduction tab.
        page.findViewById(R.id.btn_enterapps_forum).performClick();
        assertEquals(2, tabs.getCurrentItem());
        assertEquals(View.GONE, bar.getVisibility());
        page.findViewById(R.id.btn_enterapps_cracyanswer).performClick();
        assertEquals(1, tabs.getCurrentItem());
        page.findViewById(R.id.btn_enterapps_gameintroduce).performClick();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The badge is checked as hidden before the tap, so the "1" below can only come from this
        // single download.
        View badge = page.findViewById(R.id.redpoint_show_number);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("下载 (25.4M)", text(page, R.id.btn_enterapp_down_installatoin));
        page.findViewById(R.id.btn_enterapp_down_installatoin).performClick();
        assertEquals("+30", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(page, R.id.redpoint_show_number));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_enterapp_down_jindu).getVisibility());
        page.findViewById(R.id.btn_enterapp_down_delete).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_enterapp_down_installatoin).getVisibility());
    }

    /** E2: the introduction texts, four related games, previous/next, the anchor and the gift row. */
    @Test
    public void introduction() throws Exception {
        FragmentActivity page = openGame(GAME);
        // Fetches the same gamemessage reply the page received, so the download count is compared
        // with the server's value rather than a literal. The value is read from the second-to-last
        // array element; in a three-element array that is index 1.
        JSONArray game = new JSONArray(new String(StandIn.fetch("apk8/gamemessage?gid=" + GAME), "UTF-8"));
        assertEquals("2015-03-15", text(page, R.id.tv_gameintroduce_time));
        assertEquals("3.1.0", text(page, R.id.tv_gameintroduce_gameversion));
        assertEquals("25.4M", text(page, R.id.tv_gameintroduce_gamesize));
        // The view with the firmware id is expected to show game_down_num from that element.
        assertEquals(game.getJSONObject(game.length() - 2).getString("game_down_num"),
                text(page, R.id.tv_gameintroduce_firmware));
        assertEquals("操控火柴人闯过十个世界。\n连招、必杀、收集装备一样不少。", text(page, R.id.tv_gameintroduce_gameintroduce));
        String related = text(page, R.id.tv_enterapps_aboutgame4);
        assertFalse(related.isEmpty());

        // A related-game tap finishes this page and opens a new EnterAppsActivity; started()
        // builds that screen, and its title must match the row's text.
        page.findViewById(R.id.layout_btn_aboutgame4).performClick();
        assertTrue(page.isFinishing());
        assertEquals(related, text(started(page, EnterAppsActivity.class), R.id.tv_actionbar_enterapp_appname));
        // Previous and next set Mapplication's game id to 2 and 4, the neighbours of game 3. Each
        // next() consumes its intent, so the following check sees only the later start.
        page.findViewById(R.id.btn_enterapps_leftapp).performClick();
        assertEquals(2, Mapplication.getInstance().getGameID());
        next(page, EnterAppsActivity.class);
        page.findViewById(R.id.btn_enterapps_rightapp).performClick();
        assertEquals(4, Mapplication.getInstance().getGameID());
        next(page, EnterAppsActivity.class);

        // The avatar opens the anchor's page with gerenID 2. The package button passes the game
        // name followed by 礼包 as the "clicks" extra.
        page.findViewById(R.id.im_enterapps_touxiang).performClick();
        assertEquals(2, next(page, ZhuBoGeRenActivity.class).getIntExtra("gerenID", 0));
        page.findViewById(R.id.btn_enterapp_package).performClick();
        assertEquals("火柴人大冒险礼包", next(page, AppInfoPackageLotsofActivity.class).getStringExtra("clicks"));
    }

    /** E3: the strip (first half of the list) and the viewer (second half, turned, dots, taps). */
    @Test
    public void screenshots() {
        FragmentActivity page = openGame(GAME);
        ViewGroup strip = (ViewGroup) page.findViewById(R.id.layout_enterapps_showpicture);
        assertEquals(1 + 4, strip.getChildCount()); // the video tile, then four screenshots
        // Child 2 is the second screenshot, because child 0 is the video tile.
        assertTrue(((NetworkImageView) strip.getChildAt(2)).getImageURL().endsWith("/files/g3_shot2_sl.png"));
        strip.getChildAt(2).performClick();
        Intent shown = next(page, EnterAppsShowPictureActivity.class);
        // The viewer receives 8 addresses, twice the four strip images.
        assertEquals(8, shown.getStringArrayListExtra("jietu").size());

        // Built from the intercepted intent, since Robolectric records a started activity without
        // creating it.
        final Activity viewer = Robolectric.buildActivity(EnterAppsShowPictureActivity.class, shown).setup().get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_showone_pic);
        StandIn.idleUntil(() -> viewer.findViewById(R.id.pb_Enterapps_showpicture).getVisibility() == View.GONE);
        LinearLayout layout = (LinearLayout) viewer.findViewById(R.id.layout_showpicture);
        // The dot group is the layout's last child. It has one dot per viewer image: four, the
        // second half of the eight addresses. The pager starts at item 1 because strip child 2,
        // minus the video tile, is screenshot 1.
        RadioGroup dots = (RadioGroup) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(4, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        Bitmap big = ((BitmapDrawable) ((ImageView) shownPage(pager)).getDrawable()).getBitmap();
        assertEquals(480, big.getWidth()); // the 720 x 480 landscape shot, turned upright
        assertEquals(720, big.getHeight());

        // A tap moves to the next page and checks its dot. The trace is 1 to 2, then 2 to 3
        // without finishing, then a tap on 3, the last of four pages, finishes the viewer. Each
        // tap is separated by 200 ms of idling.
        shownPage(pager).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
        StandIn.idleFor(200);
        shownPage(pager).performClick();
        assertFalse(viewer.isFinishing());
        StandIn.idleFor(200);
        shownPage(pager).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** E4: the video tile opens AudioActivity, which plays the game's video address. */
    @Test
    public void video() {
        FragmentActivity page = openGame(GAME);
        ((ViewGroup) page.findViewById(R.id.layout_enterapps_showpicture)).getChildAt(0).performClick();
        // Child 0 is the video tile; AudioActivity reads the address from the "vadioAdress" extra.
        Intent intent = next(page, AudioActivity.class);
        String address = intent.getStringExtra("vadioAdress");
        assertTrue(address, address.endsWith("/files/g3.mp4"));
        Activity player = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        // The shadow records the URI given to the VideoView and its last state; START means
        // playback was started during setup.
        ShadowVideoView video = Shadow.extract((VideoView) player.findViewById(R.id.vv_audio));
        assertEquals(address, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** E5: the speaker downloads the anchor's clip and plays it; the avatar turns while it loads. */
    @Test
    public void voiceClip() {
        FragmentActivity page = openGame(GAME);
        // ShadowMediaPlayer needs MediaInfo registered for a data source before a player using it
        // can be prepared. The path is where the clip is saved; the duration is 60000 ms and the
        // preparation delay is 0.
        String path = Environment.getExternalStorageDirectory().getPath() + "/AiMengU/aimengyou/val/火柴人大冒险.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final View avatar = page.findViewById(R.id.im_enterapps_touxiang);
        View speaker = page.findViewById(R.id.btn_gameintroduce_laba);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        speaker.performClick();
        // The avatar carries an animation while the clip downloads. Its removal marks the end of
        // the download, after which the saved file must be non-empty.
        assertTrue(avatar.getAnimation() != null);
        StandIn.idleUntil(() -> avatar.getAnimation() == null);
        assertTrue(new File(path).length() > 0);
        // While the clip plays, the speaker's background is a running AnimationDrawable; a second
        // tap stops it.
        AnimationDrawable playing = (AnimationDrawable) speaker.getBackground();
        assertTrue(playing.isRunning());
        speaker.performClick(); // a tap while it plays pauses it
        assertFalse(playing.isRunning());
    }

    /** E6: a post (addbbs) is stored and comes back on top of the forum list. */
    @Test
    public void forumPost() {
        // Signing in first lets the new top row be checked against Mapplication's user name.
        StandIn.signIn();
        FragmentActivity page = openForum(GAME);
        final ListView list = (ListView) page.findViewById(R.id.lv_forum_comment);
        // The nanoTime suffix makes the text unique, so row 0 cannot match a post left by an
        // earlier run.
        final String said = "连招太帅了 " + System.nanoTime();
        EditText input = (EditText) page.findViewById(R.id.ed_forum_getcontent);
        input.setText(said);
        page.findViewById(R.id.btn_forum_speak).performClick();
        StandIn.idleUntil(() -> row(list, 0).contains(said));
        assertEquals(Mapplication.getInstance().getUserName(), row(list, 0).get(0));
        // A successful post clears the input box.
        assertEquals("", input.getText().toString());
    }

    /** E6 list: the empty picture for a game without posts; page 2 on scrolling to the end. */
    @Test
    public void forumEmptyAndPaging() {
        // Game 29 has no posts, so the empty picture shows and the list holds nothing besides
        // footer views.
        FragmentActivity empty = openForum(29);
        ListView none = (ListView) empty.findViewById(R.id.lv_forum_comment);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.im_forum_null_background).getVisibility());
        assertEquals(0, none.getCount() - none.getFooterViewsCount());

        FragmentActivity page = openForum(1);
        final ListView list = (ListView) page.findViewById(R.id.lv_forum_comment);
        assertEquals(View.GONE, page.findViewById(R.id.im_forum_null_background).getVisibility());
        // Game 1 has 11 posts: the first page brings 10, plus one loading footer. Scrolling to the
        // last position asks for page 2, which lifts the count above 11. The footer then switches
        // to the end-of-list text.
        assertEquals(10 + 1, list.getAdapter().getCount()); // page 1 and the loading footer
        final TextView footer = (TextView) page.findViewById(R.id.tv_all_listview_loading_item);
        assertEquals("正在加载...", footer.getText().toString());
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        StandIn.idleUntil(() -> list.getAdapter().getCount() > 10 + 1);
        assertEquals("别翻了真没有了!", footer.getText().toString());
    }

    /** E6 posting checks: an empty text is refused; a second post within five seconds is refused. */
    @Test
    public void forumPostChecks() {
        StandIn.signIn();
        FragmentActivity page = openForum(GAME);
        final ListView list = (ListView) page.findViewById(R.id.lv_forum_comment);
        EditText input = (EditText) page.findViewById(R.id.ed_forum_getcontent);
        View send = page.findViewById(R.id.btn_forum_speak);
        // Text made only of spaces counts as empty and is refused with an alert dialog rather than
        // a toast.
        input.setText("   ");
        send.performClick();
        assertEquals("发布内容不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        final String first = "第一条 " + System.nanoTime();
        input.setText(first);
        send.performClick();
        StandIn.idleUntil(() -> row(list, 0).contains(first));
        // A second post right after the first hits the five-second limit: a toast appears, the
        // text stays in the box, and 500 ms later the first post is still on top.
        input.setText("第二条");
        send.performClick();
        assertEquals("评论太快拉！赶快休息一下~", ShadowToast.getTextOfLatestToast());
        assertEquals("第二条", input.getText().toString());
        StandIn.idleFor(500);
        assertTrue(row(list, 0).contains(first));
    }

    /** E1 checks: a failed gamemessage closes the dialog; the download button and a download broadcast then do nothing. */
    @Test
    public void gamePageWithoutItsDetails() {
        // The screen is built directly instead of through openGame, because openGame's wait needs
        // the introduction view, which this failure case does not wait for.
        StandIn.whileServerDown(() -> {
            Mapplication.getInstance().setGameID(GAME);
            FragmentActivity page = Robolectric.buildActivity(EnterAppsActivity.class,
                    new Intent(Mapplication.getInstance(), EnterAppsActivity.class)).setup().get();
            StandIn.dialogsClosed();
            page.findViewById(R.id.btn_enterapp_down_installatoin).performClick();
            // A download broadcast naming a package must, like the button tap, show no toast once
            // the details failed to load.
            page.sendBroadcast(new Intent("com.mengyou.buttondown").putExtra("broadcast", "com.standin.game"));
            StandIn.idleFor(300);
            assertTrue(ShadowToast.shownToastCount() == 0);
        });
    }

    /** E3 checks: after a swipe in the viewer, a tap goes on from the page swiped to. */
    @Test
    public void viewerTapFollowsASwipe() {
        // Strip child 1 is the first screenshot, so the viewer opens at item 0.
        FragmentActivity page = openGame(GAME);
        ((ViewGroup) page.findViewById(R.id.layout_enterapps_showpicture)).getChildAt(1).performClick();
        final Activity viewer = Robolectric.buildActivity(EnterAppsShowPictureActivity.class,
                next(page, EnterAppsShowPictureActivity.class)).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_showone_pic);
        StandIn.idleUntil(() -> viewer.findViewById(R.id.pb_Enterapps_showpicture).getVisibility() == View.GONE);
        assertEquals(0, pager.getCurrentItem());
        // Setting item 2 stands in for a swipe; the following tap must go to 3, not to 1.
        pager.setCurrentItem(2); // where a swipe ends
        StandIn.idleFor(200);
        shownPage(pager).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    /** E6 checks: a failed forum page is asked again on the next scroll; a failed post closes its dialog. */
    @Test
    public void forumAfterFailures() {
        StandIn.signIn();
        FragmentActivity page = openForum(1);
        final ListView list = (ListView) page.findViewById(R.id.lv_forum_comment);
        // The starting count matches forumEmptyAndPaging: ten posts and the footer.
        assertEquals(10 + 1, list.getAdapter().getCount());
        // The action resets the list to the top and scrolls to the end again, with idle time for
        // the page request after each step.
        StandIn.pageAgainAfterAFailure(list, () -> {
            list.setSelection(0);
            StandIn.idleFor(200);
            list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
            StandIn.idleFor(700);
        });

        ((EditText) page.findViewById(R.id.ed_forum_getcontent)).setText("发不出去");
        // The post is sent while the server is down, and its progress dialog must still close.
        StandIn.whileServerDown(() -> {
            page.findViewById(R.id.btn_forum_speak).performClick();
            StandIn.dialogsClosed();
        });
    }

    /** Opens the page the way a list row does: Mapplication's game id, then the screen. */
    private static FragmentActivity openGame(int gid) {
        // The id must be set before the build, since the screen reads it during setup. The wait
        // needs both the closed dialog and the introduction view.
        Mapplication.getInstance().setGameID(gid);
        final FragmentActivity page = Robolectric.buildActivity(EnterAppsActivity.class,
                new Intent(Mapplication.getInstance(), EnterAppsActivity.class)).setup().get();
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
                && page.findViewById(R.id.tv_gameintroduce_gameintroduce) != null);
        return page;
    }

    /**
     * Switches to the forum tab, then waits for either outcome: the empty picture showing, or the
     * list having an adapter. This lets it serve games with and without posts.
     */
    private static FragmentActivity openForum(int gid) {
        final FragmentActivity page = openGame(gid);
        page.findViewById(R.id.btn_enterapps_forum).performClick();
        StandIn.idleUntil(() -> page.findViewById(R.id.lv_forum_comment) != null
                && (page.findViewById(R.id.im_forum_null_background).getVisibility() == View.VISIBLE
                    || ((ListView) page.findViewById(R.id.lv_forum_comment)).getAdapter() != null));
        return page;
    }

    /**
     * Returns 0 instead of casting when the drawable is not a BitmapDrawable, so the wait in
     * gamePage keeps going rather than throwing.
     */
    private static int bitmapWidth(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The texts of a forum row as the list's adapter draws it. */
    private static List<String> row(ListView list, int i) {
        // Passing a null convertView makes the adapter build a fresh row, independent of what is
        // on screen; index 0 is the newest post.
        return StandIn.visibleTexts(list.getAdapter().getView(i, null, list));
    }

    /** The viewer's page at the current item (the host draws nothing, so the scroll never runs). */
    private static View shownPage(ViewPager pager) {
        // Pages sit side by side at left = position × width; with a width of 480, item 2 is the
        // child whose left is 960. If no child matches, the assertion error names the item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns. The component's class name must
        // equal the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that was started next, as the system would. */
    private static Activity started(Activity from, Class<? extends Activity> screen) {
        Intent intent = next(from, screen);
        // Waits for the new screen's loading dialog to close before handing it back.
        final Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }
}
