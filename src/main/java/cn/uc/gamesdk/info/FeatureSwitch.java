/*
 * Immutable pair of flags, set only through the constructor; GameParamInfo.toBundleObject copies
 * both into the init bundle under payHistoryEnabled and logoutEnabled.
 */
package cn.uc.gamesdk.info;

/** SDK功能开关 */
public class FeatureSwitch {
	private boolean payHistoryEnabled;
	private boolean logoutEnabled;

	public FeatureSwitch(boolean payHistoryEnabled, boolean logoutEnabled) {
		this.payHistoryEnabled = payHistoryEnabled;
		this.logoutEnabled = logoutEnabled;
	}

	public boolean isPayHistoryEnabled() {
		return payHistoryEnabled;
	}

	public boolean isLogoutEnabled() {
		return logoutEnabled;
	}
}
