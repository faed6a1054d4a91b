/*
 * Gathers static helpers that share one private preferences file: each boolean setting goes
 * through getPrefs, getBoolean and putBoolean with its own key and default. The other methods wrap
 * platform services (display, connectivity, package manager, clipboard, toasts, dialogs, system
 * screens), recursive file deletion, the download task list kept in the database and a switch
 * mapping tag codes to labels. Nothing is cached; each call fetches its service or preferences
 * again.
 */
package com.brivivan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brivivan.Constants;
import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.bean.GetApkBean;
import com.brivivan.bean.MainNetIFBean;
import com.brivivan.net.DownAsync;
import com.brivivan.net.DownManagerService;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers: the app's stored settings (one preferences file), device and network facts,
 * files, dialogs and system screens.
 */
public class Config {
    /**
     * All keys below live in this one file, so renaming it or a key makes stored values unreadable
     * and the defaults apply again.
     */
    private static final String PREFS_NAME = "config";
    private static final String KEY_DINGYUE = "dingyue";
    private static final String KEY_PHONE_ID = "phoneID";
    private static final String KEY_UPDATA_APP = "updataApp";
    private static final String KEY_FIRST_ENTER = "firstEnter";
    private static final String KEY_ONE_RED_POINT = "oneRedPoint";
    private static final String KEY_MOVE_IMAGE_VIEW = "moveImageView";
    private static final String KEY_RED_POINT_NAME = "redPointName";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has never been written, which is how first-run defaults such
     * as true for the subscription come about.
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * [0] = screen width in px, [1] = screen height in px.
     */
    public static int[] getDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display reports the area available to the app, which may
        // exclude system bars, so the height can be less than the panel's.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /**
     * State 0 = no connection, 1 = connected.
     */
    public static MainNetIFBean netIf(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check sends that
        // case to state 0, together with a network that exists but is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        MainNetIFBean bean = new MainNetIFBean();
        if (info != null && info.isConnected()) {
            bean.setState(1);
            bean.setContent("网络已连接:" + info.getTypeName());
        } else {
            bean.setState(0);
            bean.setContent("没有网络连接");
        }
        return bean;
    }

    // 推送订阅
    public static boolean getDingYue(Context context) {
        // Defaults to true, so pushes count as subscribed until the user turns them off.
        return getBoolean(context, KEY_DINGYUE, true);
    }

    public static void setDingYue(Context context, boolean dingYue) {
        putBoolean(context, KEY_DINGYUE, dingYue);
    }

