/*
 * Receives a remote Event together with a callback for reporting its result.
 */
package com.bribeno.xingbooktv.moudle.remote;

import com.bribeno.xingbooktv.moudle.remote.Model.Event;

public interface RemoteTcpInterface {
    //待实现系列遥控命令
    void onReceiveEvent(Event event, RemoteCallback remoteCallback);
}
