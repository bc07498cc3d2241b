// Stand-in for the TalkingData analytics SDK: the account kinds named in TCAgent.onLogin.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        WEIXIN
    }
}
