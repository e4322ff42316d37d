/*
 * Runs a TV show search. handleIntent takes the query from an ACTION_SEARCH intent and fills the
 * static searchResults with matches from the cached top shows through Utility. When that gives
 * nothing, searchFromServer asks the TVmaze search endpoint. It then appends each parsed show to
 * searchResults and tells the fragment to refresh, or shows a not-found view. A
 * TopTvShowsFragment, replaced in onCreate and on each new search intent, displays the list.
 */
package com.daldetor.mytv.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.daldetor.mytv.R;
import com.daldetor.mytv.fragments.TopTvShowsFragment;
import com.daldetor.mytv.structural.design.Genres;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowDetail;
import com.daldetor.mytv.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Static and public, so it outlives this activity. handleIntent replaces it on each search,
     * and server results are appended to the same list.
     */
    public static ArrayList<TvShow> searchResults;
    private String query;
    private TopTvShowsFragment tvShowsFragment;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textViewDetail;
    private ImageView imageViewSearchNotFound;
    /**
     * Holds the searching bar with the spinner; it is hidden once results exist.
     */
    private ConstraintLayout constraintLayout;
    /**
     * Created on the first server search and reused for later ones; it stays null until then,
     * which onDestroy checks.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search));

        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        textView = (TextView) findViewById(R.id.search_header);
        textViewDetail = (TextView) findViewById(R.id.search_detail);
        imageViewSearchNotFound =(ImageView) findViewById(R.id.search_not_foundimage);
        constraintLayout = (ConstraintLayout) findViewById(R.id.searching_bar_constraint_layout);


        // Must run before the size check below, which reads the list it sets.
        handleIntent(getIntent());
        // Only ask the server when the locally cached shows have no match
        if (searchResults.size() < 1){
            if (Utility.isConnected(this)){
                // The response arrives later on the main thread, after onCreate has assigned
                // tvShowsFragment below, so its refresh call reaches a fragment.
                searchFromServer();
            }else {
                Snackbar.make(toolbar,"Can't Connect to Internet.",Snackbar.LENGTH_LONG).show();
            }
        }else {
            constraintLayout.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        tvShowsFragment =  TopTvShowsFragment.newInstance("calledFromSearch",searchResults);

        // replace, so that a fragment restored with the activity does not stay under this one.
        fragmentTransaction.replace(R.id.search_fragment_container,tvShowsFragment);

        fragmentTransaction.commit();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new search on the open screen: the server is asked when nothing matches locally, and a
        // new fragment shows the new results.
        handleIntent(intent);
        // Shows the searching bar again when a new query has no local match, since an earlier
        // search may have hidden it.
        constraintLayout.setVisibility(searchResults.size() < 1 ? View.VISIBLE : View.GONE);
        if (searchResults.size() < 1) {
            // No connection check is made here; a failed request ends in searchNotFound through
            // the error listener.
            searchFromServer();
        }
        // The request above is answered later on the main thread, after this line has pointed
        // tvShowsFragment at the new fragment, so the response refreshes that one.
        tvShowsFragment = TopTvShowsFragment.newInstance("calledFromSearch", searchResults);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment_container, tvShowsFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void handleIntent(Intent intent){
        // Other actions leave query and searchResults unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            searchResults = Utility.searchTopTvShowSingletonFor(query);
        }
    }

    private void searchFromServer(){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // Uri.encode escapes the query, so "the office" is sent as "the%20office".
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://api.tvmaze.com/search/shows?q="+Uri.encode(query),
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty array means the server found no match.
                        if (response.length() < 1){
                            searchNotFound();
                        }else {
                            try {
                                // A null network gives "" and a null image no poster. Any other
                                // missing field throws and ends the loop: the shows added before
                                // it are shown with the not-found view.
                                for (int i =0 ; i < response.length() ; i++){
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    JSONObject singleJSONObject = jsonObject.getJSONObject("show");

                                    TvShow tvShow = new TvShow(singleJSONObject.getInt("id"),
                                            singleJSONObject.getString("name"),
                                            singleJSONObject.isNull("image") ? null : singleJSONObject.getJSONObject("image").getString("medium"),
                                            singleJSONObject.isNull("network") ? "" :
                                                    singleJSONObject.getJSONObject("network").getString("name"));

                                    TvShowDetail tvShowDetail = new TvShowDetail(singleJSONObject.getString("summary"),
                                            singleJSONObject.getString("premiered"));

                                    ArrayList<String> genresList = new ArrayList<>();
                                    for (int x = 0 ; x < singleJSONObject.getJSONArray("genres").length() ; x++){
                                        genresList.add(singleJSONObject.getJSONArray("genres").getString(x));
                                    }

                                    Genres genres = new Genres(genresList);
                                    tvShow.setTvShowDetail(tvShowDetail);
                                    tvShow.setGenres(genres);
                                    // Appended to the list the fragment was built with, in the
                                    // server's order.
                                    searchResults.add(tvShow);

                                }
                                constraintLayout.setVisibility(View.GONE);
                                // Called once after the whole loop, so the list is refreshed a
                                // single time.
                                tvShowsFragment.UpdateAdapter();

                            } catch (Exception e) {
                                e.printStackTrace();
                                tvShowsFragment.UpdateAdapter();
                                searchNotFound();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request, for example when offline, shows the not-found view.
                searchNotFound();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Replaces the searching message with the not-found texts and image; the bar that holds them
     * stays visible.
     */
    private void searchNotFound(){
        progressBar.setVisibility(View.GONE);
        textView.setText(getResources().getString(R.string.search_couldnt_find_your_show));
        textViewDetail.setText(getResources().getString(R.string.search_please_make_sure_ur_connected));
        imageViewSearchNotFound.setVisibility(View.VISIBLE);
    }
}
