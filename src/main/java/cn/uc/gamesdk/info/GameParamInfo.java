/*
 * Write-only holder of the game's init settings, which reach the core as a Bundle. Callers fill it
 * through the setters and then call toBundleObject, which builds a fresh Bundle on each call.
 */
package cn.uc.gamesdk.info;

import android.os.Bundle;

/** 游戏相关的信息设定，初始化时交给UC核心 */
public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;
	private FeatureSwitch featureSwitch;
	private Bundle debugConfig;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}

	public void setDebugConfig(Bundle debugConfig) {
		this.debugConfig = debugConfig;
	}

	public Bundle toBundleObject() {
		Bundle bundle = new Bundle();
		// The three ids are written every time, and any id left unset goes in as 0.
		bundle.putInt("cpId", cpId);
		bundle.putInt("gameId", gameId);
		bundle.putInt("serverId", serverId);
		// The flag keys and the nested debugConfig appear only when they were set, so readers must
		// allow for those keys being absent.
		if (featureSwitch != null) {
			bundle.putBoolean("payHistoryEnabled", featureSwitch.isPayHistoryEnabled());
			bundle.putBoolean("logoutEnabled", featureSwitch.isLogoutEnabled());
		}
		if (debugConfig != null) {
			bundle.putBundle("debugConfig", debugConfig);
		}
		return bundle;
	}
}
