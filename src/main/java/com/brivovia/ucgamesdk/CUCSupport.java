/*
 * Wraps the UC game SDK singleton for one Activity, covering the network check, initialisation,
 * login, logout, float button, user center and payment. ucSdkInit shows a blocking progress
 * dialog, checks the network, registers a logout listener, configures parameters and calls
 * initSDK. Result code 0 is posted to mWorkHandler, which starts the movie on the launcher
 * activity, and -100 repeats the whole init. Login, logout and payment outcomes go to native code
 * through nativeLoginResult and nativePayResult using the kUC_ codes. The static bHasFloatButton
 * flag records whether the SDK float button exists and is shared by every instance. Several SDK
 * screens hand control back through onExitUCUI, which resumes the Cocos2d-x view.
 */
package com.brivovia.ucgamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;

import com.brivovia.game.GLog;
import com.brivovia.game.LAGameView;
import com.pelverel.AndroidDragonWarCHS.uc.TTofLauncher;
import com.snail.util.SnailUtil;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class CUCSupport {

    /**
     * Static, so every instance shares it. It is set true only after createFloatButton returns
     * without throwing on the UI thread, and cleared by ucSdkExit.
     */
    private static boolean bHasFloatButton = false;

    /**
     * Used as the context for dialogs, SDK calls and UI-thread posting; the init success path also
     * casts it to TTofLauncher.
     */
    private Activity mActi;

    /**
     * Result codes passed to native code; the logout listener passes the literal 0, which equals
     * kUC_Logout.
     */
    private static final int kUC_Logout = 0;
    private static final int kUC_Success = 1;
    private static final int kUC_Cancel = 2;
    private LAGameView gameView;

    /**
     * Only stores the activity, but construction also creates mWorkHandler, so the constructing
     * thread must have a Looper.
     */
    public CUCSupport(Activity act) {
        GLog.d("CUCSupport", "----------onCreate---------");
        mActi = act;
    }

    /**
     * A Handler built with only a Callback binds to the Looper of the thread running the field
     * initialiser, so playMovie runs there rather than on the SDK callback thread. Returning false
     * lets Handler's own handleMessage run as well.
     */
    Handler mWorkHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Only kUC_Success is handled. The cast throws ClassCastException unless the
                // activity passed to the constructor is a TTofLauncher.
                case kUC_Success:
                    ((TTofLauncher) mActi).playMovie();
            }
            return false;
        }
    });

    /**
     * Returns at once: false with a dialog shown when SnailUtil reports no network, otherwise
     * true. The dialog does not block the caller.
     */
    public boolean checkNetwork() {
        if (!SnailUtil.isNetworkAvailable()) {
            AlertDialog.Builder ab = new AlertDialog.Builder(mActi);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system settings screen with request code 0; the network is not
                    // re-checked here after the user returns.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    mActi.startActivityForResult(intent, 0);
                }
            });

            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        }
        return true;
    }

    public void ucSdkInit() {
        // The dialog is shown before the network check, so the failure path below must dismiss it.
        // On the other path only the initSDK callback dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(mActi, "", "正在初始化", true);
        // Non-cancelable, so the user cannot close it while init is pending.
        dialog.setCancelable(false);
        if (this.checkNetwork() == false) {
            dialog.dismiss();
            return;
        }
        try {
            // 设置发生SDK退出时的事件监听器，请将您开发的游戏中实现logout接口的地方注册上述监听器
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            String s = "游戏接收到用户退出通知。" + data;
                            Log.e("UCGameSDK", s);
                            // Reports a logout to native code as code 0 (kUC_Logout) with an empty
                            // sid.
                            nativeLoginResult(0, "");
                        }
                    });
        } catch (UCCallbackListenerNullException e1) {
        }
        try {
            // 设置SDK初始化相关参数
            GameParamInfo gpi = new GameParamInfo();
            // 开发商ID
            gpi.setCpId(UCSdkConfig.cpId);
            // 游戏ID
            gpi.setGameId(UCSdkConfig.gameId);
            // 渠道服ID
            gpi.setServerId(UCSdkConfig.serverId);

            gpi.setFeatureSwitch(new FeatureSwitch(true, true));
            // 设置横竖屏
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            //设置SDK登录界面方式
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_STANDARD);

            // 调用UCGameSdk初始化接口
            UCGameSDK
                    .defaultSDK()
                    .initSDK(
                            mActi.getApplicationContext(),
                            UCLogLevel.DEBUG,
                            UCSdkConfig.debugMode,
                            gpi,

                            new UCCallbackListener<String>() {
                                @Override
                                public void callback(int code, String msg) {
                                    // Dismissed for every result code before the switch, so each
                                    // retry's new dialog replaces this one.
                                    dialog.dismiss();
                                    Log.e("UCGameSDK",
                                            "UCGameSDK初始化接口返回数据 msg:" + msg
                                                    + ",code:" + code + ",debug:"
                                                    + UCSdkConfig.debugMode + "\n");
                                    switch (code) {

                                        case 0:
                                            //SDK初始化成功
                                            Message message = new Message();
                                            message.what = kUC_Success;
                                            message.obj = new Object();
                                            mWorkHandler.sendMessage(message);
                                            break;
                                        case -100:
                                            //SDK初始化失败，重试初始化操作
                                            ucSdkInit();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                    );
        } catch (UCCallbackListenerNullException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the SDK login UI and maps its callback. -600 only resumes the view and reports nothing
     * to native code. 0 reports kUC_Success with the sid and creates the float button. Any other
     * code reports kUC_Cancel with an empty sid; for example, -10 gives nativeLoginResult(2, "").
     */
    public void ucSdkLogin() {
        try {
            /**
             * 注册回调监听接口，登陆认证结果反馈通知给游戏。
             */
            UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + code
                            + ",msg=" + msg);
                    int result = kUC_Cancel;
                    String sid = "";
                    if (code == -600) {
                        // 登录界面退出
                        onExitUCUI();
                    } else {

                        if (code == 0) {
                            result = kUC_Success;
                            UCGameSDK.defaultSDK().getSid();
                            sid = getSid();
                            // Posts to the UI thread; it does nothing if the flag already says a
                            // button exists.
                            ucCreateSdkFloatButton();
                        }
                        if (code == -10) {
                            result = kUC_Cancel;
                        }
                        nativeLoginResult(result, sid);
                    }
                }
            };
            UCGameSDK.defaultSDK().login(mActi, loginCallbackListener);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the float button only if one was created, then resets the flag so a later login can
     * create it again, and shuts the SDK down.
     */
    public void ucSdkExit() {
        if (bHasFloatButton) {
            UCGameSDK.defaultSDK().destoryFloatButton(mActi);
        }
        bHasFloatButton = false;
        UCGameSDK.defaultSDK().exitSDK();
    }

    /**
     * Reports nothing to native code itself; any native notification depends on the SDK invoking
     * the logout listener registered in ucSdkInit.
     */
    public void ucSdkLogout() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public String getSid() {
        return UCGameSDK.defaultSDK().getSid();
    }

    /**
     * The flag is checked on the calling thread, but creation and the flag update happen later
     * inside the posted runnable.
     */
    public void ucCreateSdkFloatButton() {
        if (!bHasFloatButton) {
            mActi.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCGameSDK.defaultSDK().createFloatButton(mActi,
                                new UCCallbackListener<String>() {
                                    @Override
                                    public void callback(int statuscode,
                                                         final String data) {
                                        Log.d(
                                                "SelectServerActivity`floatButton Callback",
                                                "statusCode == " + statuscode
                                                        + "  data == " + data);
                                    }
                                });
                        // Set before showing, because ucShowFloatButton does nothing while the
                        // flag is false.
                        bHasFloatButton = true;
                        ucShowFloatButton(true);
                    } catch (UCCallbackListenerNullException e) {
                        e.printStackTrace();
                    } catch (UCFloatButtonCreateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a button has been created. flag is passed to showFloatButton along with
     * the fixed arguments 100 and 50.
     */
    public void ucShowFloatButton(boolean flag) {
        // 显示SDK悬浮按钮
        if (bHasFloatButton) {
            Log.e("UCGameSDK", ">>>>>> ucShowFloatButton" + flag);
            try {
                UCGameSDK.defaultSDK().showFloatButton(mActi, 100, 50, flag);
            } catch (UCCallbackListenerNullException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * 打开用户中心接口
     */
    public void ucSdkEnterUserCenter() {
        // Status 0 from the user center resumes the game view; all other status codes are ignored,
        // and any exception from the call is printed.
        try {
            UCGameSDK.defaultSDK().enterUserCenter(
                    mActi.getApplicationContext(),
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            // 注意: 退出用户中心和登录界面的回调数据为String类型.
                            switch (statuscode) {
                                case 0:
                                    onExitUCUI();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the caller's server id with UCSdkConfig.serverId (1921 by default), mutating the
     * caller's PaymentInfo. A null pInfo throws before the try. The payment result arrives later
     * through payResultListener.
     */
    public void ucSdkPay(PaymentInfo pInfo) {
        GLog.d("CUCSupport", "----------ucSdkPay---------");
        pInfo.setServerId(UCSdkConfig.serverId);
        try {
            /**
             * 第二个参数是PaymentInfo对象
             * 第三个参数是支付结果的监听器，当SDK支付流程完毕后，反馈支付结果通知给游戏
             */
            UCGameSDK.defaultSDK().pay(mActi.getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * Only status 0 reaches native code, always as kUC_Success, even when orderInfo is null. -500
     * resumes the view, and any other status reports nothing.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        /**
         * statusCode == 0,表示支付成功，data数据为OrderInfo orderInfo
         * statusCode == -500,恢复游戏界面
         **/
        @Override
        public void callback(int statusCode, OrderInfo orderInfo) {
            if (statusCode == 0) {
                if (orderInfo != null) {
                    String orderId = orderInfo.getOrderId();
                    float orderAmount = orderInfo.getOrderAmount();
                    int payWay = orderInfo.getPayWay();
                    String payWayName = orderInfo.getPayWayName();
                    // Prints the order details without a trailing newline.
                    System.out.print(orderId + "," + orderAmount + "," + payWay + "," + payWayName);
                }
                nativePayResult(kUC_Success);
            }

            if (statusCode == -500) {
                onExitUCUI();
            }

        }
    };

    /**
     * Shared return path for login code -600, user center status 0 and payment status -500; it
     * resumes the static Cocos2d-x main view.
     */
    private void onExitUCUI() {
        Cocos2dxGLSurfaceView.mainView.onResume();
    }

    // 下面是网游会员Demo 代码
    private void ucSdkIsUCVip() {
        try {
			/*
			 * 调用SDK接口，查询某个用户当前登录的账号是否UC开放平台会员。
			 * 
			 * 第一个参数：用户上下文
			 * 第二个参数：接口回调监听器，统一在callback(int statuscode, Boolean data)方法中返回运行结果。
			 */
            UCGameSDK.defaultSDK().isUCVip(mActi.getApplicationContext(),
                    new UCCallbackListener<Boolean>() {
                        @Override
                        public void callback(int statuscode, Boolean data) {
                            // texts is built up but only ever held locally; the log line below is
                            // written for both outcomes.
                            String texts = "";

                            if (statuscode == 0) {

                                texts = texts + "current user vip status is :"
                                        + data + "\n";

                            } else {
                                System.out.println("获取是否会员信息失败,失败的代码是:"
                                        + statuscode);
                                texts = texts + "获取是否会员信息失败,失败的代码是:"
                                        + statuscode + "\n";
                            }
                            Log.e("UCGameSDK",
                                    "获取当前登录用户是否UC会员接口调用成功");
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    private void ucSdkGetUCVipInfo() {
        try {
			/*
			 * 调用SDK接口，查询当前登录账号的UC会员详细信息。
			 * 
			 * 第一个参数：用户上下文
			 * 第二个参数：接口回调监听器，统一在callback(int statuscode, VipInfo data)方法中返回运行结果
			 */
            UCGameSDK.defaultSDK().getUCVipInfo(mActi.getApplicationContext(),
                    new UCCallbackListener<VipInfo>() {
                        @Override
                        public void callback(int statuscode, VipInfo data) {
                            // On success the VipInfo fields are joined into one string, using
                            // getVipPrivilegeListStr for the privileges list.
                            String texts = "";

                            if (statuscode == 0) {
                                texts = texts + "vipinfo is "
                                        + ",会员的状态标识:" + data.getStatus() + ","
                                        + "会员等级:" + data.getGrade() + ","
                                        + "会员身份有效期开始时间:"
                                        + data.getValidFrom() + ","
                                        + "会员身份有效期结束时间:"
                                        + data.getValidTo() + ","
                                        + "会员享受特权集合:"
                                        + getVipPrivilegeListStr(data
                                        .getPrivilegeList()) + "\n";

                            } else {
                                System.out.println("获取会员特权信息失败,失败的代码是:"
                                        + statuscode);
                                texts = texts + "获取会员特权信息失败,失败的代码是:"
                                        + statuscode + "\n";
                            }
                            Log.e("UCGameSDK",
                                    "获取当前用户UC会员信息接口调用成功");
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the list as "pId,enjoy;" for each entry, so two entries give "p1,e1;p2,e2;". An empty
     * list yields an empty string.
     */
    private String getVipPrivilegeListStr(
            ArrayList<PrivilegeInfo> privilegeList) {
        String ret = "";
        for (int i = 0; i < privilegeList.size(); i++) {
            ret += privilegeList.get(i).getpId() + ","
                    + privilegeList.get(i).getEnjoy();
            ret += ";";
        }
        return ret;
    }

    private void ucSdkNotifyZone() {
        // 游戏进入游戏分区功能调用
        UCGameSDK.defaultSDK().notifyZone("龙吟虎啸", "111", "傲红尘");
        Log.e("UCGameSDK",
                "通知SDK用户进入游戏分区功能调用成功");
    }

    /**
     * Sends a fixed createGameRole record. Any exception, including JSONException from put, is
     * caught and ignored.
     */
    private void ucSdkSubmitExtendData() {
        try {
            /*
             * 提交游戏扩展数据。 createGameRole:创建游戏角色。
             */
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", "R0010");
            jsonExData.put("roleName", "令狐一冲");
            jsonExData.put("serverId", 192825);
            jsonExData.put("serverName", "笑傲少年");
            UCGameSDK.defaultSDK().submitExtendData("createGameRole",
                    jsonExData);
            Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
        } catch (Exception e) {
        }
    }

    /**
     * Implemented in native code and static, so SDK callbacks can call it without an instance; the
     * code is one of the kUC_ values.
     */
    public static native void nativePayResult(int code);

    /**
     * Receives kUC_Success with the SDK sid, kUC_Cancel with an empty sid, or 0 with an empty sid
     * on logout.
     */
    public static native void nativeLoginResult(int code, String sid);
}
