/*
 * Declares player control operations: reset, index and count queries, mode and state access,
 * int-coded events, volume and speed.
 */
package tv.newtv.cboxtv;

public interface PlayerControls {
    boolean isEnabled();

    void reset();

    int getCount();

    int getCurrentIndex();

    int getMode();

    void setMode(int mode);

    int getState();

    void setState(int state);

    void onEvent(int evt, Object o);

    void setVolume(int volume);

    void setSpeed(int speed);
}
