package com.renrofen.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A TV's framework resources for every run (robolectric.properties): config_defaultInTouchMode is
 * off, so a view not yet in a window is not in touch mode and takes focus as on the device.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
    private static final int TOUCH_MODE = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
            Resources.class.getClassLoader(), "com.android.internal.R$bool"), "config_defaultInTouchMode");

    @RealObject
    private Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        return id != TOUCH_MODE && reflector(Real.class, real).getBoolean(id);
    }

    @ForType(Resources.class)
    interface Real {
        @Direct
        boolean getBoolean(int id);
    }
}
