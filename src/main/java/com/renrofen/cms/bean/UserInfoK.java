/*
 * User profile read from JSON, mapping the keys user_id, nick_name and create_time onto camel-case
 * fields. One constructor takes only a gender and the other only a nickname and avatar; fields not
 * passed keep their defaults. Every field but user_increase has a plain getter and setter, and
 * toString prints them all.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoK {
    public String mobile;
    public int gender;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("nick_name")
    public String nickName;
    public String avatar;
    public String birthday;
    public String personSign;
    public String type;
    @SerializedName("create_time")
    public String createTime;

    /**
     * The field name equals the JSON key user_increase, so no annotation is needed; it has no
     * accessors.
     */
    public UserIncrease user_increase;

    /**
     * Sets gender only; userId stays 0 and the other fields stay null.
     */
    public UserInfoK(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPersonSign() {
        return personSign;
    }

    public void setPersonSign(String personSign) {
        this.personSign = personSign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not. A null string prints as, for example,
        // nickName='null', and user_increase uses its own toString or prints null.
        return "UserInfoK{" +
                "mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", personSign='" + personSign + '\'' +
                ", type='" + type + '\'' +
                ", createTime='" + createTime + '\'' +
                ", user_increase=" + user_increase +
                '}';
    }

    /**
     * Sets nickname and avatar only; gender and userId stay 0 and the rest stay null.
     */
    public UserInfoK(String nick_name, String avatar) {
        this.nickName = nick_name;
        this.avatar = avatar;
    }
}
