// Stand-in for the pelbevex player SDK: the device facts it chooses a player by. Without ExoPlayer the
// stand-in supports only Android's MediaPlayer, so isSupport answers false.
package tv.pelbevex.icntvplayersdk;

import android.os.Build;

public class TvDeviceInfo {
    private static final TvDeviceInfo INFO = new TvDeviceInfo();

    public static TvDeviceInfo getDeviceInfo() {
        return INFO;
    }

    public static boolean isSupport() {
        return false;
    }

    @Override
    public String toString() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.VERSION.SDK_INT + ")";
    }
}
