/*
 * Checks the background refresh that connectivity changes drive. Two show ids are written straight
 * into the mytvshow table, and the app is relaunched so it reads them. A connectivity broadcast
 * must then start IntentServiceForBackgroundUpdate with both shows under "mytvshows". The shadow
 * only records that start, so the service is run by hand, and the test waits for one alarm and
 * checks the stored episode fields. Finally the network is taken away, and a second broadcast must
 * stop the same service.
 */
package com.daldetor.mytv;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.services.IntentServiceForBackgroundUpdate;
import com.daldetor.mytv.structural.design.TvShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundUpdateTest extends AppTestCase {

    @Test
    public void connectedTheServiceUpdatesMyTvShowsAndDisconnectedItStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (int id : new int[]{83, 82}) {
            ContentValues favourite = new ContentValues();
            favourite.put("id", id);
            // Each row holds only an id, so season, number, airdate and uptodate start empty and
            // any later values must come from the service.
            new DatabaseHelper(app).getWritableDatabase().insert("mytvshow", null, favourite);
        }
        // The relaunch comes after the inserts so the app's lists are loaded from the new rows;
        // otherwise the started intent would carry no shows.
        relaunch();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the started service
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IntentServiceForBackgroundUpdate.class.getName(), started.getComponent().getClassName());
        ArrayList<TvShow> shows = started.getParcelableArrayListExtra("mytvshows");
        assertEquals(2, shows.size());

        // Flags are 0 and the start id is 1.
        Robolectric.buildService(IntentServiceForBackgroundUpdate.class, started).create().startCommand(0, 1);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The one scheduled alarm marks that the service has finished its pass.
        waitFor(() -> shadowOf(alarmManager).getScheduledAlarms().size() == 1);
        // Only one of the two rows ends up up to date, and row 83 gets season 38, episode 10,
        // airing on 2030-01-06.
        assertEquals(1, count("SELECT * FROM mytvshow WHERE uptodate=1"));
        assertEquals(1, count("SELECT * FROM mytvshow WHERE id=83 AND airdate='2030-01-06' AND season=38 AND number=10"));

        // A null active network makes the next broadcast report a disconnect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(IntentServiceForBackgroundUpdate.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
