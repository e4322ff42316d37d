/*
 * Reacts to a broadcast by checking connectivity through Utility.isConnected, then starting the
 * background update service when a connection exists and stopping it when none does.
 */
package com.daldetor.mytv.broadcastrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.services.IntentServiceForBackgroundUpdate;
import com.daldetor.mytv.utilities.Utility;

public class NetworkStateReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
            starts the background update service when the phone is connected, stops it otherwise
         */

        if (Utility.isConnected(context)) {

            Intent serviceIntent = new Intent(context, IntentServiceForBackgroundUpdate.class);

            // The followed-shows list comes from Application's static field, which is set in
            // Application.onCreate.
            serviceIntent.putParcelableArrayListExtra("mytvshows", Application.myTvShowArrayList);

            context.startService(serviceIntent);
        } else {

            Intent serviceIntent = new Intent(context, IntentServiceForBackgroundUpdate.class);

            // An intent naming the same service class identifies the instance to stop; stopping a
            // service that is not running does nothing.
            context.stopService(serviceIntent);

        }
    }
}
