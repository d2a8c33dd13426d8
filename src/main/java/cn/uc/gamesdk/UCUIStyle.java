package cn.uc.gamesdk;

/** 已废弃的UI主题颜色，仅作为 {@link UCGameSDK#setUIStyle(UCUIStyle)} 的参数类型 */
@Deprecated
public enum UCUIStyle {
}
