package com.brivivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivivan.host.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivivan.activity.EnterAppsActivity;
import com.brivivan.activity.MainHomeActivity;
import com.brivivan.activity.ManageDownAndLotsOfActivity;
import com.brivivan.activity.UpAppsActivity;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.host.HostLocalActivityManager;
import com.brivivan.host.HostTabHost;
import com.brivivan.host.HostTabSpec;
import com.brivivan.host.StandIn;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;
import com.brivivan.utils.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads (jobs C1-C4): the game page's download bar, unfinished downloads at the next start,
 * the download manager's three pages and the update list, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {HostTabHost.class, HostTabSpec.class, HostLocalActivityManager.class})
public class DownloadTest {
    private final Mapplication app = Mapplication.getInstance();
    /** Download threads that a test holds back (so that it can pause them first) until release(). */
    private final List<Runnable> held = new ArrayList<Runnable>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        newProcess();
    }

    /** C1: download bar of a game page: gold toast, pause, resume to the installer, gold and count; delete. */
    @Test
    public void downloadFromGamePage() throws Exception {
        StandIn.signIn();
        int gold = gold();
        int downs = downs(3);
        holdDownloads();
        EnterAppsActivity page = openGame(3);
        View bar = page.findViewById(R.id.layout_enterapp_download);
        click(page, R.id.btn_enterapp_down_installatoin);
        assertEquals("+30", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(page, R.id.redpoint_show_number));
        click(page, R.id.btn_enterapp_down_push);
        release();
        StandIn.idleFor(1000);
        assertEquals(Arrays.asList("已暂停", "删除"), StandIn.visibleTexts(bar));
        assertNull(shadowOf(app).getNextStartedActivity());
        click(page, R.id.btn_enterapp_down_push);
        File apk = new File(installer().getData().getPath());
        StandIn.idleUntil(() -> StandIn.visibleTexts(bar).equals(Arrays.asList("下载 (25.4M)")));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.pb_enterapp_down_jindu)).getProgress());
        assertArrayEquals(StandIn.fetch("files/g3.apk"), read(apk));
        StandIn.idleUntil(() -> gold() == gold + 30 && downs(3) == downs + 1);

        int toasts = ShadowToast.shownToastCount();
        click(page, R.id.btn_enterapp_down_installatoin);
        click(page, R.id.btn_enterapp_down_push);
        release();
        StandIn.idleFor(500);
        click(page, R.id.btn_enterapp_down_delete);
        StandIn.idleFor(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("下载 (25.4M)"), StandIn.visibleTexts(bar));
        assertEquals(View.GONE, page.findViewById(R.id.redpoint_show_number).getVisibility());
        assertEquals(downs + 1, downs(3));
        assertEquals(gold + 30, gold());
    }

    /**
     * C2: two downloads left unfinished at the exit come back paused at the next start; each
     * continues on its own while the other stays paused.
     */
    @Test
    public void unfinishedDownloadsComeBackPaused() throws Exception {
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class, StandIn.signIn()).setup().get();
        DatabaseAdapter db = DatabaseAdapter.getInstance(app);
        // Both are paused before a byte arrives, so that the exit below cuts the second one off at a known point.
        holdDownloads();
        for (int game : new int[] {12, 5}) {
            EnterAppsActivity page = openGame(game);
            click(page, R.id.btn_enterapp_down_installatoin);
            click(page, R.id.btn_enterapp_down_push);
            release();
            StandIn.idleUntil(() -> !db.queryDownLog(String.valueOf(game)).isEmpty());
        }
        // both have asked the server and logged the file size; then the user leaves with two Backs
        StandIn.idleUntil(() -> !db.queryAllDownLog().toString().contains("filesize=0"));
        File first = new File((String) db.queryDownLog("12").get("path"));
        File second = new File((String) db.queryDownLog("5").get("path"));
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(-1, StandIn.back(home));
        assertEquals(0, StandIn.back(home));
        // The process ends once half of the second file has arrived: on disk and in the log, as DownAsync keeps them.
        newProcess();
        byte[] apk = StandIn.fetch("files/g5.apk");
        int half = apk.length / 2;
        RandomAccessFile out = new RandomAccessFile(second, "rw");
        out.write(apk, 0, half);
        out.close();
        DatabaseAdapter.getInstance(app).updateDownLog(half, half * 100 / apk.length, "5");

        // As on a phone, the downloads reach their log only after the start has restored and continued them.
        Intent start = StandIn.signIn();
        synchronized (DatabaseAdapter.getInstance(app)) {
            Robolectric.buildActivity(MainHomeActivity.class, start).setup();
            assertEquals(2, DownManagerService.listTask.size());
        }
        StandIn.idleFor(1000);
        EnterAppsActivity page = openGame(5);
        assertEquals(Arrays.asList("已暂停", "删除"), StandIn.visibleTexts(page.findViewById(R.id.layout_enterapp_download)));
        assertEquals(half, second.length());
        click(page, R.id.btn_enterapp_down_push);
        assertEquals(second.getPath(), installer().getData().getPath());
        assertArrayEquals(apk, read(second));
        assertEquals(0, first.length());
        click(openGame(12), R.id.btn_enterapp_down_push);
        assertEquals(first.getPath(), installer().getData().getPath());
        StandIn.idleUntil(() -> DownManagerService.listTask.isEmpty());
        assertArrayEquals(StandIn.fetch("files/g12.apk"), read(first));
    }

    /** C3: the download manager from a game page: its three pages; back gives 520 and the caller's badge. */
    @Test
    public void downloadManager() throws Exception {
        install("org.example.notes", "记事本", true);
        install("org.example.clock", new SpannableString("时钟"), true); // a styled label
        StandIn.signIn();
        click(openGame(2), R.id.btn_enterapp_down_installatoin);
        installer();
        StandIn.idleUntil(() -> DownManagerService.listTask.isEmpty());
        holdDownloads();
        click(openGame(3), R.id.btn_enterapp_down_installatoin);
        EnterAppsActivity caller = null;
        for (int game : new int[] {5, 9}) {
            caller = openGame(game);
            click(caller, R.id.btn_enterapp_down_installatoin);
            click(caller, R.id.btn_enterapp_down_push);
        }
        click(caller, R.id.btn_actionbar_downing);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity manager = Robolectric.buildActivity(ManageDownAndLotsOfActivity.class, open).setup().get();

        // downloading: pause and continue, install at 100%, delete after the confirm dialog
        ListView list = page(manager, R.id.rf_boutiques_downlist);
        assertEquals(Arrays.asList("火柴人大冒险", "宝石消除王", "坦克大战"), titles(list, R.id.rf_bq_downApp_name));
        View row = row(list, 0);
        click(row, R.id.rf_bq_downApp_btn);
        release();
        StandIn.idleFor(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(row, R.id.rf_bq_downApp_btn);
        // at 100% the row offers install until the task has ended: the app's messages one by one
        stepUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = installer();
        View done = list.getChildAt(0);
        stepUntil(() -> done.findViewById(R.id.rf_bq_downApp_install).getVisibility() == View.VISIBLE);
        assertEquals("100%", text(done, R.id.rf_bq_downApp_proVal));
        click(done, R.id.rf_bq_downApp_install);
        assertEquals(installer.getData(), installer().getData());
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 2);
        click(row(list, 0), R.id.rf_bq_downApp_delete);
        assertEquals("删除宝石消除王?", confirm());
        StandIn.idleUntil(() -> titles(list, R.id.rf_bq_downApp_name).equals(Arrays.asList("坦克大战")));

        // installed apps: launch; uninstall, and the row leaves on the removal broadcast
        click(manager, R.id.rb_managedown_ined);
        ListView apps = page(manager, R.id.lv_manage_installationed);
        int notes = titles(apps, R.id.tv_manage_listview_name).indexOf("记事本");
        click(row(apps, notes), R.id.btn_manage_listview_uporun);
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        click(row(apps, notes), R.id.btn_manage_listview_uninstall);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // another package leaves first: its own row goes, the one chosen stays till it leaves
        shadowOf(app.getPackageManager()).removePackage("org.example.clock");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.clock")));
        StandIn.idleUntil(() -> !titles(apps, R.id.tv_manage_listview_name).contains("时钟"));
        assertTrue(titles(apps, R.id.tv_manage_listview_name).contains("记事本"));
        shadowOf(app.getPackageManager()).removePackage("org.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uninstall.getData()));
        StandIn.idleUntil(() -> !titles(apps, R.id.tv_manage_listview_name).contains("记事本"));

        // package files: name and version read from the file, open, delete after the confirm dialog
        click(manager, R.id.rb_managedown_downed);
        ListView files = page(manager, R.id.lv_deleteoropenapk);
        assertEquals(Arrays.asList("糖果连连看"), titles(files, R.id.tv_manage_package_gamename));
        assertEquals("2.0.1", text(row(files, 0), R.id.tv_manage_package_gameversion));
        click(row(files, 0), R.id.btn_manage_package_openfile);
        File apk = new File(installer().getData().getPath());
        click(row(files, 0), R.id.btn_manage_package_deletefile);
        assertEquals("确定删除此安装包?", confirm());
        StandIn.idleUntil(() -> files.getAdapter().getCount() == 0);
        assertFalse(apk.exists());

        click(manager, R.id.btn_actionbar_return);
        assertEquals(520, shadowOf(manager).getResultCode());
        shadowOf(caller).receiveResult(open, 520, shadowOf(manager).getResultIntent());
        assertEquals("1", text(caller, R.id.redpoint_show_number));
    }

    /** C1 checks: a download that cannot connect is not taken as done; its task stays in the list. */
    @Test
    public void aDownloadThatFailsIsNotTakenAsDone() throws Exception {
        StandIn.signIn();
        EnterAppsActivity page = openGame(3);
        StandIn.whileServerDown(() -> {
            click(page, R.id.btn_enterapp_down_installatoin);
            DownAsync task = DownManagerService.listTask.get(0).values().iterator().next();
            StandIn.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        });
        assertEquals(1, DownManagerService.listTask.size());
        assertEquals("1", text(page, R.id.redpoint_show_number));
    }

    /** C4: the update list from phoneupdategame; "update" starts the download and the row leaves. */
    @Test
    public void updateList() throws Exception {
        install("org.standin.tangguo", "糖果连连看", false);
        install("org.standin.baoshi", "宝石消除王", false);
        StandIn.signIn();
        int gold = gold();
        Activity updates = Robolectric.buildActivity(UpAppsActivity.class, new Intent(app, UpAppsActivity.class))
                .setup().get();
        ListView list = (ListView) updates.findViewById(R.id.lv_upapps_listview);
        assertEquals(Arrays.asList("糖果连连看", "宝石消除王"), titles(list, R.id.tv_upapps_appname));
        assertEquals("2.0.1", text(row(list, 0), R.id.tv_upapps_appversion));
        click(row(list, 0), R.id.btn_upapps_updata);
        assertEquals("已更新在下载管理中", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("宝石消除王"), titles(list, R.id.tv_upapps_appname));
        assertArrayEquals(StandIn.fetch("files/g2.apk"), read(new File(installer().getData().getPath())));
        StandIn.idleUntil(() -> gold() == gold + 10);
    }

    /**
     * The code's own checks: no update rows when nothing is outdated; the package-files page leaves
     * out a file that is no package; an app with nothing to launch does nothing; deleting the last
     * download closes the downloading page with 520.
     */
    @Test
    public void managerChecks() throws Exception {
        install("org.example.service", "后台服务", false);
        StandIn.signIn();
        Activity updates = Robolectric.buildActivity(UpAppsActivity.class, new Intent(app, UpAppsActivity.class))
                .setup().get();
        assertEquals(0, ((ListView) updates.findViewById(R.id.lv_upapps_listview)).getAdapter().getCount());
        File dir = new File(Config.getSDPath() + "/AiMengU/aimengyou/download");
        dir.mkdirs();
        new RandomAccessFile(new File(dir, "broken.apk"), "rw").close();
        holdDownloads();
        EnterAppsActivity page = openGame(3);
        click(page, R.id.btn_enterapp_down_installatoin);
        click(page, R.id.btn_actionbar_downing);
        Activity manager = Robolectric.buildActivity(ManageDownAndLotsOfActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        click(manager, R.id.rb_managedown_downed);
        assertEquals(0, page(manager, R.id.lv_deleteoropenapk).getAdapter().getCount());

        click(manager, R.id.rb_managedown_ined);
        ListView apps = page(manager, R.id.lv_manage_installationed);
        click(row(apps, titles(apps, R.id.tv_manage_listview_name).indexOf("后台服务")), R.id.btn_manage_listview_uporun);
        assertNull(shadowOf(app).getNextStartedActivity());

        click(manager, R.id.rb_managedown_downing);
        ListView list = page(manager, R.id.rf_boutiques_downlist);
        Activity downing = (Activity) list.getContext();
        click(row(list, 0), R.id.rf_bq_downApp_delete);
        confirm();
        StandIn.idleUntil(() -> downing.isFinishing());
        assertEquals(520, shadowOf(downing).getResultCode());
        assertTrue(DownManagerService.listTask.isEmpty());
    }

    // ---------------- help ----------------

    /** What a new process starts with: no download tasks or service, the app's statics unset, AsyncTask's own executors. */
    private static void newProcess() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Map<String, DownAsync> task : DownManagerService.listTask) {
            for (DownAsync d : task.values()) {
                d.cancel(true);
            }
        }
        DownManagerService.listTask.clear();
        DownManagerService.softList.clear();
        MainActivity.upAppsInfos.clear();
        unset(DownManagerService.class, "dms");
        unset(DatabaseAdapter.class, "mContext");
        unset(DatabaseAdapter.class, "mDBHelper");
    }

    private static void unset(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Download threads wait until release(), so that a test can tap pause before any byte arrives. */
    private void holdDownloads() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    private void release() {
        for (Runnable r : held) {
            new Thread(r).start();
        }
        held.clear();
    }

    /** A game page, opened as a list tap does, once its game has loaded. */
    private EnterAppsActivity openGame(int gid) {
        app.setGameID(gid);
        EnterAppsActivity page = Robolectric.buildActivity(EnterAppsActivity.class,
                new Intent(app, EnterAppsActivity.class)).setup().get();
        StandIn.idleUntil(() -> text(page, R.id.btn_enterapp_down_installatoin).startsWith("下载 ("));
        return page;
    }

    /** The installer intent that the app starts next. */
    private Intent installer() {
        Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        return next[0];
    }

    /** Runs the main looper one message at a time until the condition holds. */
    private static void stepUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Installs a package on the phone (a launcher activity if launchable). */
    private void install(String pkg, CharSequence label, boolean launchable) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionCode = 1;
        p.versionName = "1.0.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(p);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Taps OK in the confirm dialog shown last and returns its message. */
    private static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The list of the download manager's page that is shown (each page is its own window). */
    private static ListView page(Activity manager, int id) {
        ViewGroup pager = (ViewGroup) manager.findViewById(R.id.vp_managedown);
        StandIn.idleFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return (ListView) pager.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private static View row(ListView list, int i) {
        StandIn.idleFor(100);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static List<String> titles(ListView list, int id) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            t.add(text(row(list, i), id));
        }
        return t;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static byte[] read(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** The user's gold as yijian shows it now. */
    private int gold() throws Exception {
        return new JSONObject(new String(StandIn.fetch("apk8/yijian?phoneid=" + Config.getPhoneID(app)), "UTF-8"))
                .getInt("jinBi");
    }

    /** The game's download count as its page shows it now. */
    private static int downs(int gid) throws Exception {
        JSONArray game = new JSONArray(new String(StandIn.fetch("apk8/gamemessage?gid=" + gid), "UTF-8"));
        return game.getJSONObject(game.length() - 2).getInt("game_down_num");
    }
}
