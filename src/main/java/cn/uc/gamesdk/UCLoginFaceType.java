/*
 * Two choices, USE_WIDGET and USE_STANDARD, that select how the login panel is presented.
 */
package cn.uc.gamesdk;

/** 登录面板的显示方式 */
public enum UCLoginFaceType {
	USE_WIDGET, USE_STANDARD
}
