/*
 * Gives device, carrier and network details through static methods that read system services from
 * the context returned by SnailApp.getContext(). The notification, telephony and connectivity
 * managers are looked up once and kept in static fields, with getIMEICode and getProviderName
 * sharing the telephony one. The Wi-Fi manager is looked up afresh on each call.
 */
package com.snail.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.snail.SnailApp;

public class SnailUtil {
    
    /**
     * These managers are null until the first call that needs them, which fills them for later
     * calls.
     */
    private static NotificationManager noticeManager;
    
    private static TelephonyManager telephonyManager;
    
    private static ConnectivityManager connManager;
    
    public static NotificationManager getNoticeManager() {
        if(noticeManager == null) {
            noticeManager = (NotificationManager) SnailApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return noticeManager;
    }
    
    /**
     * 获取设备IMEI码
     */
    public static String getIMEICode() {
        if(telephonyManager == null) {
            telephonyManager = (TelephonyManager) SnailApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager.getDeviceId();
    }
    
    /**
     * 获取运营商名称
     * @return 2表示移动 1表示联通 3表示电信
     */
    public static String getProviderName() {
        if(telephonyManager == null) {
            telephonyManager = (TelephonyManager) SnailApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        
        // The code is chosen by the leading five digits of the subscriber ID.
        String providerId = telephonyManager.getSubscriberId();
        
        if(!TextUtils.isEmpty(providerId)) {
            if(providerId.startsWith("46000") || 
               providerId.startsWith("46002")) {//中国移动
                return "2";
            }
            
            if(providerId.startsWith("46001")) {//中国联通
                return "1";
            }
            
            if(providerId.startsWith("46003")) {//中国电信
                return "3";
            }
        }
        
        // Empty string, not null, when the ID is missing or no prefix matches.
        return "";
    }
    
    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        if(connManager == null) {
            connManager = (ConnectivityManager) SnailApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // No active network at all counts as unavailable.
        if(info == null) {
            return false;
        } else {
            return info.isAvailable() && info.isConnected();
        }
    }
    
    /**
     * 获取设备wifi mac地址
     * @return 设备Mac地址(MAC-48)
     */
    public static String getMacAddress() {
        WifiManager wifiMgr = (WifiManager) SnailApp.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // Stays "" when there is no Wi-Fi connection info.
        String mac = "";
        if(wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
            Log.d("TAG", "mac address is " + mac);
        }
        return mac;
    }
    
    /**
     * 获取应用程序包名
     */
    public static String getAppPackage() {
        return SnailApp.getContext().getPackageName();
    }
    
    /**
     * 获取设备IP地址
     */
    public static String getIPAddress() {
        WifiManager wifiMgr = (WifiManager) SnailApp.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // Stays "" when there is no Wi-Fi connection info.
        String ip = "";
        if(wifiInfo != null) {
            ip = intToIP(wifiInfo.getIpAddress());
            Log.d("TAG", "ip address is " + ip);
        }
        return ip;
    }
    
    public static String intToIP(int ip) {
        return new StringBuilder().append(ip & 0xff).append(".")
                .append((ip >> 8) & 0xff).append(".")
                .append((ip >> 16) & 0xff).append(".")
                .append((ip >> 24) & 0xff).toString();
    }
}
