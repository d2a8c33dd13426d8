/*
 * Static helpers that all read ActivityHolder.context, so that context must be set before any of
 * them is called. They cover posting long toasts through ActivityHolder.handler, opening and
 * reading assets, loading drawables from assets or resources, measuring free space on the
 * files-dir filesystem, reading the stored orientation flag, finding a declared activity by class
 * name, and checking whether this app owns the most recent task.
 */
package cn.uc.gamesdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.preference.PreferenceStore;
import cn.uc.gamesdk.util2.IoUtils;
import cn.uc.gamesdk.util2.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppUtils {
    private static final String TAG = "UCApplication";

    public static Context getContext() {
        return ActivityHolder.context;
    }

    /**
     * The toast is built inside a Runnable posted to ActivityHolder.handler, so it runs on that
     * handler's thread; msg is final so the Runnable can capture it.
     */
    public static void showToast(final String msg) {
        ActivityHolder.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityHolder.context,
                        msg,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    public static AssetManager getAssetManager() {
        return ActivityHolder.context.getAssets();
    }

    /**
     * Returns an open stream; the caller must close it.
     */
    public static InputStream openAsset(String fileName) throws IOException {
        return ActivityHolder.context.getAssets().open(fileName);
    }

    /**
     * 读取assets中的图片
     *
     * @param fileName 图片文件名
     * @return 返回Drawable对象，读取失败时为null
     */
    public static Drawable getAssetDrawable(String fileName) {
        // 返回值
        Drawable drawable = null;
        // Returns null when the asset cannot be opened; the finally closes the stream again on
        // every path.
        InputStream is = null;
        try {
            // 打开assets中的文件
            is = ActivityHolder.context.getAssets().open(fileName);
            // 解析assets中图片
            drawable = new BitmapDrawable(is);
            is.close();
        } catch (IOException ex) {
            SdkLogger.log(TAG, "getAssetDrawable",
                    "", ex);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return drawable;
    }

    /**
     * Strictly greater; equal free space returns false.
     */
    public static boolean hasFreeSpaceAbove(int maxMemoryMb) {
        return getFreeSpaceMb() > maxMemoryMb;
    }

    public static double getFreeSpaceMb() {
        String path = ActivityHolder.context.getFilesDir().getPath();
        android.os.StatFs stat = new android.os.StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The product is taken in long to avoid int overflow on large volumes.
        long freeSize = blockSize * availableBlocks;
        // The cast to double keeps the fraction, e.g. 3,145,728 bytes gives 3.0 and 1,572,864
        // gives 1.5.
        return (double) freeSize / (1024 * 1024);
    }

    public static Drawable getDrawableByName(String name) {
        Context context = ActivityHolder.context;
        ApplicationInfo appInfo = context.getApplicationInfo();
        // getIdentifier returns 0 when this package has no drawable by that name.
        int resId = context.getResources().getIdentifier(name, "drawable",
                appInfo.packageName);
        Drawable drawable = null;
        // On 0 it prints a marker and returns null instead of asking Resources for id 0.
        if (resId == 0) {
            System.out.println("resId ----------------- 00000");
        } else {
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }

    public static String readAssetAsString(String assetPath) {
        String text = "";
        InputStream stream = null;
        try {
            stream = AppUtils.openAsset(assetPath);
            // Sizes the buffer from available() and reads once. On IOException it returns the
            // empty string; bytes are decoded with the platform default charset.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            text = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(stream);
        }

        return text;
    }

    public static boolean isLandscape() {
        // "L" is the value RexConfReader.setOrientation stores for landscape.
        return "L".equals(PreferenceStore.getOrient());
    }

    public static ActivityInfo findActivityInfo(String clsName) {
        ActivityInfo findActivityInfo = null;
        // A blank name, a missing package or no matching activity all give null.
        if (!StringUtil.isBlank(clsName)) {
            PackageManager pm = ActivityHolder.context.getPackageManager();
            String pkgName = ActivityHolder.context.getApplicationInfo().packageName;
            try {
                PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                // Scans the activities declared by this package and prints each one until it
                // reaches the first whose name equals clsName.
                for (ActivityInfo ai : pi.activities) {
                    System.out.println(
                            "Activity name = " + ai.name + ", screenOrientation = " + ai.screenOrientation);
                    if (clsName.equals(ai.name)) {
                        findActivityInfo = ai;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return findActivityInfo;
    }

    /** 判断当前应用程序处于前台还是后台 */
    public static boolean isOwnAppInForeground() {
        // 只有最前的任务处于前台
        return isOwnAppOnTop();
    }

    /** 判断本App程序自身，否为顶层 */
    public static boolean isOwnAppOnTop() {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) ActivityHolder.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task and compares the package of its base activity with
        // this app's package.
        List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        // An empty task list gives false.
        if (taskInfoList.size() > 0) {
            String packageName = ActivityHolder.context.getPackageName();
            String topActivity = taskInfoList.get(0).baseActivity.getPackageName();
            if (topActivity.equals(packageName)) {
                isTop = true;
            }
        }
        return isTop;
    }
}
