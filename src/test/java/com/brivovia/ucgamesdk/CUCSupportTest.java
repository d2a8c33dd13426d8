/*
 * Robolectric tests of the game's UC wrapper, CUCSupport. Each test starts TTofLauncher as a phone
 * would, waits until SDK init has launched the CG movie, and then checks what the wrapper passes
 * to the game through ShadowCUCSupport, whose last login and pay codes record those calls. A
 * replacement Cocos2dx main view counts its onResume calls, which is how the tests see the game
 * resumed after a UC screen closes or a payment ends unpaid.
 */
package com.brivovia.ucgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkRegistry;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.core.UCCoreDispatcher;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.loader.DexLoader;

import com.brivovia.game.natives.ShadowCUCSupport;
import com.pelverel.AndroidDragonWarCHS.uc.Device;
import com.pelverel.AndroidDragonWarCHS.uc.TTofLauncher;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CUCSupportTest {
    /**
     * Counts onResume calls on the game view that watchGameView installs.
     */
    private int resumed;

    @Before
    public void setUp() throws Exception {
        Device.resetStatics();
    }

    /** Starts the game as a phone would and waits for the UC init; the game view counts its resumes. */
    private CUCSupport startGame() throws Exception {
        Device.withStorage();
        TTofLauncher launcher = Robolectric.buildActivity(TTofLauncher.class).setup().get();
        // The CG movie starts only after UC init answers, so any started activity marks init as
        // done.
        Device.await(() -> shadowOf(launcher).getNextStartedActivity() != null);
        // The view must be installed before the wrapper acts, so that its resume calls land on the
        // counter.
        watchGameView(launcher);
        return new CUCSupport(launcher);
    }

    private void watchGameView(Context context) {
        // Replaces the static main view, so a resume request from the wrapper increments resumed
        // instead of touching a GL view.
        Cocos2dxGLSurfaceView.mainView = new Cocos2dxGLSurfaceView(context) {
            @Override
            public void onResume() {
                resumed++;
            }
        };
    }

    private UCCoreDispatcher core() {
        return (UCCoreDispatcher) DexLoader.getInstance().getDispatcherByCommand(Commands.Login);
    }

    @Test
    public void loginHandsSidToGameAndShowsFloatButtonLogoutNotifiesGame() throws Exception {
        CUCSupport support = startGame();
        support.ucSdkLogin();
        // After login the game receives code 1 and the same session id the SDK holds.
        assertEquals(Integer.valueOf(1), ShadowCUCSupport.lastLoginCode);
        assertFalse(ShadowCUCSupport.lastSid.isEmpty());
        assertEquals(UCGameSDK.defaultSDK().getSid(), ShadowCUCSupport.lastSid);
        // Login also creates and shows the float button at x 100, y 50.
        assertTrue(core().floatButtonCreated);
        assertTrue(core().floatButtonVisible);
        assertEquals(100, core().floatButtonX, 0);
        assertEquals(50, core().floatButtonY, 0);

        // Logout passes code 0 and an empty sid to the game and clears the wrapper's sid.
        support.ucSdkLogout();
        assertEquals(Integer.valueOf(0), ShadowCUCSupport.lastLoginCode);
        assertEquals("", ShadowCUCSupport.lastSid);
        assertEquals("", support.getSid());
    }

    @Test
    public void loginBeforeInitCancelsAndClosedLoginScreenResumesGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without init, the wrapper's login gives the game code 2 and an empty sid.
        new CUCSupport(activity).ucSdkLogin();
        assertEquals(Integer.valueOf(2), ShadowCUCSupport.lastLoginCode);
        assertEquals("", ShadowCUCSupport.lastSid);

        CUCSupport support = startGame();
        // Clears the recorded codes, so the check below sees only the next login.
        ShadowCUCSupport.reset();
        // Puts a Login dispatcher into DexLoader's private map that answers -600 at once, standing
        // in for a closed login screen.
        Field field = DexLoader.class.getDeclaredField("dispatcherByCommand");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Commands, IDispatcher> dispatchers = (Map<Commands, IDispatcher>) field.get(DexLoader.getInstance());
        dispatchers.put(Commands.Login, new IDispatcher() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public Bundle invoke(Commands command, Bundle params, Activity a, UCCallbackListener listener) {
                listener.callback(-600, "登录界面退出");
                return null;
            }

            @Override
            public void register(Context c, String appId, SdkRegistry hub, Map<Commands, IDispatcher> d) {
            }
        });
        support.ucSdkLogin();
        // On -600 the wrapper resumes the game view once and passes no login code to the game.
        assertEquals(1, resumed);
        assertNull(ShadowCUCSupport.lastLoginCode);
    }

    @Test
    public void payResultsReachGameOrResumeIt() throws Exception {
        CUCSupport support = startGame();
        PaymentInfo info = new PaymentInfo();
        info.setAmount(6);
        support.ucSdkPay(info);
        // The wrapper fills the payment's server id from UCSdkConfig before paying.
        assertEquals(UCSdkConfig.serverId, info.getServerId());
        // An unpaid result (the core answers -500 before payOrders) resumes the game and sends no
        // pay code.
        assertEquals(1, resumed);
        assertNull(ShadowCUCSupport.lastPayCode);

        core().payOrders();
        support.ucSdkPay(info);
        // Once the core pays, the game receives pay code 1.
        assertEquals(Integer.valueOf(1), ShadowCUCSupport.lastPayCode);
    }

    @Test
    public void closingUserCenterResumesGame() throws Exception {
        // Closing the user center resumes the game view exactly once.
        startGame().ucSdkEnterUserCenter();
        assertEquals(1, resumed);
    }

    @Test
    public void exitDestroysFloatButtonAndExitsSdk() throws Exception {
        CUCSupport support = startGame();
        support.ucSdkLogin();
        // Exit destroys the float button that the login created, and clears the sid.
        support.ucSdkExit();
        assertFalse(core().floatButtonCreated);
        assertEquals("", support.getSid());
    }
}
