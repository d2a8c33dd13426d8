/*
 * Process-wide singleton holding what the game registers with the SDK: a Context, an
 * IGameUserLogin, a logout listener and an IUCBindGuest. Each setter simply replaces the stored
 * reference. getInstance and getCallbackHub return the same lazily created object, so dispatchers
 * and the game share these values.
 */
package cn.uc.gamesdk;

import android.content.Context;

/**
 * 保存游戏注册给SDK的上下文与侦听器<br/>
 * 作为回调中心交给动态加载的各个分派器，以便UC核心通知游戏
 */
public class SdkRegistry {
	private static SdkRegistry instance = null;

	private Context context = null;
	private IGameUserLogin gameUserLogin = null;
	private UCCallbackListener<String> logoutListener = null;
	private IUCBindGuest bindGuest = null;

	private SdkRegistry() {
	}

	/**
	 * Synchronized so that two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized SdkRegistry getInstance() {
		if (instance == null) {
			instance = new SdkRegistry();
		}
		return instance;
	}

	/** 交给分派器的回调中心 */
	public static SdkRegistry getCallbackHub() {
		return getInstance();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setGameUserLogin(IGameUserLogin gameUserLogin) {
		this.gameUserLogin = gameUserLogin;
	}

	public UCCallbackListener<String> getLogoutListener() {
		return logoutListener;
	}

	public void setLogoutListener(UCCallbackListener<String> logoutListener) {
		this.logoutListener = logoutListener;
	}

	public IUCBindGuest getBindGuest() {
		return bindGuest;
	}

	public void setBindGuest(IUCBindGuest bindGuest) {
		this.bindGuest = bindGuest;
	}
}
