/*
 * Persists the SDK's small settings (UI reset flag, config file hashes, timestamps, login and
 * account state, screen orientation, download flags) in one private SharedPreferences file that is
 * opened lazily from the application context. Every accessor first calls initPreferences while the
 * shared static handle is still null, then reads or writes a single key. Setters write through an
 * Editor and commit synchronously, and most of them are synchronized on the class while getters
 * are not. Most getters fall back to a default when the key is absent or no context was available.
 */
package cn.uc.gamesdk.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import cn.uc.gamesdk.util.ActivityHolder;
import cn.uc.gamesdk.util.AppUtils;
import cn.uc.gamesdk.util2.StringUtil;

public class PreferenceStore {
private static final String SDK_PREFERENCE_NAME = "SdkPreference";
	
	private static final String USER_ACCOUNT_TYPE_KEY = "cn.uc.gamesdk.useraccounttype";
	private static final String RESET_UI_KEY = "cn.uc.gamesdk.resetui";
	private static final String LAST_REX_PROJ_DIR_SIZE_KEY = "cn.uc.gamesdk.lastrexprojdirsize";
	private static final String REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY = "cn.uc.gamesdk.rexDefaultPackageLastPackTime";
	private static final String REX_IS_DOWNLOADING_KEY = "cn.uc.gamesdk.rex.isdownloading";
	private static final String REX_LAST_UPDATE_TIME_KEY = "cn.uc.gamesdk.rex.lastupdatetime";
	private static final String CMCC_DOWNLOAD_AUTH_TIME_KEY = "cn.uc.gamesdk.cmcc.download.authentication.time";
	private static final String CMCC_PAY_LOGIN_RESULT_KEY = "cn.uc.gamesdk.cmcc.pay.loginresult";
	private static final String AUTO_LOGIN_STATE_KEY = "cn.uc.gamesdk.autoLoginState";
	/**
	 * Name of the file that initPreferences actually opens; every key below is stored in it.
	 */
	private static final String PREFERENCE_FILE_NAME = "cn.uc.gamesdk.pref";
	private static final String ORIENT_KEY = "cn.uc.gamesdk.orient";
	private static final String SYSTEM_CONFIG_FILE_MD5_KEY = "cn.uc.gamesdk.systemConfigFile.md5";
	private static final String SETTING_PACKFILE_MD5_KEY = "cn.uc.gamesdk.setting.packfile.md5";
	private static final String REX_CONFIG_OPTION_KEY = "cn.uc.gamesdk.rexconfigoption";	
	private static final String APP_CACHE_POLICY_KEY = "cn.uc.gamesdk.appcachepolicy";	   

	private static final String VERIFY_CODE_KEY = "cn.uc.gamesdk.verifyCode";
	private static final String SI_KEY = "cn.uc.gamesdk.si";
	private static final String REX_PROJ_KEY = "cn.uc.gamesdk.rexProj";
	private static final String CHANNEL_ID_KEY = "cn.uc.gamesdk.channelid";
	
	/**
	 * Lazily opened handle shared by every accessor; it stays null until AppUtils can supply a
	 * context, and once assigned it is never cleared.
	 */
	private static SharedPreferences sharedPreferences=null;
	
	private static final String FORCE_SHOW_LOGIN_KEY = "cn.uc.gamesdk.forceShowLogin";
	private static final String LAST_LOGIN_UC_ACCOUNT_KEY = "cn.uc.gamesdk.lastLoginUCAccount";
	private static final String LAST_LOGIN_GAME_ACCOUNT_KEY = "cn.uc.gamesdk.lastLoginGameAccount";

