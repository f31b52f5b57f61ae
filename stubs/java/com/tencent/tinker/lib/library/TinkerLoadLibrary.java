// Stand-in for the Tinker hot-fix loader (com.tencent.tinker, not served): loads a patched native library ABI; with no patch loaded there is nothing to load.
package com.tencent.tinker.lib.library;

import android.content.Context;

public class TinkerLoadLibrary {
    public static boolean installNavitveLibraryABI(Context context, String abi) {
        return false;
    }
}
