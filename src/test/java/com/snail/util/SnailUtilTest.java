/*
 * Checks SnailUtil's device readers against Robolectric shadows of TelephonyManager, WifiManager
 * and ConnectivityManager. Before each test, setUp calls Device.resetStatics and grants
 * READ_PHONE_STATE. The values set on the shadows are then expected back from SnailUtil unchanged
 * or reformatted.
 */
package com.snail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pelverel.AndroidDragonWarCHS.uc.Device;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SnailUtilTest {
    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        Device.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before any test reads the device id or subscriber id from the
        // telephony shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void readsDeviceFacts() throws Exception {
        phone.setDeviceId("860000000000001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 5}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals("860000000000001", SnailUtil.getIMEICode());
        assertEquals("00:11:22:33:44:55", SnailUtil.getMacAddress());
        assertEquals("192.168.1.5", SnailUtil.getIPAddress());
        assertEquals("com.pelverel.AndroidDragonWarCHS.uc", SnailUtil.getAppPackage());
        // The shadow starts with an active network; setting it to null must turn the result false.
        assertTrue(SnailUtil.isNetworkAvailable());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(SnailUtil.isNetworkAvailable());
    }

    @Test
    public void providerCodeFollowsImsiPrefix() {
        // Each row is an IMSI and its expected code. 46000 and 46002 give "2", 46001 gives "1" and
        // 46003 gives "3", while a foreign prefix or an empty IMSI gives "". Passing the IMSI as
        // the assertion message names the failing row.
        String[][] cases = {{"460001234567890", "2"}, {"460021234567890", "2"}, {"460011234567890", "1"},
                {"460031234567890", "3"}, {"310260000000000", ""}, {"", ""}};
        for (String[] c : cases) {
            phone.setSubscriberId(c[0]);
            assertEquals(c[0], c[1], SnailUtil.getProviderName());
        }
    }
}
