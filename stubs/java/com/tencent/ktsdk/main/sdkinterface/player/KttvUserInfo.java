// Stand-in for the Tencent TV SDK (ktsdk): who plays: login type and cookie.
package com.tencent.ktsdk.main.sdkinterface.player;

public class KttvUserInfo {
    public enum LOGINTYPE { QQ, WX, OTHERS }

    private LOGINTYPE loginType;
    private String loginCookie = "";

    public void setLoginType(LOGINTYPE type) { loginType = type; }

    public void setLoginCookie(String cookie) { loginCookie = cookie; }

    public LOGINTYPE getLoginType() { return loginType; }

    public String getLoginCookie() { return loginCookie; }
}