    /**
     * A random id made on the first call and kept in the preferences, so it stays the same for
     * this install.
     */
    public static String getPhoneID(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // A null result marks the first call for this install.
        String id = prefs.getString(KEY_PHONE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PHONE_ID, id).commit();
        }
        return id;
    }

    public static List<PackageInfo> getAllApps(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    // 是否没有可更新的应用
    public static void setUpdataApp(Context context, boolean noUpdata) {
        putBoolean(context, KEY_UPDATA_APP, noUpdata);
    }

    // 是否第一次进入
    public static boolean getCachedFirstEnter(Context context) {
        // Defaults to true, so a fresh install or cleared data reads as a first entry until
        // setCachedFirstEnter(false) runs.
        return getBoolean(context, KEY_FIRST_ENTER, true);
    }

    public static void setCachedFirstEnter(Context context, boolean firstEnter) {
        putBoolean(context, KEY_FIRST_ENTER, firstEnter);
    }

    public static boolean isNumeric(String str) {
        // Needs one or more ASCII digits and nothing else: "0042" gives true, while "-5", "1.5"
        // and null give false. No length limit applies, so true does not mean the value fits in an
        // int.
        return str != null && str.matches("[0-9]+");
    }

    public static void setOneRedPoint(Context context, boolean seen) {
        putBoolean(context, KEY_ONE_RED_POINT, seen);
    }

    // 打开系统网络设置
    public static void setNetworkMethod(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context; starting an activity from such a
        // context without it can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 清空保存的下载任务列表
    public static void clearTastList(Context context) {
        DatabaseAdapter.getInstance(context).clearBoutiqueList();
    }

    // 保存当前的下载任务列表
    public static void saveTastList(Context context) {
        // Reads the static softList of DownManagerService directly, so it saves whatever that
        // shared list holds at the moment of the call.
        DatabaseAdapter.getInstance(context).addBoutique(DownManagerService.softList);
    }

    /**
     * A file is deleted; for a directory, everything in it is deleted and the directory stays.
     */
    public static void deleteFile(Context context, File file) {
        // A plain file is deleted and the method ends; anything else, including a path that does
        // not exist, falls through to listFiles.
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a non-directory or an I/O error, so a missing path or an
        // unreadable directory ends the call quietly.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied by the recursive call before being deleted, because File.delete
            // removes a directory only when it is empty. Example: for dir/a/b.txt, b.txt goes
            // first, then a, and dir itself stays.
            deleteFile(context, child);
            child.delete();
        }
    }

    // 悬浮图标
    public static boolean getMoveImageView(Context context) {
        return getBoolean(context, KEY_MOVE_IMAGE_VIEW, true);
    }

    public static void setMoveImageView(Context context, boolean show) {
        putBoolean(context, KEY_MOVE_IMAGE_VIEW, show);
    }

    // 是否已修改过用户名
    public static boolean getRedPointName(Context context) {
        return getBoolean(context, KEY_RED_POINT_NAME, false);
    }

    public static void setRedPointName(Context context, boolean changed) {
        putBoolean(context, KEY_RED_POINT_NAME, changed);
    }

    public static void setMessageDialog(Context context, String title, String message,
            String button) {
        // A null listener makes the button simply dismiss the dialog; the context must be able to
        // show a window, in practice an Activity.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    /**
     * Label, package, version and icon of an .apk file. The name stays null when the file cannot
     * be read as a package.
     */
    public static GetApkBean getApkPackageInfo(String apkPath, Context context) {
        GetApkBean bean = new GetApkBean();
        bean.setPathString(apkPath);
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a missing or unparsable file, which leaves the
        // package, version and icon unset as well.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Label and icon are read from the archive only when these point at it.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            bean.setNameString(pm.getApplicationLabel(appInfo).toString());
            bean.setPackageNameString(info.packageName);
            bean.setVersionString(info.versionName);
            bean.setIcon(pm.getApplicationIcon(appInfo));
        }
        return bean;
    }

    /**
     * Shows the gold earned; s = "s" shows it briefly, anything else longer.
     */
    public static void goldToast(Context context, String text, String s) {
        // Calling equals on the literal keeps a null s from throwing; null then counts as the long
        // duration.
        Toast.makeText(context, text, "s".equals(s) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                .show();
    }

    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the primary clip held; the label "text" is only a description and is
        // not part of what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Label of a hot-tag code; the codes are those of the tag buttons. An unknown code gives "".
     */
    public static String getClassifyContent(int code) {
        // Each case label must be a distinct compile-time constant, so two tags sharing a value
        // fail to compile, and a new tag code needs its own case here.
        switch (code) {
        case Constants.HENGBAN:
            return "横版";
        case Constants.HUOCHAIREN:
            return "火柴人";
        case Constants.GEDOU:
            return "格斗";
        case Constants.JIQIREN:
            return "机器人";
        case Constants.RENZHE:
            return "忍者";
        case Constants.ZHANDOUJI:
            return "战斗机";
        case Constants.JUJISHOU:
            return "狙击手";
        case Constants.QIANGZHAN:
            return "枪战";
        case Constants.JIANGSHI:
            return "僵尸";
        case Constants.TANKE:
            return "坦克";
        case Constants.SHEJI:
            return "射击";
        case Constants.SAICHE:
            return "赛车";
        case Constants.JIXIANYUNDONG:
            return "极限运动";
        case Constants.MOTUO:
            return "摩托";
        case Constants.QIULEI:
            return "球类";
        case Constants.PAOKU:
            return "跑酷";
        case Constants.ZHONGLIPINGHENG:
            return "重力平衡";
        case Constants.TIAOYUE:
            return "跳跃";
        case Constants.YINYUE:
            return "音乐";
        case Constants.JIEMI:
            return "解谜";
        case Constants.PINTU:
            return "拼图";
        case Constants.DATIYOUXI:
            return "答题游戏";
        case Constants.MIGONG:
            return "迷宫";
        case Constants.PAOPAOLONG:
            return "泡泡龙";
        case Constants.LIANLIANKAN:
            return "连连看";
        case Constants.ZHAOCHA:
            return "找茬";
        case Constants.DOUDIZHU:
            return "斗地主";
        case Constants.MAJIANG:
            return "麻将";
        case Constants.ZHIPAI:
            return "纸牌";
        case Constants.QILEI:
            return "棋类";
        case Constants.TAFANGYOUXI:
            return "塔防游戏";
        case Constants.ZHANZHENG:
            return "战争";
        case Constants.DIGUO:
            return "帝国";
        case Constants.YINGSHIYOUXI:
            return "影视游戏";
        case Constants.YINGXIONG:
            return "英雄";
        case Constants.YANGCHENG:
            return "养成";
        case Constants.CHAOREN:
            return "超人";
        case Constants.DONGMAN:
            return "动漫";
        case Constants.KAPAI:
            return "卡牌";
        case Constants.JIEJI:
            return "街机";
        case Constants.XIAOCHU:
            return "消除";
        default:
            return "";
        }
    }

    public static String getSDPath() {
        // The mounted state is not checked, so this path is returned even when external storage is
        // unavailable.
        return Environment.getExternalStorageDirectory().getPath();
    }

    // 打开安装包
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The MIME type comes from DownAsync.getMIMEType for this file, so the app chosen to open
        // it follows from that type.
        intent.setDataAndType(Uri.fromFile(file), DownAsync.getMIMEType(file));
        context.startActivity(intent);
    }

    // 卸载应用
    public static void uninstall(Context context, String packageName) {
        // The package: URI names the app to remove, and the system shows its own confirmation;
        // without NEW_TASK the context here should be an Activity.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }
}
