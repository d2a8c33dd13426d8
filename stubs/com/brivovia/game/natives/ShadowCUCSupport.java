/*
 * Stand-in for the game's C++ library (not in this repository), which implements CUCSupport's
 * nativeLoginResult and nativePayResult: a Robolectric shadow (robolectric.properties lists it) that
 * records the last results the Java side hands to the game.
 */
package com.brivovia.game.natives;

import com.brivovia.ucgamesdk.CUCSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(CUCSupport.class)
public class ShadowCUCSupport {
    public static Integer lastLoginCode;
    public static String lastSid;
    public static Integer lastPayCode;

    @Implementation
    protected static void nativeLoginResult(int code, String sid) {
        lastLoginCode = code;
        lastSid = sid;
    }

    @Implementation
    protected static void nativePayResult(int code) {
        lastPayCode = code;
    }

    @Resetter
    public static void reset() {
        lastLoginCode = null;
        lastSid = null;
        lastPayCode = null;
    }
}
