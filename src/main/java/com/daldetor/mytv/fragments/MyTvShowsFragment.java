package com.daldetor.mytv.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daldetor.mytv.R;
import com.daldetor.mytv.activities.DetailActivity;
import com.daldetor.mytv.adapters.MyTvShowsRecyclerAdapter;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.clickhandler.RecyclerViewItemClickListener;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;
import com.daldetor.mytv.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment which holds users TV Shows that are kept in the database as favorite shows
 */

public class MyTvShowsFragment extends Fragment {

    //Array list for TV Shows which hold favorite User TV Show Objects
    private ArrayList<TvShow> tvShowArrayList;
    //Recycler view to display TV show posters of each favorite User TV Show
    private RecyclerView recyclerView;
    //Adapter class for setting source for Recycler View
    private MyTvShowsRecyclerAdapter myTvShowsRecyclerAdapter;
    /**
     * Banner shown instead of the list when there are no favorite shows; the code always toggles
     * it and the recycler view together, so only one of them is visible.
     */
    private ConstraintLayout constraintLayout;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;
    private RequestQueue requestQueue;

    /**
     * The list is kept by reference, not copied into the arguments, so the adapter, the click
     * handler and the update calls all work on this same list object.
     */
    public static MyTvShowsFragment newInstance(ArrayList<TvShow> tvShowArrayList) {
        MyTvShowsFragment fragment = new MyTvShowsFragment();
        fragment.tvShowArrayList = tvShowArrayList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tv_shows, container, false);
        recyclerView = view.findViewById(R.id.my_tvshows_recyclerview);
        constraintLayout = view.findViewById(R.id.nothing__is_added_constraintlayout);

