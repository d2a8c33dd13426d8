/*
 * Wraps Umeng analytics and update calls around one Activity, so callers can report events and
 * lifecycle changes without passing a context each time. The constructor stores the Activity and
 * then runs init right away. init sets debug mode from the launcher's flag and turns on error
 * reporting. onResume and onPause are meant to be forwarded from the Activity's own lifecycle
 * methods so that sessions are tracked. beginUpdate is separate and optional: it asks for an
 * update check and handles the result itself instead of letting Umeng pop up its dialog.
 */
package org.elviren;

import android.app.Activity;
import android.widget.Toast;

import com.pelverel.AndroidDragonWarCHS.uc.TTofLauncher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class CUmengSupport {

	/**
	 * Every Umeng call is given this Activity, and the Toasts and the update dialog are shown on
	 * it, so it must be set before init runs, as the constructor does.
	 */
	Activity mContext = null;

	/**
	 * 构造函数, 先负责做一次默认的初始化
	 * @param ctx
	 */
	public CUmengSupport(Activity ctx) {
		mContext = ctx;
		init();
	}

	/**
	 * 友盟内置的更新程序
	 */
	public void beginUpdate() {
		// 检查更新，不自动弹出更新对话框
		UmengUpdateAgent.update(mContext);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Any status not listed here falls to default and shows nothing to the user.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "发现应用程序更新，但没有连接到wifi。", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "更新检查超时", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});

		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				// Only the end of the download is shown to the user; the result code and the file
				// path are not checked.
				Toast.makeText(mContext , "最新App下载完成 ！ ", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 友盟的默认功能在这里
	 */
	private void init() {
		MobclickAgent.setDebugMode(TTofLauncher.isDebugMode());
		MobclickAgent.onError(mContext);
	}


	public void onResume() {
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 记录一个普通的事件
	 * @param e_id
	 */
	public void event(String e_id) {
		MobclickAgent.onEvent(mContext, e_id);
	}

	public void event(String e_id, String label) {
		MobclickAgent.onEvent(mContext, e_id, label);
	}

	public void event(String e_id, HashMap<String, String> props) {
		MobclickAgent.onEvent(mContext, e_id, props);
	}

	/**
	 * 记录一个带计数的事件，label 不会被上报
	 * @param e_id
	 * @param label
	 * @param count
	 */
	public void event(String e_id, String label, int count) {
		MobclickAgent.onEvent(mContext, e_id, count);
	}

	/**
	 * 标记一个事件开始
	 * @param e_id
	 */
	public void beginEvent(String e_id) {
		MobclickAgent.onEventBegin(mContext, e_id);
	}

	/**
	 * 标记一个事件结束
	 * @param e_id
	 */
	public void endEvent(String e_id) {
		MobclickAgent.onEventEnd(mContext, e_id);
	}

}
