/*
 * A singleton front end for a game SDK: each public call puts its arguments into a Bundle and
 * hands them to an IDispatcher that DexLoader looks up by command. initSDK loads DexLoader on a
 * background thread, then posts to ActivityHolder.handler to run the init command there. Every
 * other call asks DexLoader for its dispatcher and treats a null result as "not initialized": it
 * logs an error and, in most calls that take a listener, calls back with code -10 at once.
 * Orientation, log level, login UI switch and debug config are read while initSDK runs, so set
 * them before calling it.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.util.ActivityHolder;
import cn.uc.gamesdk.ui.LoginLayout;
import cn.uc.gamesdk.loader.DexLoader;
import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.util2.JsonUtil;
import cn.uc.gamesdk.util2.StringUtil;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.info.PrivilegeInfo;
import cn.uc.gamesdk.info.VipInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *           支付SDK接口类。
 *           请按流程顺序调用这些接口
 *           <ul>
 *           <li>步骤1：调用defaultSDK方法 获取实例。
 *            </li>
 * 
 *           <li>步骤2：开始调用 {@link #initSDK(Context ctx, UCLogLevel logLevel,
 *           boolean debugMode,GameParamInfo gameParamInfo,UCCallbackListener<String>listener)}
 *           初始化SDK</li>
 * 
 *           <li>步骤3：调用 {@link #login(Activity ctx,
 *           UCCallbackListener<String>listener)} 实现登录功能</li> 
 *           <li>步骤4：调用 {@link #pay(Context ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener)}
 *           实现充值功能</li> 
 *           <li>步骤5：调用 {@link #logout()} 注销登录用户</li>
 *           </ul>
 * 
 ***/
public class UCGameSDK {
	/**
	 * Tag handed to SdkLogger.init at the start of initSDK.
	 */
	private static final String LOG_SRC = "sdk";
	private static final String CLASS_NAME = "UCGameSDK";

	/**
	 * Static and shared by all callers; filled by setAlternateDebugHost and setDebugConfig, then
	 * attached to the GameParamInfo inside initSDK's loader thread. Entries added after that
	 * thread has read it are not part of the init Bundle.
	 */
	private static Bundle debugConfig = new Bundle();
	/**
	 * When null, initSDK sends the logLevel argument it was given; when set, this value wins over
	 * that argument.
	 */
	private UCLogLevel ucLogLevel = null;
	
	/**
	 * Created lazily by defaultSDK, which is the only path to an instance because the constructor
	 * is private.
	 */
	private static UCGameSDK _instance = null;
	/**
	 * Static; copied into ActivityHolder.orientation and, as an ordinal, into the init Bundle.
	 * Changing it after initSDK does not reach what was already sent.
	 */
	private static UCOrientation mOrientation = UCOrientation.PORTRAIT;
	// 指定默认登录的用户ucid
	private static int defaultUcid = 0;
	
	/**
	 * Sent to the init command as the ordinal under "loginUISwitchByCp", so the receiver depends
	 * on the enum's declaration order.
	 */
	private  UCLoginFaceType loginFaceType = UCLoginFaceType.USE_WIDGET;

	/**
	 * Private so that callers must go through defaultSDK and share one instance.
	 */
	private UCGameSDK() {
	}

	/**
	 * [获取实例] 
	 * 
	 * 
	 * @return 返回UCGameSDK的实例化对象。
	 *
	 ***/
	public static synchronized UCGameSDK defaultSDK() {
		// The method is synchronized, so two threads calling at once cannot both see null and
		// build two instances.
		if (_instance == null) {
			_instance = new UCGameSDK();
		}
		return _instance;
	}

