package com.ellarex.batteryhibernate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
