/*
 * Drives CUmengSupport inside a Robolectric Activity. Analytics calls are checked through the
 * lines MobclickAgent writes under its log tag, and update handling through UmengUpdateAgent's
 * settable answer. checkUpdate sets that answer, calls beginUpdate and then idles the main looper,
 * because update posts its answer there. Dialogs and toasts are read through Robolectric shadows.
 */
package org.elviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pelverel.AndroidDragonWarCHS.uc.Device;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CUmengSupportTest {
    private CUmengSupport umeng;

    @Before
    public void setUp() {
        // The first test asserts setDebugMode true and onError before calling anything, so the
        // constructor alone must log both.
        umeng = new CUmengSupport(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // The answer is static, so it is restored to status 1 with no response to keep it from
        // leaking into the next test.
        UmengUpdateAgent.setAnswer(1, null);
    }

    private void checkUpdate(int status, UpdateResponse response) {
        UmengUpdateAgent.setAnswer(status, response);
        umeng.beginUpdate();
        // Without idling, the posted onUpdateReturned would not have run, and no toast or dialog
        // would exist yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void analyticsCallsReachMobclickAgent() {
        assertTrue(Device.logged("MobclickAgent", "setDebugMode true"));
        assertTrue(Device.logged("MobclickAgent", "onError"));
        umeng.onResume();
        umeng.onPause();
        assertTrue(Device.logged("MobclickAgent", "onResume Activity"));
        assertTrue(Device.logged("MobclickAgent", "onPause Activity"));

        HashMap<String, String> props = new HashMap<String, String>();
        props.put("level", "10");
        umeng.event("open");
        umeng.event("buy", "sword");
        umeng.event("quest", props);
        // With a count, only "kill count=3" may be logged; the assertFalse below checks the label
        // "dragon" appears in no line.
        umeng.event("kill", "dragon", 3);
        umeng.beginEvent("battle");
        umeng.endEvent("battle");
        assertTrue(Device.logged("MobclickAgent", "onEvent open"));
        assertTrue(Device.logged("MobclickAgent", "onEvent buy label=sword"));
        assertTrue(Device.logged("MobclickAgent", "onEvent quest map={level=10}"));
        assertTrue(Device.logged("MobclickAgent", "onEvent kill count=3"));
        assertFalse(Device.logged("MobclickAgent", "dragon"));
        assertTrue(Device.logged("MobclickAgent", "onEventBegin battle"));
        assertTrue(Device.logged("MobclickAgent", "onEventEnd battle"));
    }

    @Test
    public void newVersionShowsDialogAndFinishedDownloadToasts() {
        // Status 0 with a response must open a dialog whose message is the update log text.
        checkUpdate(0, new UpdateResponse(true, "1.1", "新增副本：龙之谷"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增副本：龙之谷", shadowOf(dialog).getMessage());

        // The click reports the download's start and end to the listener. After idling, the toast
        // text must match exactly, including its spaces.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最新App下载完成 ！ ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStatusesToastOrStayQuiet() {
        checkUpdate(2, null);
        assertEquals("发现应用程序更新，但没有连接到wifi。", ShadowToast.getTextOfLatestToast());
        checkUpdate(3, null);
        assertEquals("更新检查超时", ShadowToast.getTextOfLatestToast());
        checkUpdate(1, null);
        // Status 2 and status 3 each add a toast, while status 1 adds no toast and no dialog, so
        // the count stays at 2.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
