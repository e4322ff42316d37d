/*
 * Creates and fills the app's SQLite database and reads shows out of it. onCreate makes the show,
 * detail and tag tables plus the table that FeedEntry.SQL_CREATE_ENTRIES defines. createDataBase
 * loads every show from a bundled JSON asset inside one transaction. readTvShows maps any query
 * over the show table to TvShow objects and adds the tags with one extra query per show. Callers
 * open and close their own instances.
 */
package com.daldetor.mytv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldetor.mytv.structural.design.Genres;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's database: the shows, their details and tags, and the user's mytvshow rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mytv.db";

    /**
     * Kept for createDataBase, which reads the JSON asset through it.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        // Uses version 1 with a null cursor factory; onUpgrade is empty, so raising this number
        // would leave the existing tables as they are.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Show ids come from the JSON and are primary keys in the show and detail tables, so
        // inserting the same id twice fails.
        db.execSQL("CREATE TABLE " + FeedEntry.TABLE_TVSHOW_NAME + " (" + FeedEntry.TVSHOW_ID + " INTEGER PRIMARY KEY, "
                + FeedEntry.TVSHOW_TITLE + " VARCHAR, " + FeedEntry.TVSHOW_NETWORK + " VARCHAR, " + FeedEntry.TVSHOW_POSTER_URL + " VARCHAR)");
        db.execSQL("CREATE TABLE " + FeedEntry.TABLE_DETAIL_NAME + " (" + FeedEntry.TVSHOWDETAIL_ID + " INTEGER PRIMARY KEY, "
                + FeedEntry.TVSHOWDETAIL_DESCRIPTION + " VARCHAR, " + FeedEntry.TVSHOWDETAIL_PREMIEREDATE + " VARCHAR)");
        // The tag table has no key: a show gets one row per tag under its id, and duplicate rows
        // are kept.
        db.execSQL("CREATE TABLE " + FeedEntry.TABLE_TVSHOW_TAGS + " (" + FeedEntry.TVSHOWDETAIL_ID + " INTEGER, " + FeedEntry.TVSHOWTAGS_TAG + " VARCHAR)");
        db.execSQL(FeedEntry.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the database from the shipped assets/tvshows.json, all or nothing.
     */
    public void createDataBase() throws IOException, JSONException {
        JSONArray shows;
        // try-with-resources closes the asset stream even when reading or parsing throws.
        try (InputStream in = context.getAssets().open("tvshows.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file, read as UTF-8, as one token; an empty file makes next() throw.
            shows = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        SQLiteDatabase db = getWritableDatabase();
        // Everything runs in one transaction. A missing JSON key or a duplicate id throws before
        // setTransactionSuccessful, so endTransaction rolls back and no row of the load is kept.
        db.beginTransaction();
        try {
            for (int i = 0; i < shows.length(); i++) {
                JSONObject show = shows.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(FeedEntry.TVSHOW_ID, show.getInt("id"));
                values.put(FeedEntry.TVSHOW_TITLE, show.getString("title"));
                values.put(FeedEntry.TVSHOW_NETWORK, show.getString("network"));
                values.put(FeedEntry.TVSHOW_POSTER_URL, show.getString("poster"));
                db.insertOrThrow(FeedEntry.TABLE_TVSHOW_NAME, null, values);
                // One ContentValues object serves all three tables, so it is cleared before each
                // insert to avoid carrying over the previous table's columns.
                values.clear();
                values.put(FeedEntry.TVSHOWDETAIL_ID, show.getInt("id"));
                values.put(FeedEntry.TVSHOWDETAIL_DESCRIPTION, show.getString("description"));
                values.put(FeedEntry.TVSHOWDETAIL_PREMIEREDATE, show.getString("premiered"));
                db.insertOrThrow(FeedEntry.TABLE_DETAIL_NAME, null, values);
                JSONArray tags = show.getJSONArray("tags");
                for (int t = 0; t < tags.length(); t++) {
                    // Cleared again for every tag row, because the previous values belong to
                    // either the detail row or the previous tag.
                    values.clear();
                    values.put(FeedEntry.TVSHOWDETAIL_ID, show.getInt("id"));
                    values.put(FeedEntry.TVSHOWTAGS_TAG, tags.getString(t));
                    db.insertOrThrow(FeedEntry.TABLE_TVSHOW_TAGS, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The shows that a query over tvshow returns, with their tags, and with their air date where
     * the query holds mytvshow's columns and the row has one.
     */
    public ArrayList<TvShow> readTvShows(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<TvShow> tvShows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            TvShow tvShow = new TvShow(cursor.getInt(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_POSTER_URL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_NETWORK)));
            // getColumnIndex gives -1 when the query has no airdate column, as with a plain select
            // on the show table. In that case, or when airdate is null, the show keeps a null
            // TvShowAirDate.
            int airdate = cursor.getColumnIndex(FeedEntry.TVSHOW_AIRDATE);
            if (airdate >= 0 && !cursor.isNull(airdate)) {
                // The season, number and uptodate columns are looked up only after airdate is
                // known to be present. A stored uptodate of 1 reads as true and any other value as
                // false.
                tvShow.setTvShowAirDate(new TvShowAirDate(cursor.getInt(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_SEASON)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_NUMBER)),
                        cursor.getString(airdate),
                        cursor.getInt(cursor.getColumnIndexOrThrow(FeedEntry.TVSHOW_UPTODATE)) == 1));
            }
            ArrayList<String> tags = new ArrayList<>();
            // Binds the show's id as the one argument; a list of n shows costs n + 1 queries on
            // the same readable database.
            Cursor tagCursor = db.rawQuery(FeedEntry.SQL_GET_TAGS, new String[]{String.valueOf(tvShow.getId())});
            while (tagCursor.moveToNext()) {
                // Only the first column of each tag row is used.
                tags.add(tagCursor.getString(0));
            }
            tagCursor.close();
            // A show with no tags gets a Genres holding an empty list, never a null Genres.
            tvShow.setGenres(new Genres(tags));
            tvShows.add(tvShow);
        }
        // Closes the main cursor but not the database; the callers close the helper when they are
        // done.
        cursor.close();
        return tvShows;
    }
}
