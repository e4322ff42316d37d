package com.daldetor.mytv.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldetor.mytv.R;
import com.daldetor.mytv.activities.DetailActivity;
import com.daldetor.mytv.activities.SearchActivity;
import com.daldetor.mytv.adapters.TopTvShowsRecyclerAdapter;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.clickhandler.RecyclerViewItemClickListener;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.utilities.FinalConstants;
import com.daldetor.mytv.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A fragment containing a simple view.
 */
public class TopTvShowsFragment extends Fragment {

    private ArrayList<TvShow> tvShowArrayList;
    private TopTvShowsRecyclerAdapter topTvShowsRecyclerAdapter;
    private String calledFrom;

    //static method for instantating an instance of the fragment
    public static TopTvShowsFragment newInstance(String calledFrom, ArrayList<TvShow> tvShowArrayList) {
        TopTvShowsFragment fragment = new TopTvShowsFragment();
        Bundle args = new Bundle();
        args.putString("fragmentCalledFrom", calledFrom);
        fragment.setArguments(args);
        Collections.shuffle(tvShowArrayList);
        fragment.tvShowArrayList = tvShowArrayList;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments calledFrom stays null and createMassFilterButtons fails on equals, so
        // instances must come from newInstance.
        if (getArguments() != null)
            calledFrom = getArguments().getString("fragmentCalledFrom");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_tv_shows, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.top_tvshows_recyclerview);

        // A fragment that the system recreates comes without the list: it is the shared one that
        // its screen gave.
        if (tvShowArrayList == null)
            tvShowArrayList = calledFrom.equals("calledFromSearch") ? SearchActivity.searchResults : Application.topTvShowArrayList;
        // The adapter always gets "calledFromTopTvShows", whichever screen created the fragment.
        topTvShowsRecyclerAdapter = new TopTvShowsRecyclerAdapter("calledFromTopTvShows",tvShowArrayList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(topTvShowsRecyclerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        //Handle on click events for each TV SHOW displayed on the TOP TV SHOWS Fragment
        recyclerView.addOnItemTouchListener(
                new RecyclerViewItemClickListener(getContext(), new RecyclerViewItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(getContext(), DetailActivity.class);
                        // Position indexes tvShowArrayList; FilterTopTvShows points the adapter at
                        // the same filtered list, which keeps click positions matching what is
                        // shown.
                        i.putExtra("tvShow", tvShowArrayList.get(position));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            final ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    view.findViewById(R.id.top_tvshows_poster),
                                    "sharedTransition");
                            startActivity(i, optionsCompat.toBundle());
                        } else {
                            startActivity(i);
                        }
                    }
                })
        );

        //Add Mass Filter Buttons
        createMassFilterButtons(savedInstanceState, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //If data set changed (user has added/removed a new tv show object),update tv poster recycler view
        if (Application.datasetChanged) {
            topTvShowsRecyclerAdapter.notifyDataSetChanged();
            // Clearing the shared flag here means a screen that checks it afterwards sees no
            // change.
            Application.datasetChanged=false;
        }
    }

    /**
     * Populates and dynamically creates buttons for filtering TV Shows
     *
     * @param savedInstanceState stored stated for creating LayoutInflater
     * @param view root view holding the filter container
     */
    private void createMassFilterButtons(Bundle savedInstanceState, View view) {
        ViewGroup viewGroup = view.findViewById(R.id.filter_container);

        // Search results get no filter buttons, so filtering only runs on the top shows screen.
        if (calledFrom.equals("calledFromSearch"))
            viewGroup.setVisibility(View.GONE);
        else {
            //add buttons for filter
            Button filterButtonGenerated;

            for (int i = 0; i < FinalConstants.filterModes.length; i++) {
                filterButtonGenerated = (Button) getLayoutInflater(savedInstanceState)
                        .inflate(R.layout.custom_round_button, viewGroup, false);
                // The button text is the filter key: FilterTopTvShows switches on it, so each
                // entry in filterModes must match a case there or be a network name.
                filterButtonGenerated.setText(FinalConstants.filterModes[i]);
                viewGroup.addView(filterButtonGenerated);
            }

            //set on click listeners for each button
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                View filterButton = viewGroup.getChildAt(j);
                if (filterButton instanceof Button) {
                    filterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FilterTopTvShows(view);
                        }
                    });
                }
            }
        }
    }

    /**
     * Filter Tv Shows by selected From button
     *
     * @param view button
     */
    private void FilterTopTvShows(View view) {

        if (calledFrom.equals("calledFromSearch"))
            topTvShowsRecyclerAdapter.tvShowArrayList = SearchActivity.searchResults;
        else
            topTvShowsRecyclerAdapter.tvShowArrayList=Application.topTvShowArrayList;

        // filter type needed to determine genre , network or special case (Marvel's)
        String filterType = "network";
        // Labels map to a filter type: "All" stays "All", a listed genre gives "genre", "Marvel's"
        // gives "Marvel", and any other label, such as a network name, stays "network". Filtering
        // always starts from Application.topTvShowArrayList, so one filter replaces the last
        // instead of narrowing it.
        switch (((Button) view).getText().toString()) {
            case "All":
                filterType = "All";
                break;
            case "Drama":
            case "Ended":
            case "Action":
            case "Espionage":
            case "Crime":
            case "Mystery":
            case "Thriller":
            case "Science-Fiction":
            case "Romance":
            case "Horror":
            case "Fantasy":
            case "Family":
            case "Music":
            case "War":
            case "Supernatural":
            case "Adventure":
            case "Comedy":
                filterType = "genre";
                break;
            case "Marvel's":
                filterType = "Marvel";
                break;
        }

        //filter tv shows by network or genre
        tvShowArrayList = Utility.filterFor(Application.topTvShowArrayList, filterType, (((Button) view).getText().toString()));

        //change data set for adapter
        topTvShowsRecyclerAdapter.tvShowArrayList = tvShowArrayList;

        //update recycler view
        topTvShowsRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Redraws with the adapter's current list; the list reference itself is not replaced.
     */
    public void UpdateAdapter(){
        topTvShowsRecyclerAdapter.notifyDataSetChanged();
    }
}
