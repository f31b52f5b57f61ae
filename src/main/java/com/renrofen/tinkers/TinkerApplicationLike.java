package com.renrofen.tinkers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * The app's Tinker delegate base: installs the secondary dex files when the subclass asks for it.
 */
public abstract class TinkerApplicationLike extends ApplicationLike {

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /** True in the app's main process, where the patch and start work run. */
    protected abstract boolean isMainProcess();

    protected boolean needUseMultiDex() {
        return true;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        if (needUseMultiDex()) {
            MultiDex.install(base);
        }
    }
}
