package cn.uc.gamesdk;

/** 游客账号绑定操作，由游戏实现并通过 setBindOperation 传入 */
public interface IUCBindGuest {
}
