package com.torvitix.lovely.hoardingframe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
