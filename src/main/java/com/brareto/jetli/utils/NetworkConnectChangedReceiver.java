/*
 * Holds a listener set through setListener and, for each connectivity broadcast, reads the active
 * network from ConnectivityManager into its fields before reporting. The listener is told first,
 * so it gets -1 even when no toast follows; with no available network, no toast is shown.
 */
package com.brareto.jetli.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Reacts only to CONNECTIVITY_ACTION: tells the listener the active network type and shows a toast
 * naming it.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Both are overwritten on each broadcast and reflect only the latest one.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    private boolean wasConnected = false;
    private boolean wasAvailable = false;

    public interface NetworkChangeListener{
        /** netType is the ConnectivityManager type of the active network, or -1 without one. */
        void onNetworkChange(int netType);
    }

    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (listener != null) {
                listener.onNetworkChange(networkInfo != null && networkInfo.isAvailable() ? networkInfo.getType() : -1);
            }
            if (networkInfo != null && networkInfo.isAvailable()){



                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){

                    Toast.makeText(context,"WiFi网络！",Toast.LENGTH_LONG).show();


                }else if(networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){

                    Toast.makeText(context, "以太网有线网络！", Toast.LENGTH_LONG).show();
                }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    Toast.makeText(context, "移动网络！", Toast.LENGTH_LONG).show();
                }else {
                    // Any other available type, such as TYPE_VPN or TYPE_BLUETOOTH, reaches this
                    // branch.
                    Toast.makeText(context, "无网络状态！", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