	/**
	 * Opens the store only if it is still closed and a context exists; class-level synchronization
	 * keeps two threads from opening it twice. With no context it returns quietly and leaves the
	 * field null, so callers must test the handle again afterwards.
	 */
	private static synchronized void initPreferences() {
		if (sharedPreferences == null && AppUtils.getContext() != null) {
			sharedPreferences = AppUtils.getContext().getSharedPreferences(
					PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Hands out a raw Editor for keys not covered here, or null when no context is available yet;
	 * the caller must commit or apply the changes itself.
	 */
	public static SharedPreferences.Editor edit() {
		if (null == sharedPreferences) 
			initPreferences();
		return sharedPreferences == null ? null : sharedPreferences.edit();
	}
	
	/**
	 * Setters call edit() on the handle without a null check, so AppUtils must be able to supply a
	 * context by the time the first setter runs. commit writes to disk before returning.
	 */
	public static synchronized void setResetUi(int resetui) {
		if (null == sharedPreferences) 
			initPreferences();
		Editor edit = sharedPreferences.edit();
		edit.putInt(RESET_UI_KEY, resetui);
		edit.commit();
	}
	
	/**
	 * Returns 0 when the flag was never set; like getRexProj, this getter reads the handle without
	 * the null guard the other getters use, so it needs an opened store.
	 */
	public static int getResetUi(){
		if (null == sharedPreferences) 
			initPreferences();
		int resetui = sharedPreferences.getInt(RESET_UI_KEY, 0);
		return resetui;
	}
	
	
	public static synchronized void setSettingPackfileMd5(String md5) {
		
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(SETTING_PACKFILE_MD5_KEY, md5);
		edit.commit();

	}
	
	/**
	 * Returns null when no hash is stored, which lets callers tell a file never recorded apart
	 * from a recorded hash.
	 */
	public static String getSettingPackfileMd5() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(SETTING_PACKFILE_MD5_KEY, null);
		}
		return result;
	}
	
	public static synchronized void setCmccDownloadAuthenticationTime(long time) {
		
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putLong(CMCC_DOWNLOAD_AUTH_TIME_KEY, time);
		edit.commit();

	}
	
	/**
	 * Returns 0 both when no time was ever stored and when no context is available.
	 */
	public static long getCmccDownloadAuthenticationTime() {
		long result = 0;;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getLong(CMCC_DOWNLOAD_AUTH_TIME_KEY, 0);
		}
		return result;
	}
	
	public static synchronized void setCmccPayLoginResult(String payLoginResult) {
		
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(CMCC_PAY_LOGIN_RESULT_KEY, payLoginResult);
		edit.commit();

	}
	
