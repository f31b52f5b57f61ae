// Stand-in for the Tinker hot-fix loader (com.tencent.tinker, not served): Tinker is never installed here, so no patch is loaded.
package com.tencent.tinker.lib.tinker;

public class Tinker {
    public static boolean isTinkerInstalled() {
        return false;
    }
}
