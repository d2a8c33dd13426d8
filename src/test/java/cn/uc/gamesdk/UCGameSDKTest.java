/*
 * Robolectric tests of the UC SDK facade, called the way the game calls it. Init copies the
 * bundled entry file and core jar into the cache and loads UCCoreDispatcher. After that, login,
 * logout, pay, float button, VIP, user center and data calls are checked against what that
 * dispatcher records or answers. setUp clears leftover statics and sets portrait orientation
 * before each test. answers collects every callback as a code and data pair, in arrival order.
 * Most tests call Device.withStorage before init, because init fails without registered free
 * storage.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.core.UCCoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.loader.DexLoader;
import cn.uc.gamesdk.preference.PreferenceStore;
import cn.uc.gamesdk.util.AppLogTags;
import cn.uc.gamesdk.util.AppUtils;
import cn.uc.gamesdk.util2.CommonUtil;

import com.pelverel.AndroidDragonWarCHS.uc.Device;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class UCGameSDKTest {
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();
    /**
     * Every record() listener appends {code, data} here; last() reads the newest entry and init()
     * takes out the oldest.
     */
    private final List<Object[]> answers = new ArrayList<Object[]>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Drops the cached DexLoader, preference store and other statics so each test loads the
        // core anew; without this the core from an earlier test would still answer.
        Device.resetStatics();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init picks its config file by orientation: portrait gives init_rexproj.xml and landscape
        // the _landscape variant, as the tests below check.
        sdk.setOrientation(UCOrientation.PORTRAIT);
    }

    private <T> UCCallbackListener<T> record() {
        // The listener only records and checks nothing, so assertions read answers afterwards.
        return (code, data) -> answers.add(new Object[] {code, data});
    }

    /**
     * Throws if nothing has arrived yet; the tests call it right after an SDK call and rely on
     * that answer being delivered before the call returns.
     */
    private Object[] last() {
        return answers.get(answers.size() - 1);
    }

    /** initSDK as the game calls it; waits for its answer. */
    private Object[] init() throws Exception {
        // The answer is not there when initSDK returns; await idles the main looper until it
        // lands, for at most 10 s.
        sdk.initSDK(activity, UCLogLevel.DEBUG, false, new GameParamInfo(), record());
        Device.await(() -> !answers.isEmpty());
        // Removes the init answer instead of only reading it, so later last() calls see only the
        // answers of the calls under test.
        return answers.remove(0);
    }

    private UCCoreDispatcher core() {
        // After a successful init every command maps to this same object (checked in the first
        // test), so looking it up by InitSdk reaches the core that all commands use.
        return (UCCoreDispatcher) DexLoader.getInstance().getDispatcherByCommand(Commands.InitSdk);
    }

    @Test
    public void initReleasesEntryAndJarsAndLoadsTheCore() throws Exception {
        // Free storage must be registered here, or init answers -100 as the next test shows.
        Device.withStorage();
        sdk.setOrientation(UCOrientation.LANDSCAPE);
        assertEquals(0, init()[0]);
        // Released files go under the cache dir's jars folder; entry.xml maps each command to a
        // jar and dispatcher class, in the form the broken-entry test writes.
        File jars = new File(activity.getCacheDir(), "jars");
        assertTrue(new File(jars, "entry.xml").isFile());
        assertTrue(new File(jars, "ucgamesdk_core.jar").isFile());
        // One core object serves every command, not one instance per command.
        for (Commands command : Commands.values()) {
            assertSame(core(), DexLoader.getInstance().getDispatcherByCommand(command));
        }
        // Landscape set before init selects the _landscape config path.
        assertTrue(Device.logged("UCGameSDK", "path=ucgamesdk/config/init_rexproj_landscape.xml"));
        // The orientation reaches the core as the enum's ordinal under the key orientation.
        assertEquals(UCOrientation.LANDSCAPE.ordinal(), core().initParams.getInt("orientation"));
    }

    @Test
    public void initRefusesNullsAndFailsWithoutStorage() throws Exception {
        try {
            // A null listener is refused at once with the exception, before any answer is
            // recorded.
            sdk.initSDK(activity, UCLogLevel.DEBUG, false, new GameParamInfo(), null);
            fail();
        } catch (UCCallbackListenerNullException expected) {
        }
        try {
            // A null activity raises the same exception type as a null listener.
            sdk.initSDK(null, UCLogLevel.DEBUG, false, new GameParamInfo(), record());
            fail();
        } catch (UCCallbackListenerNullException expected) {
        }
        // With no withStorage call, init does not throw; it reports -100 with a failure message
        // through the listener.
        Object[] answer = init();
        assertEquals(-100, answer[0]);
        assertEquals("加载初始化失败", answer[1]);
    }

    @Test
    public void brokenReleasedEntryIsReleasedAgainOnce() throws Exception {
        Device.withStorage();
        File jars = new File(activity.getCacheDir(), "jars");
        jars.mkdirs();
        // Plants an entry.xml that names a jar and class that do not exist, so loading the core
        // from it fails.
        try (FileWriter w = new FileWriter(new File(jars, "entry.xml"))) {
            w.write("<entry><jar name=\"core\" jarName=\"gone.jar\" className=\"cn.uc.gamesdk.core.Gone\"/>"
                    + "<command name=\"InitSdk\" dispatcher=\"core\"/></entry>");
        }
        PreferenceStore.setResetUi(0);
        // Init still answers 0: the missing class is logged, and entry.xml is overwritten by the
        // bundled one that names UCCoreDispatcher.
        assertEquals(0, init()[0]);
        assertTrue(Device.logged(AppLogTags.LOG_TAG, "找不到对应jar包入口类"));
        assertTrue(new String(Files.readAllBytes(new File(jars, "entry.xml").toPath())).contains("UCCoreDispatcher"));
        // Portrait, set in setUp, selects the plain init_rexproj.xml config.
        assertTrue(Device.logged("UCGameSDK", "path=ucgamesdk/config/init_rexproj.xml"));
    }

    @Test
    public void beforeInitLoginAnswersMinus10AndThereIsNoSid() throws Exception {
        // No init in this test: login answers -10 with a message at once, instead of throwing.
        sdk.login(activity, record());
        assertEquals(-10, last()[0]);
        assertEquals("尚未初始化，请初始化后再调用登录接口", last()[1]);
        sdk.loginGuest(activity, record());
        assertEquals(-10, last()[0]);
        // Before any login the session id is null, not empty.
        assertNull(sdk.getSid());
    }

    @Test
    public void loginOpensSessionUntilLogout() throws Exception {
        Device.withStorage();
        init();
        sdk.login(activity, record());
        assertEquals(0, last()[0]);
        // A successful login sets a non-empty session id.
        String sid = sdk.getSid();
        assertFalse(sid.isEmpty());
        sdk.loginGuest(activity, record());
        assertEquals(0, last()[0]);
        // Guest login replaces the session id with a different one.
        assertNotEquals(sid, sdk.getSid());
        // The overload that takes an int also answers 0.
        sdk.login(activity, 42, record());
        assertEquals(0, last()[0]);
        try {
            // The game-account overload with an empty string is refused with
            // UCCallbackListenerNullException, even though a listener is given.
            sdk.login(activity, record(), new IGameUserLogin() {
            }, "");
            fail();
        } catch (UCCallbackListenerNullException expected) {
        }
        sdk.logout();
        // After logout the id is empty rather than null, unlike the state before any login.
        assertEquals("", sdk.getSid());
    }

    @Test
    public void logoutReachesTheLogoutListener() throws Exception {
        Device.withStorage();
        init();
        // In the first part this is the only recorder, because the login below uses a no-op
        // listener.
        sdk.setLogoutNotifyListener(record());
        sdk.login(activity, (code, msg) -> { });
        sdk.logout();
        // Logout without a listener still reaches the notify listener, with code 0.
        assertEquals(0, last()[0]);
        answers.clear();
        // When logout gets its own listener, only one answer arrives in total, even though the
        // notify listener set earlier also records here.
        sdk.logout(record());
        assertEquals(1, answers.size());
    }

    @Test
    public void payIsUnpaidUntilTheBillingPays() throws Exception {
        Device.withStorage();
        init();
        PaymentInfo info = new PaymentInfo();
        info.setAmount(12.5f);
        info.setRoleName("傲红尘");
        sdk.pay(activity, info, record());
        // Until the core's billing pays, pay answers -500 with null data.
        assertEquals(-500, last()[0]);
        assertNull(last()[1]);
        // uPointCharge answers the same -500 before payment.
        sdk.uPointCharge(activity, 1921, record());
        assertEquals(-500, last()[0]);

        // After payOrders the core completes orders: pay answers 0 with an OrderInfo.
        core().payOrders();
        sdk.pay(activity, info, record());
        assertEquals(0, last()[0]);
        OrderInfo order = (OrderInfo) last()[1];
        assertFalse(order.getOrderId().isEmpty());
        // The order carries back the requested 12.5 exactly (delta 0).
        assertEquals(12.5f, order.getOrderAmount(), 0);
        sdk.uPointCharge(activity, 1921, record());
        assertEquals(0, last()[0]);
    }

    @Test
    public void floatButtonReachesTheCoreAndExitEndsTheSession() throws Exception {
        Device.withStorage();
        init();
        sdk.createFloatButton(activity, record());
        assertTrue(core().floatButtonCreated);
        // showFloatButton's x and y reach the core unchanged, 10 and 20.
        sdk.showFloatButton(activity, 10, 20, true);
        assertEquals(10, core().floatButtonX, 0);
        assertEquals(20, core().floatButtonY, 0);
        assertTrue(core().floatButtonVisible);
        // destoryFloatButton clears the core's created flag.
        sdk.destoryFloatButton(activity);
        assertFalse(core().floatButtonCreated);

        sdk.login(activity, record());
        // exitSDK ends the session that the login opened, leaving an empty session id.
        sdk.exitSDK();
        assertEquals("", sdk.getSid());
    }

    @Test
    public void vipInfoIsBuiltFromTheCoreAnswer() throws Exception {
        Device.withStorage();
        init();
        sdk.isUCVip(activity, record());
        // With no membership set, isUCVip answers Boolean false as its data.
        assertEquals(false, last()[1]);
        sdk.getUCVipInfo(activity, record());
        // getUCVipInfo still builds a VipInfo, with grade 0 and an empty privilege list.
        assertEquals(0, ((VipInfo) last()[1]).getGrade());
        assertTrue(((VipInfo) last()[1]).getPrivilegeList().isEmpty());

        // setMember gives grade 3, a validity range and two privilege ids; the VipInfo mirrors
        // them with status 1, and the second privilege, speed, is marked enjoy 1.
        core().setMember(3, "2026-01-01", "2027-01-01", "gift", "speed");
        sdk.getUCVipInfo(activity, record());
        VipInfo vip = (VipInfo) last()[1];
        assertEquals(1, vip.getStatus());
        assertEquals(3, vip.getGrade());
        assertEquals("2026-01-01", vip.getValidFrom());
        assertEquals("2027-01-01", vip.getValidTo());
        assertEquals(2, vip.getPrivilegeList().size());
        assertEquals("speed", vip.getPrivilegeList().get(1).getpId());
        assertEquals(1, vip.getPrivilegeList().get(1).getEnjoy());
    }

    @Test
    public void userCenterUiAndBindGuest() throws Exception {
        Device.withStorage();
        init();
        sdk.enterUserCenter(activity, record());
        assertEquals(0, last()[0]);
        sdk.enterUI(activity, "gift", record());
        assertEquals(0, last()[0]);

        // With the registry's bind operation cleared, bindGuest answers a non-zero code.
        SdkRegistry.getInstance().setBindGuest(null);
        sdk.bindGuest(record());
        assertNotEquals(0, last()[0]);
        try {
            // setBindOperation refuses null with UCBindGuestNullException.
            sdk.setBindOperation(null);
            fail();
        } catch (UCBindGuestNullException expected) {
        }
        // Any IUCBindGuest implementation, even an empty one, lets bindGuest answer 0.
        sdk.setBindOperation(new IUCBindGuest() {
        });
        sdk.bindGuest(record());
        assertEquals(0, last()[0]);
    }

    @Test
    public void extendDataZoneAndDebugConfigReachTheCore() throws Exception {
        Device.withStorage();
        // Both debug settings are made before init, because the test reads them from the params
        // the core got at init, under gameParam then debugConfig.
        sdk.setAlternateDebugHost("http://localhost:8080");
        sdk.setDebugConfig(new JSONObject().put("rexInitEnable", false).put("initRexConfigOption", "beta"));
        init();
        Bundle debug = core().initParams.getBundle("gameParam").getBundle("debugConfig");
        // setAlternateDebugHost arrives as debugHost, and the JSON keys keep their names.
        assertEquals("http://localhost:8080", debug.getString("debugHost"));
        assertFalse(debug.getBoolean("rexInitEnable", true));
        assertEquals("beta", debug.getString("initRexConfigOption"));

        // submitExtendData hands the core the type and the JSON serialized to a string.
        sdk.submitExtendData("createGameRole", new JSONObject().put("roleId", "R0010"));
        assertEquals("createGameRole", core().lastExtendData.getString("type"));
        assertEquals("{\"roleId\":\"R0010\"}", core().lastExtendData.getString("data"));
        // notifyZone's first argument arrives as zoneName and the third as roleName; the middle
        // one is not checked.
        sdk.notifyZone("龙吟虎啸", "111", "傲红尘");
        assertEquals("龙吟虎啸", core().lastZone.getString("zoneName"));
        assertEquals("傲红尘", core().lastZone.getString("roleName"));
    }

    @Test
    public void assetsCopyAndPreferencesRoundTrip() throws Exception {
        File dest = new File(activity.getFilesDir(), "copy");
        List<File> copied = new ArrayList<File>();
        // copyAssetsToPath reports each copied file to the consumer; the ucgamesdk asset tree
        // holds four files, and its layout is kept under the destination.
        assertTrue(CommonUtil.copyAssetsToPath(activity.getAssets(), "ucgamesdk", dest.getPath(), copied::add));
        assertEquals(4, copied.size());
        assertTrue(new File(dest, "ui/uc_sdk/jars/entry.xml").isFile());
        assertTrue(AppUtils.readAssetAsString("ucgamesdk/config/init_rexproj.xml").contains("uc_sdk"));

        // A value written straight to the raw key is what getResetUi returns, so the key name is
        // part of the contract.
        PreferenceStore.edit().putInt("cn.uc.gamesdk.resetui", 2).commit();
        assertEquals(2, PreferenceStore.getResetUi());
        // getOrient gives P before any setOrient in this test.
        assertEquals("P", PreferenceStore.getOrient());
        PreferenceStore.setOrient("L");
        assertEquals("L", PreferenceStore.getOrient());
        PreferenceStore.setRexProj("uc_sdk");
        assertEquals("uc_sdk", PreferenceStore.getRexProj());
        PreferenceStore.setResetUi(1);
        assertEquals(1, PreferenceStore.getResetUi());

        // The same two tasks give false or true depending on which one is listed first, so
        // isOwnAppInForeground judges by the first task.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.baseActivity = new ComponentName("com.android.launcher", "Launcher");
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.baseActivity = new ComponentName(activity, Activity.class);
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        am.setTasks(Arrays.asList(other, own));
        assertFalse(AppUtils.isOwnAppInForeground());
        am.setTasks(Arrays.asList(own, other));
        assertTrue(AppUtils.isOwnAppInForeground());
    }
}
