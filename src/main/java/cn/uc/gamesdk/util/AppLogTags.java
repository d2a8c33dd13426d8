/*
 * String constants for log tags; SdkLogger uses DEFAULT_TAG.
 */
package cn.uc.gamesdk.util;

public class AppLogTags {
    public static final String LOG_TAG = "UCGameSDK_Log";
    public static final String DEFAULT_TAG = "UCGameSDK";
    public static final String APP_ID = "ucgamesdk";
}
