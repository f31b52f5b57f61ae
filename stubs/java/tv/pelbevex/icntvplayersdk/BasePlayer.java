// Stand-in for the pelbevex player SDK: what every player of the SDK offers.
package tv.pelbevex.icntvplayersdk;

public abstract class BasePlayer {
    public abstract void startVideo();

    public abstract void pauseVideo();

    public abstract void seekTo(long positionMs);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPlaying();

    public abstract boolean isADPlaying();

    public abstract void setVideoSilent(boolean silent);

    public abstract void release();
}
