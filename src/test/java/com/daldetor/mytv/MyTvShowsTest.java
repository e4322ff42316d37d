package com.daldetor.mytv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldetor.mytv.activities.MainActivity;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.structural.design.TvShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTvShowsTest extends AppTestCase {

    @Test
    public void withNoFavouritesTheBannerShows() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nothing__is_added_constraintlayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.my_tvshows_recyclerview).getVisibility());
    }

    @Test
    public void theRefreshFillsEachRowStoresItAndSetsTheEpisodeAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues favourite = new ContentValues();
        favourite.put("id", 67);
        new DatabaseHelper(app).getWritableDatabase().insert("mytvshow", null, favourite);
        Application.sharedPreferences.edit().putBoolean("hasFavorite", true).apply();
        relaunch();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.my_tvshows_recyclerview);
        assertEquals(View.GONE, root.findViewById(R.id.nothing__is_added_constraintlayout).getVisibility());
        waitFor(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tvshow_season_episode)).getText().toString().startsWith("Season"));
        View row = list.getChildAt(0);
        assertEquals("Grey's Anatomy", ((TextView) row.findViewById(R.id.tvshow_title)).getText().toString());
        assertEquals("ABC", ((TextView) row.findViewById(R.id.tvshow_network)).getText().toString());
        assertEquals("Season 23 | Episode 9", ((TextView) row.findViewById(R.id.tvshow_season_episode)).getText().toString());
        assertEquals("Thu, Jan 17, 2030 at 21:00", ((TextView) row.findViewById(R.id.tvshow_airdate)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvshow_daysleft)).getText().length() > 0);
        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("fromMyTvShows", false));
        assertEquals(67, ((TvShow) detail.getParcelableExtra("tvShow")).getId());

        try (Cursor cursor = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT season, number, airdate, uptodate FROM mytvshow WHERE id=67", null)) {
            cursor.moveToFirst();
            assertEquals("23 9 2030-01-17@21:00 1", cursor.getInt(0) + " " + cursor.getInt(1) + " " + cursor.getString(2) + " " + cursor.getInt(3));
        }

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-17 21:00").getTime(), alarm.getTriggerAtMs());
        alarm.operation.send();
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Grey's Anatomy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Season 23 Episode 9", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
