/*
 * Compile-time build constants: debug off, release build type and package name.
 */
package com.renrofen;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.renrofen";
}
