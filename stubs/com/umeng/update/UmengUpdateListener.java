/* Stand-in for Umeng's update SDK (not served by any registry): the listener the game hands to UmengUpdateAgent. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
