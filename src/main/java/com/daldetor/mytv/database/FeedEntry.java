/*
 * Gathers the SQLite table and column names used by the app's database code and builds SQL strings
 * from them, so the schema and the queries share one spelling of each name.
 */
package com.daldetor.mytv.database;

public interface FeedEntry {

    String TABLE_MYTVSHOW_NAME = "mytvshow";

    String TABLE_TVSHOW_NAME = "tvshow";

    String TABLE_TVSHOW_TAGS = "tvshow_tags";

    String TABLE_DETAIL_NAME = "tvshow_detail";

    String TVSHOW_ID = "id";

    String TVSHOW_TITLE = "title";

    String TVSHOW_NETWORK = "network";

    String TVSHOW_POSTER_URL = "poster_url";

    String TVSHOW_SEASON = "season";

    String TVSHOW_NUMBER = "number";

    String TVSHOW_AIRDATE = "airdate";

    String TVSHOW_UPTODATE = "uptodate";

    String TVSHOWDETAIL_ID = "tvshow_id";

    String TVSHOWDETAIL_DESCRIPTION = "description";

    String TVSHOWDETAIL_PREMIEREDATE = "premiere_date";

    String TVSHOWTAGS_TAG = "tag";

    /**
     * Creates the followed-shows table, in which id is UNIQUE, so there is at most one row per
     * show id; uptodate starts as false unless a value is given.
     */
    String SQL_CREATE_ENTRIES = "CREATE TABLE " + FeedEntry.TABLE_MYTVSHOW_NAME + " ("
            + FeedEntry.TVSHOW_ID + " INTEGER UNIQUE,"
            + FeedEntry.TVSHOW_SEASON + " INTEGER, "
            + FeedEntry.TVSHOW_NUMBER + " INTEGER, "
            + FeedEntry.TVSHOW_AIRDATE + " VARCHAR, "
            + FeedEntry.TVSHOW_UPTODATE + " BOOL DEFAULT false" + ")";

    /**
     * The tag query and the detail query both filter on the tvshow_id column and take the show id
     * as their single ? argument.
     */
    String SQL_GET_TAGS = "SELECT " + FeedEntry.TVSHOWTAGS_TAG + " FROM " + FeedEntry.TABLE_TVSHOW_TAGS + " WHERE " + FeedEntry.TVSHOWDETAIL_ID + "=?";

    String SQL_GET_TVSHOWDETAIL = "SELECT " + FeedEntry.TVSHOWDETAIL_DESCRIPTION + "," + FeedEntry.TVSHOWDETAIL_PREMIEREDATE + " FROM " + FeedEntry.TABLE_DETAIL_NAME + " WHERE " + FeedEntry.TVSHOWDETAIL_ID + "=?";

    /**
     * The inner join drops followed ids that have no matching tvshow row. SELECT * returns the id
     * column from both tables, and rows come back in ascending id order.
     */
    String SQL_GET_MYTVSHOWS_JOIN = "SELECT * FROM " + FeedEntry.TABLE_MYTVSHOW_NAME + " INNER JOIN " + FeedEntry.TABLE_TVSHOW_NAME + " ON " + FeedEntry.TABLE_MYTVSHOW_NAME + "." + FeedEntry.TVSHOW_ID + "=" + FeedEntry.TABLE_TVSHOW_NAME + "." + FeedEntry.TVSHOW_ID + " order by Id asc";

}
