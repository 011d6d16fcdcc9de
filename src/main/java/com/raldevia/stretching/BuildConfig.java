package com.raldevia.stretching;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