        //If there isn't any TV show object on the array, show appropriate banner
        if (Application.myTvShowArrayList == null || Application.myTvShowArrayList.size() <= 0) {
            constraintLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // A fragment that the system recreates comes without the list: it is the shared one.
        if (tvShowArrayList == null)
            tvShowArrayList = Application.myTvShowArrayList;
        myTvShowsRecyclerAdapter = new MyTvShowsRecyclerAdapter(tvShowArrayList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(myTvShowsRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        //Handle on click events for each TV SHOW displayed on the My TV SHOW Fragment
        recyclerView.addOnItemTouchListener(
                new RecyclerViewItemClickListener(getContext(), new RecyclerViewItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(getContext(), DetailActivity.class);
                        i.putExtra("fromMyTvShows", true);
                        // Position indexes tvShowArrayList, so the adapter must show that list in
                        // the same order.
                        i.putExtra("tvShow", tvShowArrayList.get(position));
                        // Shared element transitions need API 21; older devices start the activity
                        // without the animation. "sharedTransition" must equal the transition name
                        // of the poster view in the started activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            final ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    view.findViewById(R.id.tvshow_poster),
                                    "sharedTransition");
                            startActivity(i, optionsCompat.toBundle());
                        } else {
                            startActivity(i);
                        }
                    }
                })
        );

        // The network refresh runs only when the user has saved favorites; offline it shows a
        // toast and keeps the stored air dates.
        if (Application.sharedPreferences.getBoolean("hasFavorite", false)) {
            if (Utility.isConnected(getContext()))
                updateMyTvShows();
            else
                Toast.makeText(getContext(), "Can't Connect to Internet.", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //If data set changed (user has added/removed a new tv show object),update tv poster recycler view
        if (Application.datasetChanged) {
            if (Application.myTvShowArrayList.size() >= 1) {
                constraintLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                constraintLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            myTvShowsRecyclerAdapter.notifyDataSetChanged();
            //if device is connected to internet, get updates for TV shows
            if (Utility.isConnected(getContext()))
                updateMyTvShows();

        }
    }

    /**
     * update my tv shows sent from http://api.tvmaze.com with Volley Library
     */

    private void updateMyTvShows() {
        // A null or empty list sends no requests. Shows whose air date is already marked up to
        // date are skipped; a show with no air date yet is always fetched.
        if (tvShowArrayList != null && tvShowArrayList.size() > 0) {
            for (TvShow tvshow : tvShowArrayList) {
                //if air date object on tv shou object is up to date, do not update that tv show, continue with others
                if (tvshow.getTvShowAirDate() != null && tvshow.getTvShowAirDate().isUpToDate())
                    continue;
                //else get update for that TV show object
                getUpdateFor(tvshow);
            }
        }
    }

    /**
     * Get update for TV Show
     *
     * @param tvShow the TV Show object to get next episode air date
     */
    private void getUpdateFor(final TvShow tvShow) {
        //get the fragment's one Volley RequestQueue, left running so that an update still comes in
        //and is saved after the fragment is gone
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getContext());
        //Request JSON object
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, "http://api.tvmaze.com/shows/" + tvShow.getId() + "?embed=nextepisode", null, new Response.Listener<JSONObject>() {
                    // Volley delivers this on the main thread, so the adapter can be notified
                    // directly from here.
                    @Override
                    public void onResponse(JSONObject jsonResponseObject) {
                        //if object contains next episode update
                        if (jsonResponseObject.has("_embedded")) {
                            // getJSONObject and getString throw when a key is missing, e.g.
                            // "_embedded" without "nextepisode"; then nothing is changed, saved or
                            // scheduled for this show.
                            try {
                                //local variables
                                JSONObject nextEpisodeJsonObject = jsonResponseObject.getJSONObject("_embedded").getJSONObject("nextepisode");
                                String airDate = nextEpisodeJsonObject.getString("airdate");
                                // An airtime longer than 2 characters is appended after "@":
                                // airtime "21:00" turns the airdate into "<airdate>@21:00", while
                                // an empty airtime leaves the airdate alone. The new air date is
                                // created as up to date, so later refreshes skip this show.
                                String time = nextEpisodeJsonObject.getString("airtime");

                                //if time information is available to display notification from tvShowAirDate object equality,
                                //add that information to airdate information.
                                if (time.length() > 2)
                                    airDate += "@" + time;

                                //update tvShowAirDate with JSON object
                                TvShowAirDate tvShowAirDate = new TvShowAirDate(nextEpisodeJsonObject.getInt("season"),
                                        nextEpisodeJsonObject.getInt("number"),
                                        airDate, true);
                                //set this TvShowAirDate object to Tv Show
                                tvShow.setTvShowAirDate(tvShowAirDate);
                                //NotifyDataSetChanged when data modifies
                                myTvShowsRecyclerAdapter.notifyDataSetChanged();
                                //Permanent modification to local database
                                updateDBFor(tvShow);
                                //Set notification on AlarmManager for TV Show object
                                Utility.setNotificationFor(tvShow);
                            } catch (JSONException ignored) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Errors are ignored; the show keeps its old air date and, not being marked up
                    // to date, is requested again on the next refresh.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        // A cached response may be returned instead of a fresh fetch.
        jsonObjectRequest.setShouldCache(true);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Permanent modification of local database
     *
     * @param tvShow TV SHOW object to save changes
     */
    private void updateDBFor(TvShow tvShow) {
        // The application context: the response may come after the fragment is detached.
        databaseHelper = new DatabaseHelper(Application.context);
        sqLiteDatabase = databaseHelper.getReadableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("number", tvShow.getTvShowAirDate().getNumber());
        contentValues.put("season", tvShow.getTvShowAirDate().getSeason());
        contentValues.put("airdate", tvShow.getTvShowAirDate().getAirdate());
        // SQLite stores the boolean as 1 or 0.
        contentValues.put("uptodate", tvShow.getTvShowAirDate().isUpToDate());

        // If the id contains no % or _ wildcard, LIKE acts as an exact, case-insensitive match on
        // that id.
        String whereClause = "id LIKE ?";
        String[] whereArgs = {String.valueOf(tvShow.getId())};

        // Only existing rows change; a show with no row in "mytvshow" is not inserted, and the
        // returned row count is not checked.
        sqLiteDatabase.update("mytvshow", contentValues, whereClause, whereArgs);
        databaseHelper.close();
    }
}
