/*
 * Refreshes the next-episode data of the shows it receives, on the IntentService's worker thread.
 * Each show that still needs data is fetched in turn through a Volley request whose future is
 * awaited, so requests never overlap. A show is written to the database and gets an alarm only
 * when its response parsed in full; any failure moves on to the next show.
 */
package com.daldetor.mytv.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;
import com.daldetor.mytv.utilities.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Started by NetworkStateReciever with the "mytvshows" list: asks the listings API for the next
 * episode of each show whose air date is missing or not up to date, writes its mytvshow row and
 * sets its notification.
 */
public class IntentServiceForBackgroundUpdate extends IntentService {

    public IntentServiceForBackgroundUpdate() {
        super("IntentServiceForBackgroundUpdate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an intent without the list, ends the work at once.
        ArrayList<TvShow> tvShows = intent == null ? null : intent.<TvShow>getParcelableArrayListExtra("mytvshows");
        if (tvShows == null) {
            return;
        }
        // A new queue is created per intent; its own threads run the requests while this worker
        // thread blocks on each future.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        for (TvShow tvShow : tvShows) {
            // Shows whose stored air date is marked up to date are skipped, so only missing or
            // stale air dates cost a request.
            if (tvShow.getTvShowAirDate() != null && tvShow.getTvShowAirDate().isUpToDate()) {
                continue;
            }
            // The future serves as both the success and the error listener, so get() returns the
            // response or throws on a network or parse error.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            requestQueue.add(new JsonObjectRequest(Request.Method.GET,
                    "http://api.tvmaze.com/shows/" + tvShow.getId() + "?embed=nextepisode", null, future, future));
            try {
                // Blocking is allowed here because onHandleIntent runs off the main thread; after
                // 30 seconds a TimeoutException ends this show's attempt.
                JSONObject response = future.get(30, TimeUnit.SECONDS);
                // A response without _embedded is left unused: no row update and no alarm for that
                // show.
                if (!response.has("_embedded")) {
                    continue;
                }
                JSONObject nextEpisode = response.getJSONObject("_embedded").getJSONObject("nextepisode");
                String airDate = nextEpisode.getString("airdate");
                // The airtime is appended only when it is longer than two characters, so an empty
                // time keeps the plain "yyyy-MM-dd" form; otherwise the result is
                // "yyyy-MM-dd@HH:mm", the form that Utility parses.
                if (nextEpisode.getString("airtime").length() > 2) {
                    airDate += "@" + nextEpisode.getString("airtime");
                }
                // The new air date is marked up to date, so the next run skips this show.
                tvShow.setTvShowAirDate(new TvShowAirDate(nextEpisode.getInt("season"), nextEpisode.getInt("number"), airDate, true));
            } catch (Exception e) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("number", tvShow.getTvShowAirDate().getNumber());
            contentValues.put("season", tvShow.getTvShowAirDate().getSeason());
            contentValues.put("airdate", tvShow.getTvShowAirDate().getAirdate());
            // The boolean is stored as 1 for true, the value that readTvShows reads back as up to
            // date.
            contentValues.put("uptodate", tvShow.getTvShowAirDate().isUpToDate());
            // Only an existing mytvshow row with this id is updated; no row is inserted here.
            databaseHelper.getWritableDatabase().update("mytvshow", contentValues, "id LIKE ?",
                    new String[]{String.valueOf(tvShow.getId())});
            // The alarm is set only after the row is written, and it uses the same refreshed air
            // date.
            Utility.setNotificationFor(tvShow);
        }
        // The helper is closed once, after the loop, because every update reused its writable
        // database.
        databaseHelper.close();
    }
}
