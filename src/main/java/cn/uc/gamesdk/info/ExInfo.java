package cn.uc.gamesdk.info;

/** 已废弃的扩展信息，仅作为 enterUserCenter 的参数类型 */
@Deprecated
public class ExInfo {
}
