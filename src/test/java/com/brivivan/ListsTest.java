/*
 * Robolectric tests for the classify tab, the category and tag lists, the rankings and hot topics,
 * and the classic and cracked lists. Each screen is started with the Intent that a real click
 * produces (fromClassifyTab, fromHome or topic), so it gets the same extras the app sends. Each
 * test waits for the first page with loaded, pages by simulated finger drags until the footer
 * shows its end text, reads the games through rows, and taps a row to check the game page it
 * opens. The badge test edits the static DownManagerService.listTask and puts its old contents
 * back in a finally block.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.activity.ClassifyActivity;
import com.brivivan.activity.ClassifyGameClassify_Activity;
import com.brivivan.activity.ClassifyHotTag_Activity;
import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.JingdianActivity;
import com.brivivan.activity.ManageDownAndLotsOfActivity;
import com.brivivan.activity.PaiHangActivity;
import com.brivivan.activity.PaiHangHotListActivity;
import com.brivivan.activity.PoJieActivity;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.HomeAppBean;
import com.brivivan.host.StandIn;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Part D: the classify tab, category and tag lists, rankings and topics, the classic and cracked lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Footer text the paged lists show once no further page exists; scrollToEnd stops when this
     * text is visible. The classic list is checked against its own text without the trailing mark.
     */
    private static final String END = "别翻了真没有了!";

    /**
     * JUnit runs this before every test method, so each test starts right after StandIn.start().
     */
    @Before
    public void setUp() {
        StandIn.start();
    }

    /** D1, and the tag names (Config.getClassifyContent) that the tag lists send. */
    @Test
    public void classifyTabOpensEachOfItsCategoriesAndTagsWithCodeAndName() {
        // setup() takes the activity through create, start and resume, so the pager and its pages
        // are built before any lookup.
        ClassifyActivity tab = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        ViewPager pages = (ViewPager) tab.findViewById(R.id.vp_classify_main);
        // pageWith picks the pager child that holds a known category button, so the test does not
        // depend on child order. openEach clicks every clickable TextView on that page and
        // collects the codes sent under the extra "Classify".
        Set<Integer> categories = openEach(tab, pageWith(pages, R.id.btn_gameclassify_wangyou),
                ClassifyGameClassify_Activity.class, "Classify");
        // codes(90, 101) holds twelve values, and openEach rejects duplicate codes, so the page
        // must have exactly twelve buttons with codes 90 through 101.
        assertEquals(codes(90, 101), categories);

        // The tag button has to move the pager to item 1 before the tag page is searched.
        tab.findViewById(R.id.btn_classify_tag).performClick();
        assertEquals(1, pages.getCurrentItem());
        Set<Integer> tags = openEach(tab, pageWith(pages, R.id.btn_hottag_jieji),
                ClassifyHotTag_Activity.class, "ClassifyHotTag");
        // Tags send codes 1 through 41 under "ClassifyHotTag", one per button.
        assertEquals(codes(1, 41), tags);
    }

    /** D2: 热门推荐 pages to its end, a tap opens the game; 热门下载 shows download counts. */
    @Test
    public void categoryListsPageToTheEndAndATapOpensTheGame() {
        // The category screen gets the Intent that a click on the 休闲 button of a fresh classify
        // tab starts, extras included.
        ClassifyGameClassify_Activity screen = Robolectric.buildActivity(ClassifyGameClassify_Activity.class,
                fromClassifyTab(R.id.btn_gameclassify_xiuxian)).setup().get();
        // The label sent as the "actionbar" extra comes back as the title on the return button.
        assertEquals("休闲", text(screen, R.id.btn_actionbar_return));
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_classifygameclassify_);
        ListView hot = loaded((ListView) pages.getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
        // The first page holds ten games. After scrolling to the end there are eleven, so the
        // second page added one game.
        assertEquals(10, rows(hot).size());
        scrollToEnd(hot, END);
        assertEquals(11, rows(hot).size());
        for (HomeAppBean game : rows(hot)) {
            assertEquals("休闲", game.getAppMessage());
        }
        // Position 10 is the game from the second page. opensGame needs its row on screen, and
        // scrollToEnd has left it visible.
        opensGame(screen, hot, 10);

        // The 热门下载 button moves the pager to item 1, and that page's list is then waited for.
        screen.findViewById(R.id.btn_classifygameclassify_hotdown).performClick();
        assertEquals(1, pages.getCurrentItem());
        ListView down = loaded((ListView) pages.getChildAt(1).findViewById(R.id.lv_Classifyshow_view));
        // In this list the getAapTime field of a row carries the download count, so it starts with
        // 下载.
        assertTrue(rows(down).get(0).getAapTime().startsWith("下载"));
        scrollToEnd(down, END);
        assertEquals(11, rows(down).size());
        opensGame(screen, down, 10);
    }

    /** D3: a tag's lists ask by the tag's name, page to their end, and open the game. */
    @Test
    public void tagListsShowTheTaggedGamesToTheEnd() {
        ClassifyHotTag_Activity screen = Robolectric.buildActivity(ClassifyHotTag_Activity.class,
                fromClassifyTab(R.id.btn_hottag_xiaochu)).setup().get();
        assertEquals("消除", text(screen, R.id.btn_actionbar_return));
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_classifyhottag_);
        ListView hot = loaded((ListView) pages.getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
        scrollToEnd(hot, END);
        List<String> names = names(hot);
        assertEquals(11, names.size());
        assertTrue(names.contains("宝石小镇")); // tagged 消除 in another category (益智)
        opensGame(screen, hot, 10);

        screen.findViewById(R.id.btn_classifyhottag_hotdown).performClick();
        ListView down = loaded((ListView) pages.getChildAt(1).findViewById(R.id.lv_Classifyshow_view));
        scrollToEnd(down, END);
        // Both lists must hold the same games, in any order. Sorted sets are compared, so the
        // order of rows does not matter.
        assertEquals(new TreeSet<String>(names), new TreeSet<String>(names(down)));
        // Row 10 is the last game of the download list, after the second page came in.
        assertTrue(rows(down).get(10).getAapTime().startsWith("下载"));
    }

    /** D4: the game ranking with its rank numbers to the end, and the newest ranking. */
    @Test
    public void rankingsShowRankNumbersToTheEnd() {
        PaiHangActivity screen = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
        ListView game = loaded((ListView) screen.findViewById(R.id.lv_paihang_game));
        scrollToEnd(game, END);
        List<HomeAppBean> ranked = rows(game);
        // The ranking ends after 29 games. The loop checks that the rank numbers run 1 to 29 in
        // row order, with getAppNum equal to position plus one.
        assertEquals(29, ranked.size());
        for (int i = 0; i < ranked.size(); i++) {
            assertEquals(i + 1, ranked.get(i).getAppNum());
        }
        // A ListView keeps only its visible rows as children, so the child index of position 28 is
        // the position minus the first visible position.
        View last = game.getChildAt(28 - game.getFirstVisiblePosition());
        assertEquals("29", ((TextView) last.findViewById(R.id.tv_paihang_item_num)).getText().toString());
        opensGame(screen, game, 28);

        screen.findViewById(R.id.rb_paihang_new).performClick();
        ListView newest = loaded((ListView) screen.findViewById(R.id.lv_paihang_new));
        assertEquals("开心养成记", rows(newest).get(0).getAppName()); // the newest game of the seed
        scrollToEnd(newest, END);
        assertEquals(29, rows(newest).size());
    }

    /** D4: a hot topic opens its game list (topictop), which pages to its end and opens the game. */
    @Test
    public void aHotTopicOpensItsGames() {
        PaiHangActivity screen = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
        screen.findViewById(R.id.rb_paihang_hot).performClick();
        ListView topics = loaded((ListView) screen.findViewById(R.id.lv_paihang_hot));
        // More than one topic must be listed before the first one is tapped.
        assertTrue(topics.getCount() > 1);
        // The title is read from the first row's view before the tap, to compare it with the extra
        // sent.
        String name = ((TextView) topics.getChildAt(0).findViewById(R.id.tv_paihang_hot_item_name)).getText().toString();
        tap(topics, 0);
        Intent topic = next(screen);
        assertEquals(PaiHangHotListActivity.class.getName(), topic.getComponent().getClassName());
        // The topic's name travels as "paihangName" and reappears as the list's title.
        assertEquals(name, topic.getStringExtra("paihangName"));

        PaiHangHotListActivity list = Robolectric.buildActivity(PaiHangHotListActivity.class, topic).setup().get();
        assertEquals(name, text(list, R.id.btn_actionbar_return));
        ListView games = loaded((ListView) list.findViewById(R.id.lv_paihang_hot_activity));
        scrollToEnd(games, END);
        assertEquals(11, rows(games).size()); // 消除控必玩 holds eleven games
        // In a topic list the rank number goes on past the first page: the eleventh game is
        // numbered 11.
        assertEquals(11, rows(games).get(10).getAppNum());
        opensGame(list, games, 10);
    }

    /** D5: the classic list pages to its end and opens the game. */
    @Test
    public void classicListPagesToTheEndAndOpensTheGame() {
        JingdianActivity screen = Robolectric.buildActivity(JingdianActivity.class, fromHome(JingdianActivity.class)).setup().get();
        assertEquals("经典", text(screen, R.id.btn_actionbar_return));
        ListView list = loaded((ListView) screen.findViewById(R.id.lv_jingdian));
        assertEquals(10, rows(list).size());
        // The classic list is given its own end text, the shared one without its last mark.
        scrollToEnd(list, "别翻了真没有了");
        // Fourteen games in all: ten from the first page and four from the next.
        assertEquals(14, rows(list).size());
        // The last classic row carries its download count in getAppDownNumber.
        assertTrue(rows(list).get(13).getAppDownNumber().startsWith("下载"));
        opensGame(screen, list, 13);
    }

    /** D6: the cracked list pages to its end and opens the game. */
    @Test
    public void crackedListPagesToTheEndAndOpensTheGame() {
        PoJieActivity screen = Robolectric.buildActivity(PoJieActivity.class, fromHome(PoJieActivity.class)).setup().get();
        ListView list = loaded((ListView) screen.findViewById(R.id.lv_pojie));
        scrollToEnd(list, END);
        assertEquals(11, rows(list).size());
        opensGame(screen, list, 10);
    }

    /** A short first page hides the footer; a "9" after a short page turns the end text. */
    @Test
    public void pagingEnds() {
        // The 动作 category has a first page of only two games, shorter than a full page.
        ClassifyGameClassify_Activity action = Robolectric.buildActivity(ClassifyGameClassify_Activity.class,
                fromClassifyTab(R.id.btn_gameclassify_dongzuo)).setup().get();
        ListView two = loaded((ListView) ((ViewPager) action.findViewById(R.id.vp_classifygameclassify_))
                .getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
        assertEquals(2, rows(two).size());
        // One drag and 500 ms of idling must add no rows, because a short first page does not ask
        // for more.
        drag(two);
        StandIn.idleFor(500);
        assertEquals(2, rows(two).size());
        TextView foot = (TextView) two.findViewById(R.id.tv_all_listview_loading_item);
        assertEquals(View.GONE, foot.getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.pb_all_listview_loading_item).getVisibility());
        // Position 2 is the footer row, one past the two games. A tap there must start no
        // activity.
        tap(two, 2); // the footer row opens nothing
        StandIn.idleFor(300);
        assertNull(shadowOf(action).getNextStartedActivity());

        JingdianActivity classic = Robolectric.buildActivity(JingdianActivity.class, fromHome(JingdianActivity.class)).setup().get();
        ListView list = loaded((ListView) classic.findViewById(R.id.lv_jingdian));
        // Drags until all 14 classic games are in. The bound of 40 drags makes a list that never
        // pages fail instead of looping forever.
        for (int drags = 0; rows(list).size() < 14; drags++) {
            assertTrue(drags < 40);
            drag(list);
            StandIn.idleFor(200);
        }
        // With a footer, the list's adapter returns the footer view at position 14, right after
        // the fourteen games, so its text is read without scrolling to it.
        TextView end = (TextView) list.getAdapter().getView(14, null, list)
                .findViewById(R.id.tv_all_listview_loading_item);
        assertEquals("到底别翻了真没有了", end.getText().toString());
        scrollToEnd(list, "别翻了真没有了");
        assertEquals(14, rows(list).size());
    }

    /** The download badge shows the number of download tasks, on resume and back from the manager. */
    @Test
    public void downloadBadgeCountsTheTasks() {
        // listTask is static and shared with every other test. It is copied, cleared here, and
        // restored in the finally block whatever the outcome.
        List<Map<String, DownAsync>> tasks = DownManagerService.listTask;
        List<Map<String, DownAsync>> before = new ArrayList<Map<String, DownAsync>>(tasks);
        tasks.clear();
        try {
            ActivityController<ClassifyGameClassify_Activity> run = Robolectric.buildActivity(
                    ClassifyGameClassify_Activity.class, fromClassifyTab(R.id.btn_gameclassify_xiuxian)).setup();
            ClassifyGameClassify_Activity screen = run.get();
            TextView badge = (TextView) screen.findViewById(R.id.redpoint_show_number);
            // With no tasks the badge starts hidden.
            assertEquals(View.GONE, badge.getVisibility());
            // Each task is a one-entry map with a null value. Only the number of entries in
            // listTask reaches the badge.
            tasks.add(Collections.<String, DownAsync>singletonMap("org.standin.a", null));
            screen.findViewById(R.id.btn_actionbar_downing).performClick();
            Intent manager = next(screen);
            assertEquals(ManageDownAndLotsOfActivity.class.getName(), manager.getComponent().getClassName());
            // Result code 0 from the manager leaves the badge as it was. Result code 520 refreshes
            // it to the one task now listed.
            shadowOf(screen).receiveResult(manager, 0, null);
            assertEquals(View.GONE, badge.getVisibility());
            shadowOf(screen).receiveResult(manager, 520, null);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", badge.getText().toString());

            tasks.add(Collections.<String, DownAsync>singletonMap("org.standin.b", null));
            // Pausing and resuming the screen recounts the tasks, so the second entry shows as
            // "2".
            run.pause().resume();
            assertEquals("2", badge.getText().toString());
        } finally {
            tasks.clear();
            tasks.addAll(before);
        }
    }

    /** D checks: with the server down each list's failed first page closes its dialog; a stopped scroll with no page does nothing. */
    @Test
    public void failedFirstPagesCloseTheirDialogs() {
        // These Intents are built while the server is up, because topic() needs the hot topics
        // loaded and the classify tab must start its screens.
        Intent topic = topic();
        Intent category = fromClassifyTab(R.id.btn_gameclassify_xiuxian);
        Intent tag = fromClassifyTab(R.id.btn_hottag_xiaochu);
        // Inside whileServerDown every screen below asks for its first page and fails.
        StandIn.whileServerDown(() -> {
            List<View> lists = new ArrayList<View>();
            lists.add(Robolectric.buildActivity(JingdianActivity.class, fromHome(JingdianActivity.class)).setup().get()
                    .findViewById(R.id.lv_jingdian));
            lists.add(Robolectric.buildActivity(PoJieActivity.class, fromHome(PoJieActivity.class)).setup().get()
                    .findViewById(R.id.lv_pojie));
            lists.add(Robolectric.buildActivity(PaiHangHotListActivity.class, topic).setup().get()
                    .findViewById(R.id.lv_paihang_hot_activity));
            for (ViewPager pages : new ViewPager[] {
                (ViewPager) Robolectric.buildActivity(ClassifyGameClassify_Activity.class, category).setup().get()
                        .findViewById(R.id.vp_classifygameclassify_),
                (ViewPager) Robolectric.buildActivity(ClassifyHotTag_Activity.class, tag).setup().get()
                        .findViewById(R.id.vp_classifyhottag_)}) {
                // Each pager holds two paged lists, child 0 and child 1, and both are checked.
                lists.add(pages.getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
                lists.add(pages.getChildAt(1).findViewById(R.id.lv_Classifyshow_view));
            }
            PaiHangActivity ranking = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
            // The 300 ms idle lets the ranking's first page fail before the newest tab is opened.
            StandIn.idleFor(300);
            ranking.findViewById(R.id.rb_paihang_new).performClick(); // the rankings' lists: only their dialogs
            // dialogsClosed checks that no loading dialog stays open after the failed first pages.
            StandIn.dialogsClosed();
            for (View list : lists) {
                // Each list, left with no page, gets a stopped scroll. The test passes only if
                // none of the listeners throws.
                stopped((ListView) list);
            }
        });
    }

    /** D checks: a page request that failed is asked again on the next scroll, in each paged list. */
    @Test
    public void aFailedPageIsAskedAgainOnTheNextScroll() {
        // Each paged list goes through one failed page request and then one page that arrives.
        pagesAfterAFailure(Robolectric.buildActivity(JingdianActivity.class, fromHome(JingdianActivity.class)).setup().get()
                .findViewById(R.id.lv_jingdian));
        pagesAfterAFailure(Robolectric.buildActivity(PoJieActivity.class, fromHome(PoJieActivity.class)).setup().get()
                .findViewById(R.id.lv_pojie));
        pagesAfterAFailure(Robolectric.buildActivity(PaiHangHotListActivity.class, topic()).setup().get()
                .findViewById(R.id.lv_paihang_hot_activity));
        PaiHangActivity ranking = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
        pagesAfterAFailure(ranking.findViewById(R.id.lv_paihang_game));
        // The newest tab must be selected so that its list exists before it is looked up.
        ranking.findViewById(R.id.rb_paihang_new).performClick();
        pagesAfterAFailure(ranking.findViewById(R.id.lv_paihang_new));
        Activity category = Robolectric.buildActivity(ClassifyGameClassify_Activity.class,
                fromClassifyTab(R.id.btn_gameclassify_xiuxian)).setup().get();
        ViewPager pages = (ViewPager) category.findViewById(R.id.vp_classifygameclassify_);
        pagesAfterAFailure(pages.getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
        // The 热门下载 button brings page 1 into view so its list loads before it is paged.
        category.findViewById(R.id.btn_classifygameclassify_hotdown).performClick();
        pagesAfterAFailure(pages.getChildAt(1).findViewById(R.id.lv_Classifyshow_view));
        Activity tag = Robolectric.buildActivity(ClassifyHotTag_Activity.class, fromClassifyTab(R.id.btn_hottag_xiaochu)).setup().get();
        pages = (ViewPager) tag.findViewById(R.id.vp_classifyhottag_);
        pagesAfterAFailure(pages.getChildAt(0).findViewById(R.id.lv_Classifyshow_view));
        tag.findViewById(R.id.btn_classifyhottag_hotdown).performClick();
        pagesAfterAFailure(pages.getChildAt(1).findViewById(R.id.lv_Classifyshow_view));
    }

    /** D4 checks: a ranking page built again (after the far tab was shown) starts at page one. */
    @Test
    public void rankingPagesBuiltAgainStartAtPageOne() {
        PaiHangActivity screen = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
        ListView game = loaded((ListView) screen.findViewById(R.id.lv_paihang_game));
        String top = names(game).get(0);
        // Both ranking lists are given a second page first, so that starting again at page one can
        // be seen.
        nextPage(game);
        screen.findViewById(R.id.rb_paihang_new).performClick();
        ListView newest = loaded((ListView) screen.findViewById(R.id.lv_paihang_new));
        nextPage(newest);
        screen.findViewById(R.id.rb_paihang_game).performClick(); // the pager lets go of a page one step late
        // Waits until the pager has dropped the newest list's view, so the next click builds a new
        // one.
        StandIn.idleUntil(() -> screen.findViewById(R.id.lv_paihang_new) == null);
        screen.findViewById(R.id.rb_paihang_new).performClick();
        // rebuilt waits for a view other than the old one. Ten rows show that only the first page
        // was loaded again.
        ListView again = rebuilt(screen, R.id.lv_paihang_new, newest);
        assertEquals(10, rows(again).size());
        assertEquals("开心养成记", rows(again).get(0).getAppName());
        screen.findViewById(R.id.rb_paihang_game).performClick();
        // The rebuilt game ranking starts again with the same top game as before.
        assertEquals(top, names(rebuilt(screen, R.id.lv_paihang_game, game)).get(0));
    }

    /** D6 checks: leaving the cracked list while a page is on its way does not crash it. */
    @Test
    public void leavingTheCrackedListWhileAPageComes() {
        ActivityController<PoJieActivity> run = Robolectric.buildActivity(PoJieActivity.class, fromHome(PoJieActivity.class)).setup();
        ListView list = loaded((ListView) run.get().findViewById(R.id.lv_pojie));
        // Drags until the last visible position reaches the footer, at count minus one. That drag
        // sends the page 2 request.
        for (int drags = 0; list.getLastVisiblePosition() < list.getCount() - 1; drags++) {
            assertTrue(drags < 40);
            StandIn.idleFor(200);
            drag(list); // the drag that shows the footer asks page 2
        }
        // The activity is destroyed while page 2 is still on its way. The 1000 ms idle lets the
        // answer arrive afterwards, and the test passes if nothing throws.
        run.pause().stop().destroy();
        StandIn.idleFor(1000);
    }

    // ---- help ----

    /** The Intent that a button of the classify tab starts. */
    private static Intent fromClassifyTab(int button) {
        // A fresh tab is built for each call, so earlier clicks do not leave started Intents in
        // its queue.
        ClassifyActivity tab = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        tab.findViewById(button).performClick();
        return next(tab);
    }

    /** The Intent that a tap on the first hot topic of the rankings starts. */
    private static Intent topic() {
        PaiHangActivity screen = Robolectric.buildActivity(PaiHangActivity.class, fromHome(PaiHangActivity.class)).setup().get();
        screen.findViewById(R.id.rb_paihang_hot).performClick();
        tap(loaded((ListView) screen.findViewById(R.id.lv_paihang_hot)), 0);
        return next(screen);
    }

    /** The list tells its listener that a scroll stopped, as it does at the end of a drag. */
    private static void stopped(ListView list) {
        // mOnScrollListener is a private field of AbsListView. Reading it through
        // ReflectionHelpers lets the idle state be sent without a real scroll.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** With the server down the list is dragged to its footer (the page request fails); back up, drags bring the page. */
    private static void pagesAfterAFailure(View view) {
        ListView list = loaded((ListView) view);
        int had = rows(list).size();
        StandIn.whileServerDown(() -> {
            // getCount includes the footer, so the loop ends when the footer row is on screen.
            for (int drags = 0; list.getLastVisiblePosition() < list.getCount() - 1; drags++) {
                assertTrue(drags < 40);
                drag(list);
                StandIn.idleFor(200);
            }
            StandIn.idleFor(300);
        });
        // The failed request added no rows. Once the server is back, nextPage must bring the next
        // page.
        assertEquals(had, rows(list).size());
        nextPage(list);
    }

    /** Drags the list until a further page has come in. */
    private static void nextPage(ListView list) {
        int had = rows(list).size();
        // Ends as soon as the row count changes. It fails after 40 drags if no page came.
        for (int drags = 0; rows(list).size() == had; drags++) {
            assertTrue("no further page came", drags < 40);
            drag(list);
            StandIn.idleFor(200);
        }
    }

    /** The list of the id once the page has built it again (another view than the old one) and filled it. */
    private static ListView rebuilt(Activity screen, int id, ListView old) {
        // Polls until the id finds a new view that already has an adapter, then loaded waits for
        // its rows to be laid out.
        StandIn.idleUntil(() -> screen.findViewById(id) != null && screen.findViewById(id) != old
                && ((ListView) screen.findViewById(id)).getAdapter() != null);
        return loaded((ListView) screen.findViewById(id));
    }

    /** The Intent that a button of the home page starts: the screen and no extras. */
    private static Intent fromHome(Class<? extends Activity> screen) {
        // An explicit Intent for the screen class, with no extras and no action.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Clicks every button of a page; each opens the screen with its code and its label as title. */
    private static Set<Integer> openEach(Activity tab, View page, Class<?> screen, String key) {
        List<TextView> buttons = new ArrayList<TextView>();
        collectButtons(page, buttons);
        Set<Integer> codes = new TreeSet<Integer>();
        for (TextView button : buttons) {
            button.performClick();
            Intent opened = next(tab);
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            String label = button.getText().toString();
            assertEquals(label, opened.getStringExtra("actionbar"));
            // -1 stands for a missing extra. It falls below 90, so it would go through the
            // tag-name check as well.
            int code = opened.getIntExtra(key, -1);
            if (code < 90) { // a tag (categories are 90-101): its name is its label
                assertEquals(label, Config.getClassifyContent(code));
            }
            codes.add(code);
        }
        // Equal sizes show that no two buttons sent the same code.
        assertEquals(buttons.size(), codes.size());
        return codes;
    }

    /**
     * Walks the view tree depth first, so buttons are collected in layout order. A clickable
     * TextView is taken as a button; any other ViewGroup is searched through its children.
     */
    private static void collectButtons(View view, List<TextView> buttons) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            buttons.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    /**
     * Returns the first pager child that contains the id, and fails the test if none does.
     */
    private static View pageWith(ViewPager pages, int id) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(id) != null) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page holds the button");
    }

    /**
     * Both ends are included: codes(1, 41) gives 41 values.
     */
    private static Set<Integer> codes(int from, int to) {
        Set<Integer> codes = new TreeSet<Integer>();
        for (int code = from; code <= to; code++) {
            codes.add(code);
        }
        return codes;
    }

    /**
     * peekNextStartedActivity waits without taking the Intent. getNextStartedActivity then removes
     * it, so each call returns the next started Intent once.
     */
    private static Intent next(Activity screen) {
        StandIn.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits for the list's first page and its layout. */
    private static ListView loaded(ListView list) {
        // Both the adapter and at least one laid-out row are needed, since taps and child lookups
        // use row views.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The games in the list, its footer left out. */
    private static List<HomeAppBean> rows(ListView list) {
        List<HomeAppBean> rows = new ArrayList<HomeAppBean>();
        // The footer comes after the games, so positions from 0 to count minus footers minus 1 are
        // games. For example, 11 games with one footer give a count of 12 and 11 rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((HomeAppBean) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (HomeAppBean game : rows(list)) {
            names.add(game.getAppName());
        }
        return names;
    }

    /** A tap on the row opens the game page for that row's game. */
    private static void opensGame(Activity screen, ListView list, int position) {
        HomeAppBean game = (HomeAppBean) list.getItemAtPosition(position);
        // The row must be visible for getChildAt to return it. The assertion checks that the shown
        // row displays the game's name.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(StandIn.visibleTexts(row).contains(game.getAppName()));
        tap(list, position);
        Intent opened = next(screen);
        assertEquals(EnterAppsActivity.class.getName(), opened.getComponent().getClassName());
        // The tap stores the game's ID in the Mapplication instance, and this is how the opened
        // game page is matched to the row.
        assertEquals(game.getAppID(), Mapplication.getInstance().getGameID());
    }

    /** A finger drags the list up, again and again, until its footer shows the text. */
    private static void scrollToEnd(ListView list, String endText) {
        for (int drags = 0; !StandIn.visibleTexts(list).contains(endText); drags++) {
            assertTrue("the list never showed " + endText, drags < 40);
            drag(list);
            StandIn.idleFor(200);
        }
    }

    /** One drag up over most of the list's height, held still before the finger lifts. */
    private static void drag(View list) {
        // For a 1000 px list the finger goes from 900 to 100 in ten moves 30 ms apart, 80 px each,
        // starting from the middle of the width.
        int x = list.getWidth() / 2;
        int from = list.getHeight() * 9 / 10;
        int to = list.getHeight() / 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * i / 10, 0));
        }
        // The last move repeats the end point 300 ms after the tenth move, so the measured speed
        // drops near zero and the list stops where the finger lifts instead of flinging.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** A finger taps the row at the position. */
    private static void tap(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The tap point is the middle of the row in list coordinates.
        int x = row.getLeft() + row.getWidth() / 2;
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Down and up are only 50 ms apart, well under Android's long-press delay, so the list
        // treats it as a click on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
