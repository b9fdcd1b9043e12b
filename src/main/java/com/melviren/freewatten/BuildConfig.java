package com.melviren.freewatten;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
