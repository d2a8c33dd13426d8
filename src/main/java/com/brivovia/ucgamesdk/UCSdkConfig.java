/*
 * Static SDK identifiers and debug flag read by CUCSupport during init and payment.
 */
package com.brivovia.ucgamesdk;

public class UCSdkConfig {

    public static int cpId = 0;         // 开发者 ID
    public static int gameId = 0;             // 游戏 ID
    public static int serverId = 1921;
    public static boolean debugMode = false;
}
