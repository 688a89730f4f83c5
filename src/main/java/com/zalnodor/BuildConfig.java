package com.zalnodor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
