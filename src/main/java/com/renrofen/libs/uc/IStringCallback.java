package com.renrofen.libs.uc;

/** A text answer of the user center (VIP info, login tips), null when there is none. */
public interface IStringCallback {
    void onResult(String result);
}