	/**
	 * Returns null when no result was stored or the store cannot be opened.
	 */
	public static String getCmccPayLoginResult() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(CMCC_PAY_LOGIN_RESULT_KEY, null);
		}
		return result;
	}
	
	
	public static synchronized void setSystemConfigFileMd5(String md5) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(SYSTEM_CONFIG_FILE_MD5_KEY, md5);
		edit.commit();
	}
	
	public static String getSystemConfigFileMd5() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(SYSTEM_CONFIG_FILE_MD5_KEY, null);
		}
		return result;
	}
	
	public static synchronized void setRexLastUpdateTime(long time) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putLong(REX_LAST_UPDATE_TIME_KEY, time);
		edit.commit();
	}
	
	/**
	 * A value of 0 means no update time has been recorded.
	 */
	public static long getRexLastUpdateTime() {
		long result = 0;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getLong(REX_LAST_UPDATE_TIME_KEY, 0);
		}
		return result;
	}
	
	public static synchronized void setSi(String si) {
		if (null == sharedPreferences) 
			initPreferences();

		Editor edit = sharedPreferences.edit();
		edit.putString(SI_KEY, si);
		edit.commit();
	}
	
	/**
	 * True only for a stored value that StringUtil treats as non-empty; an absent key, an unopened
	 * store and an empty string all give false.
	 */
	public static boolean hasSi() {
		return StringUtil.isNotEmpty(getSi());
	}
	
	public static String getSi() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();

		if (sharedPreferences != null) {
			result = sharedPreferences.getString(SI_KEY, null);
		}
		return result;
	}
	
	public static synchronized void setChannelId(String channelId) {
		if (null == sharedPreferences) 
			initPreferences();

		Editor edit = sharedPreferences.edit();
		edit.putString(CHANNEL_ID_KEY, channelId);
		edit.commit();
	}
	
	/**
	 * The initial empty string survives only when the store cannot be opened; with an open store
	 * and no stored id, the result is null.
	 */
	public static String getChannelId() {
		String result = "";
		if (null == sharedPreferences) 
			initPreferences();

		if (sharedPreferences != null) {
			result = sharedPreferences.getString(CHANNEL_ID_KEY, null);
		}
		return result;
	}
	
	//setLastLoginUcAccount
	public static synchronized void setLastLoginUcAccount(String ucAccount) {
		if (null == sharedPreferences) 
			initPreferences();

		Editor edit = sharedPreferences.edit();
		edit.putString(LAST_LOGIN_UC_ACCOUNT_KEY, ucAccount);
		edit.commit();
	}
	//getLastLoginUcAccount
	public static String getLastLoginUcAccount() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();

		if (sharedPreferences != null) {
			result = sharedPreferences.getString(LAST_LOGIN_UC_ACCOUNT_KEY, "");
		}
		return result;
	}
	
	//setLastLoginGameAccount
	public static synchronized void setLastLoginGameAccount(String gameAccount) {
		if (null == sharedPreferences) 
			initPreferences();

		Editor edit = sharedPreferences.edit();
		edit.putString(LAST_LOGIN_GAME_ACCOUNT_KEY, gameAccount);
		edit.commit();
	}
	//getLastLoginGameAccount
	public static String getLastLoginGameAccount() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();

		if (sharedPreferences != null) {
			result = sharedPreferences.getString(LAST_LOGIN_GAME_ACCOUNT_KEY, "");
		}
		return result;
	}
		
	
	public static synchronized void setAutoLoginState(boolean autoLoginState) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(AUTO_LOGIN_STATE_KEY, autoLoginState);
		edit.commit();
	}
	
	/**
	 * Defaults to true, so auto login counts as enabled until setAutoLoginState(false) has been
	 * committed. It is also true when no context is available.
	 */
	public static boolean isAutoLoginState() {
		boolean result = true;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean(AUTO_LOGIN_STATE_KEY, true);
		}
		return result;
	}
	
	public static synchronized void setForceShowLogin(boolean force) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(FORCE_SHOW_LOGIN_KEY, force);
		edit.commit();
	}
	
	/**
	 * Defaults to false for both a missing key and a missing context.
	 */
	public static boolean isForceShowLogin() {
		boolean result = false;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean(FORCE_SHOW_LOGIN_KEY, false);
		}
		return result;
	}
	
	
	public static synchronized void setVerifyCode(String verifyCode) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(VERIFY_CODE_KEY, verifyCode);
		edit.commit();
	}
	
	public static String getVerifyCode() {
		String result = null;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(VERIFY_CODE_KEY, "");
		}
		return result;
	}
	
	public static synchronized void setRexConfigOption(String rexConfigOption) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(REX_CONFIG_OPTION_KEY, rexConfigOption);
		edit.commit();
	}
	
	/**
	 * As with getChannelId, an absent key gives null, while an unopened store gives the empty
	 * string.
	 */
	public static String getRexConfigOption() {
		if (null == sharedPreferences) 
			initPreferences();
		
		String result = "";
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(REX_CONFIG_OPTION_KEY, null);
		}
		return result;
	}
	
	public static synchronized void setRexProj(String rexProj) {
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(REX_PROJ_KEY, rexProj);
		edit.commit();
	}
	
	/**
	 * An absent key gives an empty string; the handle is used without a check, so an opened store
	 * is required.
	 */
	public static String getRexProj() {
		if (null == sharedPreferences) 
			initPreferences();
		
		String result = sharedPreferences.getString(REX_PROJ_KEY, "");
		return result;
	}
	
	/**
	 * The stored int is read back by getAppCachePolicy, which returns 0 when nothing was stored.
	 */
	public static void setAppCachePolicy(int policy) {

		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putInt(APP_CACHE_POLICY_KEY, policy);
		edit.commit();

	}
	
	public static int getAppCachePolicy() {
		int result = 0;;
		if (null == sharedPreferences) 
			initPreferences();
		
		if (sharedPreferences != null) {
			result = sharedPreferences.getInt(APP_CACHE_POLICY_KEY, 0);
		}
		return result;
	}
	
	public synchronized static void setUserAccountType(int type){
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putInt(USER_ACCOUNT_TYPE_KEY, type);
		edit.commit();
	}
	
	public static void setLastRexProjDirSize(long size){
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putLong(LAST_REX_PROJ_DIR_SIZE_KEY, size);
		edit.commit();
	}
	
	/**
	 * A missing entry and a recorded size of 0 both read as 0 here; hasLastRexProjDirSize
	 * separates the two cases.
	 */
	public static long getLastRexProjDirSize(){
		if (null == sharedPreferences) 
			initPreferences();
		
		long result = 0;
		if (sharedPreferences != null) {
			result = sharedPreferences.getLong(LAST_REX_PROJ_DIR_SIZE_KEY, 0);
		}
		return result;		
	}
	
	/**
	 * Uses contains instead of the value, because 0 is both the default and a valid recorded size.
	 */
	public static boolean hasLastRexProjDirSize(){
		if (null == sharedPreferences) 
			initPreferences();
		
		boolean result = false;
		if (sharedPreferences != null) {
			result = sharedPreferences.contains(LAST_REX_PROJ_DIR_SIZE_KEY);
		}
		return result;		
	}
	
	public static synchronized void setRexDefaultPackageLastPackTime(String time){
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY, time);
		edit.commit();
	}
	
	/**
	 * The time is kept as a string exactly as given; an absent value reads as an empty string, not
	 * null.
	 */
	public static String getRexDefaultPackageLastPackTime(){
		if (null == sharedPreferences) 
			initPreferences();
		
		String result = null;
		if (sharedPreferences != null) {
			result = sharedPreferences.getString(REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY, "");
		}
		return result;			
	}
	
	public static void setOrient(String orient){//P 竖屏；L 横屏
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putString(ORIENT_KEY, orient);
		edit.commit();
	}
	
	/**
	 * Reports whether an orientation was ever stored, because getOrient always produces P or L and
	 * so cannot signal absence.
	 */
	public static boolean hasOrient(){
		if (null == sharedPreferences) 
			initPreferences();
		
		boolean result = false;
		if (sharedPreferences != null) {
			result = sharedPreferences.contains(ORIENT_KEY);
		}
		return result;			
	}
	
	/**
	 * Resolution order: a stored value wins, and otherwise the current configuration of
	 * ActivityHolder.context decides, with portrait giving P and any other orientation giving L.
	 * The initial P is returned only when the store cannot be opened.
	 */
	public static String getOrient(){
		if (null == sharedPreferences) 
			initPreferences();
		
		String result = "P";//竖屏
		if (sharedPreferences != null) {
			// The fallback argument is evaluated on every call, even when a value is stored, so
			// ActivityHolder.context must be set whenever the store is open.
			result = sharedPreferences.getString(ORIENT_KEY, ActivityHolder.context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT?"P":"L");
		}
		return result;			
	}
	
	public static synchronized void setRexDownloading(boolean downloading){
		if (null == sharedPreferences) 
			initPreferences();
		
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(REX_IS_DOWNLOADING_KEY, downloading);
		edit.commit();
	}
	
	/**
	 * Defaults to false. Because the flag is persisted, a true written earlier stays true across
	 * process restarts until setRexDownloading(false) is committed.
	 */
	public static boolean isRexDownloading(){
		if (null == sharedPreferences) 
			initPreferences();
		
		boolean result = false;
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean(REX_IS_DOWNLOADING_KEY, false);
		}
		return result;			
	}

}
