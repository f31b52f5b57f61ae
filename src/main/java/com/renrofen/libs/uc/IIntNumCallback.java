package com.renrofen.libs.uc;

/** A count from the user center (coupons, tickets) and whether the user is logged in. */
public interface IIntNumCallback {
    void num(int num, boolean isLogin);

    /** The session ended on the server while counting. */
    default void dealUserOffLine(String message) {
    }
}
