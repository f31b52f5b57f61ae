package com.renrofen.libs.uc;

/**
 * The user's login and member state as last reported by the user center.
 */
public final class UserStatus {
    private static UserStatus instance = new UserStatus();
    private boolean login;
    private String memberStatus;

    private UserStatus() {
    }

    public static UserStatus getInstance() {
        return instance;
    }

    /** Forgets the state, as on logout. */
    public static void clear() {
        instance = new UserStatus();
    }

    public boolean isLogin() {
        return login;
    }

    public void setIsLogin(boolean login) {
        this.login = login;
    }

    public void setMemberSatus(String status) {
        memberStatus = status;
    }

    /** A member status of "1" means a valid VIP. */
    public boolean isVip() {
        return login && "1".equals(memberStatus);
    }
}
