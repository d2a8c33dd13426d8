/*
 * Static logging facade over android.util.Log. Every message goes through format as "[source]
 * cls.method: msg", where source is whatever init last stored. All methods log under
 * AppLogTags.DEFAULT_TAG except the seven-argument log, which takes its tag from the caller.
 */
package cn.uc.gamesdk.log;

import android.util.Log;

import cn.uc.gamesdk.util.AppLogTags;

/**
 * SDK日志工具，输出到android.util.Log<br/>
 * level: 1、2 为错误，其余为警告
 */
public class SdkLogger {
    private static String source = "";

    public static void init(String src) {
        source = src;
    }

    public static void debug(String cls, String method, String msg) {
        Log.d(AppLogTags.DEFAULT_TAG, format(cls, method, msg));
    }

    public static void info(String cls, String method, String msg) {
        Log.i(AppLogTags.DEFAULT_TAG, format(cls, method, msg));
    }

    public static void warn(String cls, String method, String msg) {
        Log.w(AppLogTags.DEFAULT_TAG, format(cls, method, msg));
    }

    public static void error(String cls, String method, String msg) {
        Log.e(AppLogTags.DEFAULT_TAG, format(cls, method, msg));
    }

    public static void log(String tag, String method, String msg) {
        debug(tag, method, msg);
    }

    /**
     * Logged at warning level, with the stack trace appended.
     */
    public static void log(String tag, String method, String msg, Throwable e) {
        Log.w(AppLogTags.DEFAULT_TAG, format(tag, method, msg), e);
    }

    public static void log(String tag, String method, String type, String msg, Throwable e,
            int level, String logTag) {
        // For example, type "net" and msg "timeout" give text ending in "[net] timeout". Level 2
        // or lower goes to Log.e, and level 3 or higher goes to Log.w.
        String text = format(tag, method, "[" + type + "] " + msg);
        if (level <= 2) {
            Log.e(logTag, text, e);
        } else {
            Log.w(logTag, text, e);
        }
    }

    private static String format(String cls, String method, String msg) {
        return "[" + source + "] " + cls + "." + method + ": " + msg;
    }
}
