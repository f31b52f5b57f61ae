/*
 * Builds ids as epoch milliseconds, a dash and a random number from 1000 to 9999, and keeps the
 * latest id in a shared static field.
 */
package com.renrofen.plugin.player.player.util;

public class IdGenerator {
    public static String lastGeneratedId ;

    public static String generateId() {
        String id = String.valueOf(System.currentTimeMillis()) + "-" + String.valueOf((int)((Math.random()*9+1)*1000));
        lastGeneratedId = id;
        return id;
    }
}
