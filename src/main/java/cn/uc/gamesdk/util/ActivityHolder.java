/*
 * Static globals shared across the SDK. The handler is bound to the main looper when the class
 * loads, so runnables posted to it run on the UI thread.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

/** SDK全局持有的上下文与初始化参数 */
public class ActivityHolder {
    public static Context context = null;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static GameParamInfo gameParam = null;
    public static boolean debugMode = false;
    public static UCOrientation orientation = UCOrientation.PORTRAIT;
}
