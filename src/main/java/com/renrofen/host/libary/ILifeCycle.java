package com.renrofen.host.libary;

/** Told when the activity it is registered with pauses, resumes, stops or is destroyed. */
public interface ILifeCycle {
    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();
}
