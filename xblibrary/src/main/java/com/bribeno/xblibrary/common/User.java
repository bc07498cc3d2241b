/*
 * Holds one user's login profile as public fields set by the constructor. sex and getFree are not
 * set there, so they start as 0 and false.
 */
package com.bribeno.xblibrary.common;

import com.bribeno.xblibrary.model.BaseModel;

public class User extends BaseModel {

    public String   sid;            //用户token,用于自动登录和重新登录验证
    public String   suberId;        //用户的id
    public String   headUrl;        //用户头像地址
    public String   nickName;       //用户昵称
    public int        sex;            //用户性别
    public int       vipFlag;        //用户是否是VIP用户
    /**
     * Boxed Long, so it can hold null.
     */
    public Long     expiresTime;
    public boolean  getFree;         //体验过体验装

    /**
     * Argument order differs from field order: sessionId goes to sid and flag goes to vipFlag.
     */
    public User(String suberId, String nickName, String sessionId, String headUrl, int flag, Long expiresTime)
    {
        this.suberId     = suberId;
        this.sid         = sessionId;
        this.headUrl     = headUrl;
        this.nickName    = nickName;
        this.vipFlag     = flag;
        this.expiresTime = expiresTime;
    }
}
