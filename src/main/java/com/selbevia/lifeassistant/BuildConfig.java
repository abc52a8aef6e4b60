package com.selbevia.lifeassistant;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
