package com.velmeria.wukongbubble.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
