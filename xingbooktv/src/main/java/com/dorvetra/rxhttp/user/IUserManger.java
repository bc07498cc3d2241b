/*
 * User-info contract published over Hermes IPC; its ClassId and getIPCUserInfo MethodId match
 * those on UserManger.
 */
package com.dorvetra.rxhttp.user;

import com.dorvetra.rxhttp.user.model.UserInfo;

import xiaofei.library.hermes.annotation.ClassId;
import xiaofei.library.hermes.annotation.MethodId;

@ClassId("UserManger")
public interface IUserManger {
    @MethodId("getIPCUserInfo")
    UserInfo getIPCUserInfo();
    @MethodId("isMusicService")
    boolean isMusicService();
}
