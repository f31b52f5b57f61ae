/*
 * Callback contract with a single method, exitApp, which takes no arguments and returns nothing.
 */
package com.renrofen.plugin.usercenter.v2.view;

public interface ICancelAuthCallBack {
    void exitApp();
}
