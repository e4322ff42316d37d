/*
 * Loads lazily and under a lock, like the user's list, but from the show table alone: every show
 * whose id has no row in mytvshow. The list is read once and then returned as the same object. A
 * show added to or removed from My Tv Shows afterwards therefore changes nothing here unless the
 * list itself is edited.
 */
package com.daldetor.mytv.singleton;

import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.database.FeedEntry;
import com.daldetor.mytv.structural.design.TvShow;

import java.util.ArrayList;

/**
 * The top shows that are not in My Tv Shows, read once from the database.
 */
public class TopTvShowsSingleton {

    private static TopTvShowsSingleton instance;

    private ArrayList<TvShow> tvShowArrayList;

    public static synchronized TopTvShowsSingleton getInstance() {
        if (instance == null) {
            instance = new TopTvShowsSingleton();
        }
        return instance;
    }

    public synchronized ArrayList<TvShow> getTvShowArrayList() {
        if (tvShowArrayList == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(Application.context);
            // A plain select on the show table has no airdate column, so readTvShows leaves these
            // shows without an air date.
            tvShowArrayList = databaseHelper.readTvShows("SELECT * FROM " + FeedEntry.TABLE_TVSHOW_NAME
                    + " WHERE " + FeedEntry.TVSHOW_ID + " NOT IN (SELECT " + FeedEntry.TVSHOW_ID + " FROM " + FeedEntry.TABLE_MYTVSHOW_NAME + ")");
            databaseHelper.close();
        }
        return tvShowArrayList;
    }
}
