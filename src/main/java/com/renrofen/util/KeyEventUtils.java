package com.renrofen.util;

import android.view.KeyEvent;

/**
 * Classifies remote-control keys.
 */
public final class KeyEventUtils {
    private static long lastKeyTime;

    private KeyEventUtils() {
    }

    /** D-pad up, down, left or right. */
    public static boolean isDirectionKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return false;
        }
    }

    /** Keys the system handles for every page: volume up, down and mute. */
    public static boolean isPassThroughKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
            default:
                return false;
        }
    }

    /** Notes when the last key was pressed. */
    public static void handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyTime = event.getEventTime();
        }
    }
}