	/**
	 * [退出SDK] 
	 * 
	 * 
	 * 在初始化成功之后，调用接口退出SDK。
	 * 
	 * 
	 ***/
	public void exitSDK() {
		// Exit reports failure only through the log; there is no listener to call back.
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.ExitSdk);
		if (d == null) {
			SdkLogger.error(CLASS_NAME, "exitSDK", "尚未初始化，不能调用exitSDK接口");
			return;
		}
		d.invoke(Commands.ExitSdk, null, null, null);
	}
	
	/**
	 * 设置日志等级
	 * @param ucLogLevel
	 */
	public void setLogLevel(UCLogLevel ucLogLevel){
		// Only read inside initSDK's loader thread, so it has an effect only if it is set before
		// that thread builds the init Bundle.
		this.ucLogLevel = ucLogLevel;
	}
	
	
	/**
	 * 已废弃，调用后不做任何处理
	 * @param fullScreen 是否允许全屏
	 */
	@Deprecated
	public void setFullScreen(boolean fullScreen){
	
	}

	/**
	 * 设置横竖屏模式，默认竖屏显示
	 * @param mOrientation
	 */
	public void setOrientation(UCOrientation mOrientation){
		// Writes the static field, so the setting is shared no matter which reference to the
		// singleton is used.
		UCGameSDK.mOrientation = mOrientation;
	}

	/**
	 * 已废弃，调用后不做任何处理
	 * @param uiStyle UI主题颜色
	 */
	@Deprecated
	public void setUIStyle(UCUIStyle uiStyle) {

	}
	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            传入Activity或ApplicationContext
	 * 
	 * @param logLevel
	 *            设置SDK日志输出级别
	 * @param debugMode
	 *            是否开启调试模式
	 * @param gameParamInfo
	 *            游戏相关的信息设定
	 */
	public void initSDK(final Context context, final UCLogLevel logLevel,
			final boolean debugMode, final GameParamInfo gameParamInfo,
			final UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		// Both checks throw UCCallbackListenerNullException, including the one for a null context.
		if(listener==null){
			throw new UCCallbackListenerNullException("初始化回调侦听器（listener）为空！");
		}
		if(context==null){
			throw new UCCallbackListenerNullException("应用上下文（ctx）不能为空！");
		}
		// These holder fields are set on the calling thread before the loader thread starts, so
		// they are already in place when that thread runs.
		ActivityHolder.gameParam = gameParamInfo;
		ActivityHolder.context = context.getApplicationContext();
		ActivityHolder.debugMode = debugMode;
		ActivityHolder.orientation = mOrientation;
		
		// 初始化日志工具
		SdkLogger.init(LOG_SRC);
		// 初始化Dex加载框架
		final Thread loaderThread = new Thread(new Runnable() {

			// Runs off the caller's thread, because DexLoader.create may take time; a non-null
			// result from create counts as a successful load.
			@Override
			public void run() {
				DexLoader dexLoader = DexLoader.getInstance();
				boolean success = dexLoader.create() != null;
				if (success) {
					// 保存上下文
					SdkRegistry.getInstance().setContext(context);
					Bundle ucParamInfo = new Bundle();
					// gameParamInfo is used without a null check; it receives the shared
					// debugConfig before being turned into the "gameParam" sub-Bundle.
					gameParamInfo.setDebugConfig(debugConfig);
					ucParamInfo.putBundle("gameParam",
							gameParamInfo.toBundleObject());
					ucParamInfo.putBoolean("debugMode", debugMode);
					//设置默认的横竖屏信息
					ucParamInfo.putInt("orientation", mOrientation.ordinal());
					// Enums travel as ordinals, so PORTRAIT or USE_WIDGET reach the receiver as
					// their position in their enum, not as names.
					ucParamInfo.putInt("loginUISwitchByCp", loginFaceType.ordinal());
					// Example: setLogLevel(A) followed by initSDK(ctx, B, ...) sends A's ordinal;
					// without setLogLevel, B's ordinal is sent.
					if(ucLogLevel==null){
						//系统默认日志等级
						ucParamInfo.putInt("logLevel", logLevel.ordinal());
					}else{
						ucParamInfo.putInt("logLevel", ucLogLevel.ordinal());
					}
					// Posting moves the dispatcher lookup, the invoke and any callback made here
					// onto the handler's thread.
					ActivityHolder.handler.post(new Runnable() {

						@Override
						public void run() {
							SdkLogger.info(CLASS_NAME,
									"initSDK",
									"==initSDK==");
							IDispatcher d = DexLoader.getInstance()
									.getDispatcherByCommand(Commands.InitSdk);
							// Code -100 marks an init failure, unlike the -10 "not initialized"
							// code used by the other calls.
							if (d == null) {
								listener.callback(
										-100, "初始化失败");
							} else {
								Bundle resultBundle = d.invoke(Commands.InitSdk, ucParamInfo,
										null, listener);
								if(resultBundle!=null){
									// Only status -2 produces an extra failure callback here; for
									// other statuses the dispatcher, which was given the listener,
									// reports the result. A null result Bundle adds no callback.
									switch (resultBundle.getInt("status")) {
									case -2:
										listener.callback(
												-100, "初始化失败");
										break;
									default:
										break;
									}
								}
							}
						}
					});
				} else {
					// A failed load is also reported through the handler, so the listener hears
					// about success and failure on the same thread.
					ActivityHolder.handler.post(new Runnable() {

						@Override
						public void run() {
							listener.callback(
									-100, "加载初始化失败");
						}
					});
				}
			}
		});
		// initSDK returns right after starting the thread; the outcome arrives later through the
		// listener.
		loaderThread.start();
	}

	/**
	 * [创建悬浮按钮]
	 * 
	 * 创建并在Activity顶层显示悬浮按钮。
	 * 
	 * @param ctx
	 *            显示悬浮按钮的Activity
	 * @param listener
	 *            界面消息侦听器
	 * 
	 ***/
	public void createFloatButton(final Activity ctx,
			final UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException,
			UCFloatButtonCreateException {
		// Unlike initSDK, ctx is not null-checked before use.
		if(listener==null){
			throw new UCCallbackListenerNullException("SDK界面消息侦听器 (sdkListener) 为空！");
		}
		// 设置上下文
		ActivityHolder.context = ctx.getApplicationContext();
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.CreateFloatButton);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"createFloatButton", 
					"尚未初始化，不能调用createFloatButton接口");
			// The listener gets -10 with null data to signal that the SDK is not initialized.
			listener.callback(-10, null);
			return;
		}
		d.invoke(Commands.CreateFloatButton, null, ctx,
				listener);
	}

	/**
	 * 显示/隐藏悬浮按钮
	 * 
	 * @param activity
	 * @param left
	 * @param top
	 * @param visible
	 */
	public void showFloatButton(final Activity activity,double left, double top,
			final boolean visible) throws UCCallbackListenerNullException {
		// No listener is taken, so a missing dispatcher is only logged, and the declared exception
		// is never thrown here.
		ActivityHolder.context = activity.getApplicationContext();
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.ShowFloatButton);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"showFloatButton", 
					"尚未初始化，不能调用showFloatButton接口");
		} else {
			Bundle bundle = new Bundle();
			// The position is passed on as doubles under "x" and "y" together with the visibility
			// flag.
			bundle.putDouble("x", left);
			bundle.putDouble("y", top);
			bundle.putBoolean("visible", visible);
			d.invoke(Commands.ShowFloatButton, bundle, activity,null);
		}
	}
	
	/**
	 * 销毁悬浮按钮
	 * 
	 * @param activity
	 *            Activity上下文
	 ***/
	public void destoryFloatButton(final Activity activity){
		// 设置上下文
		ActivityHolder.context = activity.getApplicationContext();
		// A missing dispatcher is only logged; there is no callback.
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.DestroyFloatButton);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME,
					"destroyFloatButton",
					"尚未初始化，不能调用destroyFloatButton接口");
			return;
		}
		d.invoke(Commands.DestroyFloatButton, null, activity, null);
	}
	
	/**
	 * 使用该接口验证用户登录。
	 *@deprecated 请使用 {@link UCGameSDK#login(Activity, UCCallbackListener)}
	 * @param activity
	 *            涉及用户登录的Activity
	 * @param listener
	 *            登录结果异步回调侦听器
	 * @param default_ucid
	 *            指定默认登录的用户ucid
	 */
	@Deprecated
	public void login(Activity activity, final int default_ucid,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		// The static value is never reset, so it also applies to every later login call, not just
		// this one.
		UCGameSDK.defaultUcid = default_ucid;
		login(activity, listener);
	}

	/**
	 * 使用该接口验证用户登录。
	 * 
	 * @param activity
	 *            登陆界面的activity
	 * @param listener
	 * 			回调侦听器
	 */
	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		login(activity, listener, null, null);
	}
	
	/**
	 * Main login path that the other overloads funnel into; gameUserLogin and gameAccountTitle are
	 * optional but must be given together.
	 */
	public void login(Activity activity, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin, String gameAccountTitle) throws UCCallbackListenerNullException {
		SdkLogger.debug("login", "enter", "");
		if(listener==null){
			throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
		}
		
		// A title is required only when gameUserLogin is non-null; a title without gameUserLogin
		// is still sent under "gameAccountTitle".
		if(gameUserLogin != null && StringUtil.isEmpty(gameAccountTitle)) {
			throw new UCCallbackListenerNullException("需要支持游戏老账号登录时，游戏老帐号的标题不可为空！");
		}
		
		ActivityHolder.context = activity.getApplicationContext();
		//注册相关用户操作侦听器
		SdkRegistry.getInstance().setGameUserLogin(gameUserLogin);
		// The registry entry has already been set by this point, even to null and even if no
		// dispatcher is found below.
		Bundle ucParams = new Bundle();
		if(!StringUtil.isEmpty(gameAccountTitle)) {
			ucParams.putString("gameAccountTitle", gameAccountTitle);
		}
		
		// Zero means no default user, so the key is left out of the Bundle.
		if (defaultUcid != 0) {
			ucParams.putInt("defaultUcid", defaultUcid);
		}
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(Commands.Login);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME,
					"login",
					"尚未初始化，不能调用登录功能");
			listener.callback(
					-10,
					"尚未初始化，请初始化后再调用登录接口");
		} else {
			d.invoke(Commands.Login,ucParams, activity, listener);
		}
	}

	/**
	 * 游客登录
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            回调侦听器
	 */
	public void loginGuest(Context ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		// The guest login passes no parameters and no Activity to the dispatcher, only the
		// listener.
		SdkLogger.debug("loginGuest", "enter", "");
		if(listener==null){
			throw new UCCallbackListenerNullException("游客登录回调侦听器 (listener) 为空！");
		}
		ActivityHolder.context = ctx.getApplicationContext();
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.LoginGuest);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME,
					"loginGuest",
					"尚未初始化，不能调用loginGuest接口");
			listener.callback(
					-10, "尚未初始化，不能调用loginGuest接口");
		} else {
			d.invoke(Commands.LoginGuest, null, null, listener);
		}
	}

	/**
	 * 注销登陆用户
	 */
	public void logout() throws UCCallbackListenerNullException {
		// Nothing is called back here; results go to whatever listener the registry holds, set
		// through setLogoutNotifyListener or the deprecated overload.
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.Logout);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"logout", 
					"尚未初始化，不能调用logout接口");
		} else {
			d.invoke(Commands.Logout, null, null, null);
		}
	}

	/**
	 * 注销登陆用户
	 * 
	 * @param listener
	 *            注销回调侦听器
	 * @deprecated 请使用 {@link UCGameSDK#logout()} 代替
	 */
	@Deprecated
	public void logout(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if(listener==null){
			throw new UCCallbackListenerNullException("退出登录回调侦听器（listener）为空！");
		}
		// Stores the listener in the same registry slot that setLogoutNotifyListener uses, so it
		// replaces any listener set there.
		SdkRegistry.getInstance().setLogoutListener(listener);
		logout();
	}

	/**
	 * Returns null when not initialized, "" when the dispatcher reports a non-zero status, and the
	 * "sid" value otherwise; the returned Bundle is read without a null check.
	 */
	public String getSid() {
		String sid = null;
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.GetSid);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"getsid", 
					"尚未初始化，不能调用getsid功能");
		} else {
			Bundle bundle = d.invoke(Commands.GetSid, null, null, null);
			if (bundle.getInt("status") == 0) {
				sid = bundle.getString("sid");
			} else {
				sid = "";
			}
		}
		return sid;
	}

	/**
	 * 充值
	 *@param ctx
	 *            上下文
	 * @param paymentInfo
	 *            充值信息参数
	 * @param listener
	 *            充值状态异步回调侦听器
	 */
	public void pay(Context ctx, final PaymentInfo paymentInfo,
			final UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		SdkLogger.debug("pay", "enter", "");
		if(listener==null){
			throw new UCCallbackListenerNullException("充值回调侦听器（listener）为空！");
		}
		ActivityHolder.context = ctx.getApplicationContext();
		// Role and custom fields are added only when non-empty, while amount, serverId, the
		// continuous-pay flag and notifyUrl are always put, even if notifyUrl is null.
		Bundle ucParams = new Bundle();
		if (StringUtil.isNotEmpty(paymentInfo.getRoleId())) {
			ucParams.putString("roleId", paymentInfo.getRoleId());
		}
		if (StringUtil.isNotEmpty(paymentInfo.getRoleName())) {
			ucParams.putString("roleName", paymentInfo.getRoleName());
		}
		if (StringUtil.isNotEmpty(paymentInfo.getGrade())) {
			ucParams.putString("roleGrade", paymentInfo.getGrade());
		}
		if (StringUtil.isNotEmpty(paymentInfo.getCustomInfo())) {
			ucParams.putString("customInfo", paymentInfo.getCustomInfo());
		}
		ucParams.putFloat("amount", paymentInfo.getAmount());
		ucParams.putInt("serverId", paymentInfo.getServerId());
		ucParams.putBoolean("allowContinuousPay", paymentInfo.isAllowContinuousPay());
		ucParams.putString("notifyUrl", paymentInfo.getNotifyUrl());
		// Adapts the dispatcher's JSON result: on code 0 the JSON becomes an OrderInfo, and any
		// other code passes null to the caller's listener.
		UCCallbackListener<JSONObject> dispatchListener = new UCCallbackListener<JSONObject>() {

			@Override
			public void callback(int code, JSONObject data) {
				switch (code) {
				case 0:
					OrderInfo bean = OrderInfo.Create(data);
					listener.callback(code, bean);
					break;
				default:
					listener.callback(code, null);
					break;
				}
			}
		};
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.Pay);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME,
					"pay",
					"尚未初始化，不能调用支付功能");
			// The not-initialized result goes straight to the caller's listener, not through the
			// adapter.
			listener.callback(
					-10, null);
		} else {
			d.invoke(Commands.Pay, ucParams, null, dispatchListener);
		}
	}

	/**
	 * U点充值
	 * @param ctx
	 * 			  上下文
	 * @param serverId
	 *            服务器ID
	 * @param listener
	 * 			回调侦听器
	 */
	public void uPointCharge(final Activity ctx, final int serverId,
			final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		SdkLogger.debug(
				"uCharge",
				"enter",
				"");
		if(listener==null){
			throw new UCCallbackListenerNullException("U点充值回调侦听器（listener）为空！");
		}
		ActivityHolder.context = ctx.getApplicationContext();
		Bundle bundle = new Bundle();
		// Only the server id is sent; the amount is chosen in the SDK's own UI.
		bundle.putInt("serverId", serverId);

		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.UPointCharge);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME,
					"uPointCharge",
					"尚未初始化，不能调用uPointCharge接口");
			listener.callback(
					-10,
					"尚未初始化，不能调用uPointCharge接口");
		} else {
			d.invoke(Commands.UPointCharge, bundle, ctx, listener);
		}
	}

	/**
	 * 检测是否ucVIP<br/>
	 * @deprecated 由 isUCVip 方法替代
	 * {@link #isUCVip(Context, UCCallbackListener)}
	 */
	@Deprecated
	public void isVip(Context ctx, UCCallbackListener<Boolean> listener) throws UCCallbackListenerNullException {
		// Kept only as an alias that forwards unchanged.
		this.isUCVip(ctx, listener);
	}

	/**
	 * 检测是否ucVIP<br/>
	 * 
	 * @param ctx 上下文
	 * @param listener 检测结果回调侦听器
	 */
	public void isUCVip(final Context ctx,
			final UCCallbackListener<Boolean> listener) throws UCCallbackListenerNullException {
		SdkLogger.debug(
				"isUCVip",
				"enter",
				"");
		if(listener==null){
			throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
		}
		ActivityHolder.context = ctx.getApplicationContext();

		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.IsUCVip);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"isUCVip", 
					"尚未初始化，不能调用isUCVip接口");
			listener.callback(
					-10, 
					null);
		} else {
			// The Boolean listener goes to the dispatcher as is, with no adapter.
			d.invoke(Commands.IsUCVip, null, null, listener);
		}
	}

	/**
	 * 获取UC会员信息<br/>
	 * @deprecated 由 getUCVipInfo 方法替代
	 * {@link #getUCVipInfo(Context, UCCallbackListener)}
	 */
	@Deprecated
	public void getVipInfo(Context ctx, UCCallbackListener<VipInfo> listener) throws UCCallbackListenerNullException {
		this.getUCVipInfo(ctx, listener);
	}

	/**
	 * 获取UC会员信息
	 * 
	 * @param ctx 上下文
	 * @param listener 会员信息回调侦听器
	 */
	public void getUCVipInfo(final Context ctx,
			final UCCallbackListener<VipInfo> listener) throws UCCallbackListenerNullException {
		SdkLogger.debug(
				"getUCVipInfo",
				"enter",
				"");
		if(listener==null){
			throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
		}
		// 将返回的JSON数据转换为VipInfo
		UCCallbackListener<JSONObject> dispatchListener = new UCCallbackListener<JSONObject>() {

			// On code 0 a VipInfo is built from the JSON: "status" at the top level, grade and
			// validity dates from the "cmbInfo" object, and one PrivilegeInfo per "privs" entry,
			// using the defaults 0 and "" for missing keys.
			@Override
			public void callback(int code, JSONObject data) {
				switch (code) {
				case 0: {
					VipInfo vipInfo = new VipInfo();
					ArrayList<PrivilegeInfo> privileges = new ArrayList<PrivilegeInfo>();
					vipInfo.setStatus(JsonUtil.optInt(data, "status", 0));
					JSONObject cmbInfo = JsonUtil.optJSONObject(data, "cmbInfo", null);
					int grade = JsonUtil.optInt(cmbInfo, "grade", 0);
					String validFrom = JsonUtil.optString(cmbInfo, "validFrom", "");
					String validTo = JsonUtil.optString(cmbInfo, "validTo", "");
					vipInfo.setGrade(grade);
					vipInfo.setValidFrom(validFrom);
					vipInfo.setValidTo(validTo);
					JSONArray privs = JsonUtil.optJSONArray(data, "privs", null);
					if (privs != null) {
						for (int i = 0; i < privs.length(); i++) {
							JSONObject priv;
							// An element that cannot be read as an object sets priv to null, which
							// is then passed to the JsonUtil lookups; one PrivilegeInfo is still
							// added for it. Example: privs [{"pId":"a","enjoy":1}] gives one entry
							// with pId "a" and enjoy 1.
							try {
								priv = privs.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
								priv = null;
							}
							String pId = JsonUtil.optString(priv, "pId", "");
							int enjoy = JsonUtil.optInt(priv, "enjoy", 0);
							PrivilegeInfo privilegeInfo = new PrivilegeInfo();
							privilegeInfo.setpId(pId);
							privilegeInfo.setEnjoy(enjoy);
							privileges.add(privilegeInfo);
						}
					}
					vipInfo.setPrivilegeList(privileges);
					listener.callback(code, vipInfo);
					break;
				}
				default:
					listener.callback(code, null);
					break;
				}
			}
		};
		// The context is stored after the adapter is built but before the dispatch, as in the
		// other calls.
		ActivityHolder.context = ctx.getApplicationContext();

		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.GetUCVipInfo);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"getUCVipInfo", 
					"尚未初始化，不能调用getUCVipInfo接口");
			listener.callback(
					-10, 
					null);
		} else {
			d.invoke(Commands.GetUCVipInfo, null, null, dispatchListener);
		}
	}

	/**
	 * 进入用户中心界面
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            回调侦听器
	 */
	public void enterUserCenter(final Context ctx, final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		SdkLogger.debug(
				"userCenter", 
				"enter", 
				"");
		if(listener==null){
			throw new UCCallbackListenerNullException("九游社区回调侦听器（listener）为空！");
		}
		// 设置上下文
		ActivityHolder.context = ctx.getApplicationContext();
		//保存上下文
		SdkRegistry.getInstance().setContext(ctx.getApplicationContext());
		
		// The application context was also saved in SdkRegistry above, before this initialization
		// check.
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(Commands.EnterUserCenter);
		if (d == null) {
			SdkLogger.error(CLASS_NAME, "enterUserCenter", "尚未初始化，不能调用enterUserCenter接口");
			listener.callback(-10, null);
			return;
		}
		d.invoke(Commands.EnterUserCenter, null, null,listener);
	}

	/**
	 * 进入用户中心界面，不再推荐使用
	 */
	@Deprecated
	public void enterUserCenter(final Context ctx,
			final UCCallbackListener<String> listener, final ExInfo exInfo) throws UCCallbackListenerNullException {
		// exInfo is ignored; the call is the same as the two-argument form.
		enterUserCenter(ctx, listener);
	}
	
	/**
	 * 设置用于内部测试备用的主机连接地址
	 * @param hosturl 主机地址
	 * @deprecated 请使用 {@link UCGameSDK#setDebugConfig(JSONObject)} 代替
	 */
	@Deprecated
	public void setAlternateDebugHost(String hosturl) {
		// Stored in the shared debugConfig and only reaches the SDK when initSDK attaches that
		// Bundle.
		debugConfig.putString("debugHost", hosturl);
	}
	
	/**
	 * 设置游戏调试配置信息
	 * @param config
	 * @deprecated 不再推荐使用该接口
	 */
	@Deprecated
	public void setDebugConfig(JSONObject config) {
		if(config!=null){
			// Only keys present in config are copied, so absent keys leave earlier entries
			// untouched; the fallbacks true and "" apply when a present value cannot be converted.
			if (config.has("rexInitEnable"))
				debugConfig.putBoolean("rexInitEnable", config.optBoolean("rexInitEnable", true));
			if(config.has("rexUpdateEnable"))
				debugConfig.putBoolean("rexUpdateEnable", config.optBoolean("rexUpdateEnable", true));
			if(config.has("initRexConfigOption"))
				debugConfig.putString("initRexConfigOption", config.optString("initRexConfigOption",""));
		}
	}

	/**
	 * 已废弃，调用后不做任何处理
	 * @param ctx 
	 * 				上下文
	 * @param layout
	 *            {@link LoginLayout}
	 */
	@Deprecated
	public void setLoginLayoutMode(Context ctx, LoginLayout layout){
	}

	/**
	 * 设置登录面板的显示方式
	 * @param type 显示方式，默认为 {@link UCLoginFaceType#USE_WIDGET}
	 */
	public void setLoginUISwitch(UCLoginFaceType type){
		// Read only when initSDK builds its Bundle, so a later change has no effect on an SDK that
		// is already initialized.
		this.loginFaceType = type;
	}

	/**
	 * 设置接收退出登录通知的侦听器
	 * 
	 * @param logoutListener
	 *            退出通知侦听器
	 */
	public void setLogoutNotifyListener(
			UCCallbackListener<String> logoutListener) throws UCCallbackListenerNullException {
		SdkLogger.debug("userCenter", "enter", "");
		if(logoutListener == null){
			throw new UCCallbackListenerNullException("接收退出通知的侦听器（logoutListener）为空！");
		}
		// Replaces whatever listener the registry held before, including one set through
		// logout(listener).
		SdkRegistry.getInstance().setLogoutListener(logoutListener);
	}
	
	/**
	 * 设置游戏老账号绑定操作实体类
	 * 
	 * @param operation 绑定的操作实体
	 */
	public void setBindOperation(IUCBindGuest operation) throws UCBindGuestNullException{
		if(operation == null){
			throw new UCBindGuestNullException("游客账号绑定操作对象（ucBindGuest参数）为空!");
		}
		// Stored in the registry for the SDK to use later; it is not invoked here.
		SdkRegistry.getInstance().setBindGuest(operation);
	}
	
	/**
	 * [绑定游戏老账号]
	 * 
	 * @param listener 绑定结果的异步回调监听器
	 */
	public void bindGuest(UCCallbackListener<String> listener) throws UCCallbackListenerNullException{
		SdkLogger.debug("activateGuest", "enter", "");
		if(listener == null){
			throw new UCCallbackListenerNullException("游客激活侦听器 (listener) 为空！");
		}
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.BindGuest);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"bindGuest", 
					"尚未初始化，不能调用bindGuest接口");
			listener.callback(
					-10, "尚未初始化，不能调用bindGuest接口");
			return;
		}
		// No parameters are sent; the bind uses the operation registered through setBindOperation.
		d.invoke(Commands.BindGuest, null, null, listener);	
	}

	/**
	 * [进入游戏模块UI界面]
	 * 调用此接口后，弹出对应业务的SDK操作界面
	 * 
	 * @param ctx 上下文
	 * @param business 业务标识
	 * @param listener 回调侦听器
	 */
	public void enterUI(Context ctx, String business, UCCallbackListener<String> listener) throws UCCallbackListenerNullException{
		SdkLogger.debug(business, "enter", "");
		// The business string is both shown in the error message and sent under "business" to
		// select which UI opens.
		String message = "业务(" + business + " )";
		if(listener == null){
			throw new UCCallbackListenerNullException(message + "回调侦听器（listener）为空！");
		}
		ActivityHolder.context = ctx.getApplicationContext();
		Bundle ucParams = new Bundle();
		ucParams.putString("business", business);
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(Commands.EnterUI);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"enterUI", 
					"尚未初始化，不能调用enterUI接口");
			listener.callback(
					-10,
					"尚未初始化，请初始化后再调用enterUI接口");
		} else {
			d.invoke(Commands.EnterUI, ucParams, null, listener);
		}

	}

	/**
	 * 游戏向SDK传递用户数据。
	 * 
	 * @param type
	 *            数据类型
	 * @param exData
	 *            数据内容
	 */
	public void submitExtendData(String type, JSONObject exData) {
		Bundle ucParams = new Bundle();
		ucParams.putString("type", type);
		// The JSON is flattened with toString, so the receiver gets a string under "data"; exData
		// is not null-checked.
		ucParams.putString("data", exData.toString());
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.SubmitExtendData);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"submitExtendData", 
					"尚未初始化，不能调用submitExtendData接口");
		} else {
			d.invoke(Commands.SubmitExtendData, ucParams, null, null);
		}
	}
	
	/**
	 * 通知SDK已进区
	 * @param zoneName
	 * @param roleId
	 * @param roleName
	 */
	public void notifyZone(String zoneName, String roleId, String roleName){
		// All three values are put as given, including nulls.
		Bundle bundle = new Bundle();
		bundle.putString("zoneName", zoneName);
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		IDispatcher d = DexLoader.getInstance().getDispatcherByCommand(
				Commands.NotifyZone);
		if (d == null) {
			SdkLogger.error(
					CLASS_NAME, 
					"notifyZone", 
					"尚未初始化，不能调用notifyZone接口");
		} else {
			// Fire-and-forget: there is no listener, so the caller learns nothing of the result.
			d.invoke(Commands.NotifyZone, bundle, null, null);
		}
	}
}
