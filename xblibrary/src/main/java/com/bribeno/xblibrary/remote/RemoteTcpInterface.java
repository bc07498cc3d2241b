/*
 * Handler given an Event together with a RemoteCallback through which to answer it.
 */
package com.bribeno.xblibrary.remote;

import com.bribeno.xblibrary.remote.Model.Event;

public interface RemoteTcpInterface {
    void onReceiveEvent(Event event, RemoteCallback remoteCallback);
}
