/*
 * Wraps one User in a result field, nesting the login profile one level down.
 */
package com.bribeno.xblibrary.common;

import com.bribeno.xblibrary.model.BaseModel;

public class VipUser extends BaseModel {

    public User result;     //登录返回的结果
}
