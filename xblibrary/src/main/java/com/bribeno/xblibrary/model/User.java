/*
 * User profile carried as a response, with ids, sex, avatar, nickname, VIP flag, boxed expiry time
 * and a free flag.
 */
package com.bribeno.xblibrary.model;

public class User extends BaseModel {
    public String suberId;
    public int sex;
    public String sid;
    public String headUrl;
    public String nickName;
    public int vipFlag;
    public Long expiresTime;
    public boolean getFree;


    /**
     * The constructor does not set sex or getFree, so they stay 0 and false. expiresTime is a
     * boxed Long and can hold null.
     */
    public User(String suberId, String nickName, String sid, String headUrl, int vipFlag, Long expiresTime) {
        this.suberId = suberId;
        this.sid = sid;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.vipFlag = vipFlag;
        this.expiresTime = expiresTime;
    }

}
