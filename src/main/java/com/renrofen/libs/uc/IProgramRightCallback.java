package com.renrofen.libs.uc;

/** Whether the user has the right to play a title. */
public interface IProgramRightCallback {
    void programRightCallback(boolean hasRight);
}
