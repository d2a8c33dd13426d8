package com.pelverel.AndroidDragonWarCHS.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
