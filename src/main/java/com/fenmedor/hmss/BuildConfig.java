package com.fenmedor.hmss;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
