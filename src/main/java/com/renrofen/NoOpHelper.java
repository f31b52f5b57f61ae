/*
 * Provides a static handle method whose body does nothing with either argument.
 */
package com.renrofen;

public final class NoOpHelper {

    public static void handle(VideoPlayer ref, OnClickInterceptor contract) {
    }
}
