/*
 * Holds one lazily loaded list of the user's shows, read with the join query so that each show
 * carries its stored air date. The first getTvShowArrayList call reads the database under the
 * lock. Later calls return the same list object, so changes made to it are seen by every holder.
 */
package com.daldetor.mytv.singleton;

import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.database.FeedEntry;
import com.daldetor.mytv.structural.design.TvShow;

import java.util.ArrayList;

/**
 * The user's shows, with their air dates, read once from the database.
 */
public class MyTvShowsSingleton {

    private static MyTvShowsSingleton instance;

    /**
     * Stays null until the first read, then stays loaded for as long as this instance lives.
     */
    private ArrayList<TvShow> tvShowArrayList;

    public static synchronized MyTvShowsSingleton getInstance() {
        if (instance == null) {
            instance = new MyTvShowsSingleton();
        }
        return instance;
    }

    public synchronized ArrayList<TvShow> getTvShowArrayList() {
        if (tvShowArrayList == null) {
            // Reads through Application.context, so that context must be set before the first
            // call.
            DatabaseHelper databaseHelper = new DatabaseHelper(Application.context);
            tvShowArrayList = databaseHelper.readTvShows(FeedEntry.SQL_GET_MYTVSHOWS_JOIN);
            databaseHelper.close();
        }
        return tvShowArrayList;
    }
}
