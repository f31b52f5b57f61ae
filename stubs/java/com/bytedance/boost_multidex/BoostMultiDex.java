// Stand-in for BoostMultiDex (not served): on the JVM all classes are already on the class path, so there is no secondary dex to install.
package com.bytedance.boost_multidex;

import android.content.Context;

public class BoostMultiDex {
    public static void install(Context context) {
    }
}
