/*
 * Tinker shell Application: TinkerLoader loads patches, then lifecycle calls go to
 * MainApplicationLike.
 */
package com.renrofen.host;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MainApplication extends TinkerApplication {
    public MainApplication() {
        super(15, "com.renrofen.host.MainApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
