package cn.uc.gamesdk;

/** 游戏老账号登录操作，由游戏实现并在登录时传入 */
public interface IGameUserLogin {
}
