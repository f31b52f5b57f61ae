package com.renrofen.host;

/** Build settings of this app build; "sharp" is the flavor the app starts with (Libs.init). */
public final class BuildConfig {
    public static final String FLAVOR = "sharp";

    private BuildConfig() {
    }
}
