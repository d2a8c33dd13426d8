/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent; the update SDK is not served by
 * any registry and Umeng's update server is not rebuilt). update() answers the listener later on the
 * main looper, as the real check answers after the network round trip, with the status and response that
 * only a test may set (default 1: no update); it never pops the dialog up by itself. showUpdateDialog shows the response's text; its update
 * button reports the download's start and end to the download listener, with nothing downloaded.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    /** UpdateStatus.No */
    private static final int STATUS_NO_UPDATE = 1;
    /** UpdateStatus.DOWNLOAD_COMPLETE_FAIL */
    private static final int DOWNLOAD_FAIL = 0;

    private static int answerStatus = STATUS_NO_UPDATE;
    private static UpdateResponse answerResponse = null;

    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    /** For tests only: what the next update checks answer. */
    public static void setAnswer(int status, UpdateResponse response) {
        answerStatus = status;
        answerResponse = response;
    }

    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("UmengUpdateAgent", "update answered " + answerStatus);
                if (updateListener != null) {
                    updateListener.onUpdateReturned(answerStatus, answerResponse);
                }
            }
        });
    }

    /** The stand-in never pops the dialog up by itself. */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloadListener != null) {
                            downloadListener.OnDownloadStart();
                            downloadListener.OnDownloadEnd(DOWNLOAD_FAIL, null);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
