/* Stand-in for Umeng's update SDK (not served by any registry): the download listener the game hands to UmengUpdateAgent. */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
