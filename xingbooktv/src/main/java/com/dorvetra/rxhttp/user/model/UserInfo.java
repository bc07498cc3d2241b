/*
 * Room entity for the signed-in user's profile, stored in table userinfo. The primary key is the
 * login field, which defaults to "login". Unless setLogin changes it, every saved instance shares
 * that key and the table holds one row. Every field except groupMap is a column, and isLogin looks
 * only at suberId.
 */
package com.dorvetra.rxhttp.user.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 用户登录信息实体类，
 */
@Entity(primaryKeys = {"login"},tableName = "userinfo")
public class UserInfo {

    //vip等级
    @ColumnInfo
    private int vipFlag;

    //用户档案id
    @ColumnInfo
    private String suberId;

    // 登录标记
    @ColumnInfo
    @NonNull
    private String login = "login";

    //头像
    @ColumnInfo
    private String icon = "";

    @ColumnInfo
    private long childBirthday; // 孩子生日
    @ColumnInfo
    private int gender;

    @ColumnInfo
    private String vipExpiryTime ="";

    @ColumnInfo
    private String mdn = ""; //手机号码

    @ColumnInfo
    private String nickName = "";//昵称

    // Room neither writes nor reads this field because of @Ignore, so it is null on an instance
    // loaded from the database.
    @Ignore
    private Map<String, Long> groupMap;

    // Room can build rows through this no-arg constructor. The field defaults then apply, so icon,
    // vipExpiryTime, mdn and nickName start as "" rather than null.
    public UserInfo(){

    }
    public Map<String, Long> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(Map<String, Long> groupMap) {
        this.groupMap = groupMap;
    }

    // True only when suberId is non-null and longer than four characters: "12345" counts as logged
    // in, while "1234" or null does not.
    public boolean isLogin() {
        if (null != suberId && suberId.length() > 4) {
            return true;
        }
        return false;
    }


    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setSuberId(String suberId) {
        this.suberId = suberId;
    }

    public String getSuberId(){return suberId;}

    // Changing this changes the primary key, so a later insert writes a separate row instead of
    // the one keyed "login".
    public void setLogin(@NonNull String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public String getVipExpiryTime() {
        return vipExpiryTime;
    }

    public void setVipExpiryTime(String vipExpiryTime) {
        this.vipExpiryTime = vipExpiryTime;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getChildBirthday() {
        return childBirthday;
    }

    public void setChildBirthday(long childBirthday) {
        this.childBirthday = childBirthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
