package cn.uc.gamesdk.ui;

/** 已废弃的登录面板布局，仅作为 setLoginLayoutMode 的参数类型 */
@Deprecated
public enum LoginLayout {
}
