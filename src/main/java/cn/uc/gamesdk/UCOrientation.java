/*
 * Screen orientation choice; ActivityHolder starts out with PORTRAIT.
 */
package cn.uc.gamesdk;

/** 横竖屏模式 */
public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
