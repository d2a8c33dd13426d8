/*
 * Commands routed to dispatchers; EntryConfig turns entry.xml spellings into these with valueOf,
 * so the names must match exactly.
 */
package cn.uc.gamesdk.iface;

/** SDK与UC核心分派器之间的命令 */
public enum Commands {
	ExitSdk, InitSdk, CreateFloatButton, ShowFloatButton, DestroyFloatButton,
	Login, LoginGuest, Logout, GetSid, Pay, UPointCharge, IsUCVip, GetUCVipInfo,
	EnterUserCenter, BindGuest, EnterUI, SubmitExtendData, NotifyZone
}
