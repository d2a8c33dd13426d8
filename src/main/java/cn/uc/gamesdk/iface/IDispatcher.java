package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkRegistry;
import cn.uc.gamesdk.UCCallbackListener;

import java.util.Map;

/**
 * 命令分派器，由DexLoader从UC核心jar包中动态加载
 */
public interface IDispatcher {
	/**
	 * 执行命令
	 * 
	 * @return 命令的同步结果，可为null
	 */
	@SuppressWarnings("rawtypes")
	Bundle invoke(Commands command, Bundle params, Activity activity, UCCallbackListener listener);

	/** 加载完成后注册上下文、回调中心与全部命令的分派器 */
	void register(Context context, String appId, SdkRegistry hub, Map<Commands, IDispatcher> dispatchers);
}
