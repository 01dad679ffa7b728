package com.Taldania.shareit;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
