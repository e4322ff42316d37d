/*
 * Shows one TV show passed in the launching intent and lets the user add it to or remove it from
 * the saved list. onCreate binds the show to the layout, then starts an HTTP episode lookup and
 * three AsyncTasks. One task reads the stored description from SQLite, one fills a horizontal list
 * of shows from the same network, and one finds a trailer video and plays it in a WebView. Volley
 * requests share the requestQueue field and database work shares databaseHelper; onDestroy stops
 * the one and closes the other. The floating button writes to the database and to the static lists
 * in Application, then sets Application.datasetChanged.
 */
package com.daldetor.mytv.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldetor.mytv.R;
import com.daldetor.mytv.adapters.TopTvShowsRecyclerAdapter;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.clickhandler.RecyclerViewItemClickListener;
import com.daldetor.mytv.database.DatabaseHelper;
import com.daldetor.mytv.databinding.ActivityDetailBinding;
import com.daldetor.mytv.singleton.MyTvShowsSingleton;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;
import com.daldetor.mytv.structural.design.TvShowDetail;
import com.daldetor.mytv.utilities.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    /**
     * The show from the intent. The tasks, the network callbacks and onFabClick all read or change
     * this one object.
     */
    private TvShow currentTvShow;
    /**
     * Assigned both by LoadTvShowDetail on its background thread and by onFabClick on the main
     * thread; both take it from databaseHelper.
     */
    private SQLiteDatabase sqLiteDatabase;
    private DatabaseHelper databaseHelper;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil inflates activity_detail and sets it as the content view; the returned
        // binding receives the show through setTvshow below.
        final ActivityDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ImageView tvShowPoster = (ImageView) findViewById(R.id.detail_poster_view);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClick(view);
            }
        });
        // When opened from the saved list, the button shows a delete icon; otherwise it keeps the
        // layout's icon. The click action itself is chosen in onFabClick from list membership, not
        // from this extra.
        if (getIntent().getBooleanExtra("fromMyTvShows", false)){
            fab.setImageResource(R.drawable.ic_delete_white_24dp);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Expects a Parcelable under "tvShow"; getExtras() must not be null, so every launcher has
        // to put this extra.
        currentTvShow = getIntent().getExtras().getParcelable("tvShow");
        // A blank detail replaces whatever the parcel carried. LoadTvShowDetail then finds a
        // non-null detail whose description has length 0, within its limit of 2, and reads the
        // stored row instead.
        currentTvShow.setTvShowDetail(new TvShowDetail("",""));
        binding.setTvshow(currentTvShow);
        // Picasso fetches the poster URL in the background and sets the result into the image
        // view.
        Picasso.with(this).load(currentTvShow.getPoster()).into(tvShowPoster);
        // Offline, only the episode lookup is skipped; the ad and the three tasks below still
        // start. The episode lookup and the trailer share one request queue.
        requestQueue = Volley.newRequestQueue(this);
        if (Utility.isConnected(this)){
            getNextOrPreEpisode(currentTvShow);
        }else {
            Snackbar.make(tvShowPoster,"Can't Connect to Internet.",Snackbar.LENGTH_LONG).show();

        }

        AdView adview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);


        // This task and onFabClick open the database through this one helper, which opens it once.
        databaseHelper = new DatabaseHelper(this);
        // AsyncTask.execute runs tasks one at a time on a shared background thread, so these three
        // start in order: detail, same-network list, trailer.
        LoadTvShowDetail loadTvShowDetail = new LoadTvShowDetail();
        loadTvShowDetail.execute();

        LoadSameNetworkShows loadSameNetworkShows = new LoadSameNetworkShows();
        loadSameNetworkShows.execute();

        LoadTrailer loadTrailer = new LoadTrailer();
        loadTrailer.execute();
    }

    /**
     * Toggles the show's saved state, choosing the case by which static list holds its id. If the
     * id is in Application.topTvShowArrayList, the show is saved and moved out of that list. If it
     * is in Application.myTvShowArrayList, it is deleted and moved back to the top list. If it is
     * in neither, as with a show opened from search, its full data is written to four tables and
     * it is added to the saved list.
     */
    private void onFabClick(View view) {
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        // The result is treated as not found at -1; otherwise it is the position used for the
        // removal at the end of this branch.
        int tvShowIndexOnTop = Utility.searchListFor(currentTvShow.getId(),Application.topTvShowArrayList);
        if (tvShowIndexOnTop != -1){

            // The preference marks that the mytvshow table was created. It is set before the
            // CREATE, and any exception from the CREATE, such as the table already existing, is
            // swallowed.
            if (!Application.sharedPreferences.getBoolean("hasFavorite",false)){
                Application.sharedPreferences.edit().putBoolean("hasFavorite",true).apply();
                try {
                    sqLiteDatabase.execSQL("CREATE TABLE mytvshow (id INTEGER UNIQUE,season INTEGER, number INTEGER, airdate VARCHAR, uptodate BOOL DEFAULT false)");

                }catch (Exception e){

                }
            }
            ContentValues values = new ContentValues();
            values.put("id",currentTvShow.getId());
            // Because id is UNIQUE, a second insert of the same id fails. SQLiteDatabase.insert
            // reports that by returning -1 rather than throwing, and the code goes on.
            sqLiteDatabase.insert("mytvshow",null,values);

            // The saved list is taken from the singleton before the show is appended to it.
            Application.myTvShowArrayList = MyTvShowsSingleton.getInstance().getTvShowArrayList();
            Snackbar.make(view, "Added " + currentTvShow.getTitle() + " to My Tv Shows.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            Application.myTvShowArrayList.add(currentTvShow);
            // Removing by the index found above is valid because the top list is not changed in
            // between.
            Application.topTvShowArrayList.remove(tvShowIndexOnTop);
        }else if(tvShowIndexOnTop == -1){
            int tvShowIndex = Utility.searchListFor(currentTvShow.getId(),Application.myTvShowArrayList);
            if (tvShowIndex > -1){
                Application.myTvShowArrayList.remove(tvShowIndex);
                Application.topTvShowArrayList.add(currentTvShow);
                // LIKE with no wildcards compares as text, so id 42 gives the argument "42" and
                // matches only that id's row.
                String selection = "id LIKE ?";
                String[] selectionArgs = { String.valueOf(currentTvShow.getId()) };

                sqLiteDatabase.delete("mytvshow", selection, selectionArgs);
                Snackbar.make(view, "Removed " + currentTvShow.getTitle() + " from My Tv Shows.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else {
                // Neither list has the show. Its id goes to mytvshow, and its title, network,
                // poster, detail and genres go to tvshow, tvshow_detail and tvshow_tags.
                ContentValues valuesSearch = new ContentValues();
                valuesSearch.put("id",currentTvShow.getId());
                sqLiteDatabase.insert("mytvshow",null,valuesSearch);

                ContentValues valuesMainDb = new ContentValues();
                valuesMainDb.put("id",currentTvShow.getId());
                valuesMainDb.put("title",currentTvShow.getTitle());
                valuesMainDb.put("network",currentTvShow.getNetwork());
                valuesMainDb.put("poster_url",currentTvShow.getPoster());
                sqLiteDatabase.insert("tvshow",null,valuesMainDb);

                // The same ContentValues is cleared and reused for each following row, so no key
                // from the previous table is sent with the next insert.
                valuesMainDb.clear();
                valuesMainDb.put("tvshow_id",currentTvShow.getId());
                valuesMainDb.put("description",currentTvShow.getTvShowDetail().getDescription());
                valuesMainDb.put("premiere_date",currentTvShow.getTvShowDetail().getPremiereDate());
                sqLiteDatabase.insert("tvshow_detail",null,valuesMainDb);

                // Null genres, a null list or an empty list write no tag rows. Otherwise each
                // genre gives one row, so two genres give two inserts with the same tvshow_id.
                if (currentTvShow.getGenres() != null){
                    if (currentTvShow.getGenres().getGenresList() != null){
                        if (currentTvShow.getGenres().getGenresList().size() > 0){
                            for (int i = 0 ; i < currentTvShow.getGenres().getGenresList().size() ; i++){
                                valuesMainDb.clear();
                                valuesMainDb.put("tvshow_id",currentTvShow.getId());
                                valuesMainDb.put("tag",currentTvShow.getGenres().getGenresList().get(i));
                                sqLiteDatabase.insert("tvshow_tags",null,valuesMainDb);
                            }
                        }
                    }
                }


                Snackbar.make(view, "Added " + currentTvShow.getTitle() + " to My Tv Shows.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                // Unlike the first branch, the top list is left as it is.
                Application.myTvShowArrayList.add(currentTvShow);
            }

        }
        // Set in every case as a flag that the static lists or the saved table changed; this file
        // only sets it.
        Application.datasetChanged = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, finishes the activity and reverses
        // its transition where one was used.
        supportFinishAfterTransition();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its cache and network dispatchers. Closing the helper closes the
        // database shared by the detail task and onFabClick.
        requestQueue.stop();
        databaseHelper.close();
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onDescriptionClick(View view) {
        TextView textView = (TextView) findViewById(R.id.detail_tvshow_description);
        Button moreButton = (Button) findViewById(R.id.more_button);
        // A null ellipsize marks the expanded state. A click there collapses the text to six lines
        // with "More"; otherwise it expands to 100 lines with "Less".
        if (textView.getEllipsize() == null){
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(6);
            moreButton.setText("More");
        }else {
            textView.setEllipsize(null);
            textView.setMaxLines(100);
            moreButton.setText("Less");
        }

    }

    // Loads the next episode; if there is none, falls back to the last aired one
    private void getNextOrPreEpisode(final TvShow tvShow){
        // The show id goes into the shows path, and the query asks for the next episode to be
        // embedded in the same response.
        String finalUrl = "http://api.tvmaze.com/shows/"+tvShow.getId()+"?embed=nextepisode";
        // The fallback request goes to the same queue.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,finalUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Volley calls this on the main thread. An "_embedded" key means a next
                        // episode exists; a missing field inside it throws a JSONException, which
                        // is swallowed, and nothing is shown.
                        if (response.has("_embedded")){
                            try {
                                JSONObject tvShowObject = response.getJSONObject("_embedded");

                                JSONObject nextEpisodeObject = tvShowObject.getJSONObject("nextepisode");

                                String airDate = nextEpisodeObject.getString("airdate");
                                // The time is added only when it is longer than 2 characters.
                                // "21:00" gives the airdate followed by "@21:00", while an empty
                                // airtime leaves the date alone.
                                if (nextEpisodeObject.getString("airtime").length() > 2){
                                    airDate = airDate + "@" + nextEpisodeObject.getString("airtime");
                                }

                                TvShowAirDate tvShowAirDate = new TvShowAirDate(nextEpisodeObject.getInt("season"),
                                        nextEpisodeObject.getInt("number"),
                                        airDate,true);

                                // Stored on the show object; no view is set directly in this
                                // branch.
                                tvShow.setTvShowAirDate(tvShowAirDate);
                            } catch (JSONException e1) {
                            }

                        }else{
                            // Built inside the first response, so it is sent only after that
                            // response arrives without "_embedded".
                            JsonObjectRequest jsonObjectRequestPrevious = new JsonObjectRequest(
                                    Request.Method.GET,
                                    "http://api.tvmaze.com/shows/"+tvShow.getId()+"?embed=previousepisode",
                                    null,
                                    new com.android.volley.Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            if (response.has("_embedded")){
                                                try {
                                                    JSONObject tvShowObject = response.getJSONObject("_embedded");

                                                    JSONObject previousEpisodeObject = tvShowObject.getJSONObject("previousepisode");

                                                    String airDate = previousEpisodeObject.getString("airdate");
                                                    if (previousEpisodeObject.getString("airtime").length() > 2){
                                                        airDate = airDate + "@" + previousEpisodeObject.getString("airtime");
                                                    }

                                                    TvShowAirDate tvShowAirDate = new TvShowAirDate(previousEpisodeObject.getInt("season"),
                                                            previousEpisodeObject.getInt("number"),
                                                            airDate,true);
                                                    // Unlike the next-episode branch, the previous
                                                    // episode is not stored on the show; the views are
                                                    // rewritten directly with last-aired labels.
                                                    updateComingUpTextView(tvShowAirDate);



                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    },
                                    new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }
                                    });

                            jsonObjectRequestPrevious.setShouldCache(true);
                            requestQueue.add(jsonObjectRequestPrevious);
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // setShouldCache lets Volley reuse a stored response when the HTTP cache headers allow it.
        jsonObjectRequest.setShouldCache(true);
        requestQueue.add(jsonObjectRequest);
    }




    /**
     * The background step only queues a Volley request and returns at once. The response arrives
     * on the main thread, where onProgressUpdate is called directly, not through publishProgress,
     * so it may touch views.
     */
    private class LoadTrailer extends AsyncTask<String, String, String>{
        @Override
        protected String  doInBackground(String... strings) {
            // The title is URL-encoded. A title "The Show" gives
            // q=The%20Show+Trailer+US+TvShow. maxResults=1, so only items[0] is read.
            String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=1&type=video&videoDefinition=high&key=YOUR_API_KEY&q="
                    +Uri.encode(currentTvShow.getTitle())+"+Trailer+US+TvShow";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponseObject) {
                            try{
                                // An empty items array makes getJSONObject(0) throw. The
                                // JSONException is caught, no trailer is loaded, and the splash
                                // view stays visible.
                                JSONObject videoIdObject = jsonResponseObject.getJSONArray
                                        ("items").getJSONObject(0).getJSONObject("id");
                                onProgressUpdate(videoIdObject.getString("videoId"));
                            }catch (JSONException e){

                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
            jsonObjectRequest.setShouldCache(true);
            requestQueue.add(jsonObjectRequest);

            return null;
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            WebView displayYoutubeVideo = (WebView) findViewById(R.id.webView);
            displayYoutubeVideo.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            displayYoutubeVideo.getSettings().setJavaScriptEnabled(true);

            // values[0] is the video id from the search response. It is placed into an iframe
            // sized to fill the whole WebView.
            String embeddedUrl = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/"+values[0]
                    +"\" frameborder=\"0\" allowfullscreen></iframe>";

            // This client hides the splash placeholder as soon as the iframe page starts loading.
            displayYoutubeVideo.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    findViewById(R.id.web_splash).setVisibility(View.GONE);
                }
            });
            // loadData renders the HTML string itself; no page URL is fetched first.
            displayYoutubeVideo.loadData(embeddedUrl,"text/html","utf-8");
        }
    }

    /**
     * Turns the next-episode area into a last-aired display. Both labels are retitled, season 3
     * number 7 reads "Season 3 Episode 7", and the airdate, with its optional "@" time, is
     * formatted by Utility.getReadableAirdate.
     */
    private void updateComingUpTextView(TvShowAirDate tvShowAirDate){
        ((TextView)findViewById(R.id.coming_up)).setText("Last Aired Episode ");
        ((TextView)findViewById(R.id.coming_back_in)).setText("Last Aired In ");

        TextView seasonEpisodeTextView = (TextView) findViewById(R.id.detail_tvshow_seasons_episode);

        seasonEpisodeTextView.setText("Season "+tvShowAirDate.getSeason()+ " Episode " +tvShowAirDate.getNumber());
        TextView airdateTextView = (TextView) findViewById(R.id.detail_tvshow_status);
        airdateTextView.setText(Utility.getReadableAirdate(tvShowAirDate.getAirdate()));
    }

    /**
     * Fills in the description and premiere date from tvshow_detail when the show has no usable
     * detail: a null detail, or a description of at most 2 characters. Only the first matching row
     * is read; with no row the detail stays as it was. Only the show object is changed; no view is
     * touched here.
     */
    private class LoadTvShowDetail extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... strings) {

            // getWritableDatabase can do disk work such as creating or upgrading the database;
            // here it runs on the task's background thread.
            sqLiteDatabase = databaseHelper.getWritableDatabase();

            if (currentTvShow.getTvShowDetail() == null){
                Cursor cursor = sqLiteDatabase.rawQuery(
                        "SELECT description,premiere_date FROM tvshow_detail WHERE " +
                                "tvshow_id=?",new String[]{String.valueOf(currentTvShow.getId())});
                if (cursor.getCount()>0){
                    cursor.moveToFirst();
                    currentTvShow.setTvShowDetail(new TvShowDetail(cursor.getString(0), cursor.getString(1)));
                }
                cursor.close();
            }else {
                if (currentTvShow.getTvShowDetail().getDescription().length() <= 2) {
                    Cursor cursor = sqLiteDatabase.rawQuery(
                            "SELECT description,premiere_date FROM tvshow_detail WHERE " +
                                    "tvshow_id=?", new String[]{String.valueOf(currentTvShow.getId())});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        currentTvShow.setTvShowDetail(new TvShowDetail(cursor.getString(0), cursor.getString(1)));
                    }
                    cursor.close();
                }
            }
            return  null;
        }
    }

    /**
     * Gets shows from the current show's network in the background through
     * Utility.getTvShowsFromNetwork, given the network and the current id. In onPostExecute, on
     * the main thread, it shows them in a horizontal RecyclerView.
     */
    private class LoadSameNetworkShows extends AsyncTask<String, String, String>{
        private ArrayList<TvShow> tvShowsFromOneNetwork;
        @Override
        protected String doInBackground(String... strings) {
            tvShowsFromOneNetwork = Utility.getTvShowsFromNetwork(currentTvShow.getNetwork(),currentTvShow.getId());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            TopTvShowsRecyclerAdapter topTvShowsRecyclerAdapter = new TopTvShowsRecyclerAdapter
                    ("calledFromSameNetwork",tvShowsFromOneNetwork);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detail_similartvshows_recyclerview);
            // setHasFixedSize tells the RecyclerView that item changes do not alter its own size,
            // so it can skip a full relayout.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DetailActivity.this,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(linearLayoutManager);

            recyclerView.setAdapter(topTvShowsRecyclerAdapter);

            // Each tap opens a new DetailActivity for the tapped show, picked from the same list
            // the adapter got. No fromMyTvShows extra is set, so that screen starts with the
            // default button icon.
            recyclerView.addOnItemTouchListener(
                    new RecyclerViewItemClickListener(DetailActivity.this, new RecyclerViewItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent i = new Intent(view.getContext(), DetailActivity.class);
                            i.putExtra("tvShow", tvShowsFromOneNetwork.get(position));
                            startActivity(i);
                        }
                    }));
        }
    }
}
