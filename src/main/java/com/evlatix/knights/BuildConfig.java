package com.evlatix.knights;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
