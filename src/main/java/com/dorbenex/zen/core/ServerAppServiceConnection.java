package com.dorbenex.zen.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class ServerAppServiceConnection implements ServiceConnection {
    final ServerAppManager manager;

    ServerAppServiceConnection(ServerAppManager manager){
        this.manager=manager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Client onServiceConnected");
        // This is called when the connection with the service has been
        // established; wrap the binder in a Messenger to talk to the service.
        manager.serverMessenger = new Messenger(service);
        manager.bound = true;


        //send registration metadata to service
        manager.sendRegistration();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Client onServiceDisconnected");
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        manager.serverMessenger = null;
        manager.bound = false;
    }
}
