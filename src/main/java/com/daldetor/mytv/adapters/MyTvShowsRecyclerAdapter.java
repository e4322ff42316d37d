/*
 * Binds the user's followed TV shows to RecyclerView rows, each showing the title, the network, a
 * poster and next-episode details. Rows are made by inflating one layout and caching its views in
 * a private holder. They are then filled in onBindViewHolder from the list passed to the
 * constructor. The adapter keeps that list rather than a copy, so the caller's later changes
 * appear after a notify call. Binding can also clear a show's up-to-date flag inside that same
 * list.
 */
package com.daldetor.mytv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.mytv.R;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.utilities.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyTvShowsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position; when it is null the adapter reports no rows.
     */
    private ArrayList<TvShow> tvShowsCollection;

    /**
     * Read once when the class loads, through Application.context, so Application.onCreate must
     * have run before this adapter is first used. getDimension returns pixels as a float, which
     * the cast truncates, e.g. 120.7 becomes 120.
     */
    private static int imageWidth = (int) Application.context.getResources().getDimension(R.dimen.image_width);
    private static int imageHeight = (int) Application.context.getResources().getDimension(R.dimen.image_height);

    public MyTvShowsRecyclerAdapter(ArrayList<TvShow> tvShowsCollection) {
        this.tvShowsCollection = tvShowsCollection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_my_tvshows, parent, false);
        return new MyTvShowsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TvShow tvShow = tvShowsCollection.get(position);
        MyTvShowsViewHolder myTvShowsViewHolder = (MyTvShowsViewHolder) holder;

        myTvShowsViewHolder.tvShowTitle.setText(tvShow.getTitle());
        myTvShowsViewHolder.tvShowNetwork.setText(tvShow.getNetwork());

        // Picasso allows centerCrop only after resize, so the poster is scaled to cover the fixed
        // width and height and the overflow is cut off.
        Picasso.with(myTvShowsViewHolder.root.getContext()).load(tvShow.getPoster()).resize(imageWidth, imageHeight).centerCrop().into(myTvShowsViewHolder.tvShowPoster);


        // Next-episode details are shown only when an air date exists and is flagged up to date; a
        // missing date or a cleared flag falls through to the placeholder texts.
        if (tvShow.getTvShowAirDate() != null && tvShow.getTvShowAirDate().isUpToDate()) {
            String daysLeft = Utility.calculateDaysLeft(tvShow.getTvShowAirDate().getAirdate());

            // An empty result clears the flag on the shared model, so later binds of this row take
            // the "n/a" branch; this bind shows the same placeholders.
            if (daysLeft.length() == 0) {
                tvShow.getTvShowAirDate().setUpToDate(false);
                myTvShowsViewHolder.tvShowAirdate.setText("n/a");
                myTvShowsViewHolder.tvShowSeasonEpisode.setText("n/a");
                myTvShowsViewHolder.tvShowDaysLeft.setText("...");
            } else {
                myTvShowsViewHolder.tvShowAirdate.setText(Utility.getReadableAirdate(tvShow.getTvShowAirDate().getAirdate()));
                // Builds text such as "Season 3 | Episode 7" from the air date's season and
                // number.
                myTvShowsViewHolder.tvShowSeasonEpisode.setText("Season " + tvShow.getTvShowAirDate().getSeason() + " | Episode " + tvShow.getTvShowAirDate().getNumber());
                myTvShowsViewHolder.tvShowDaysLeft.setText(daysLeft);
            }

        } else {

            myTvShowsViewHolder.tvShowAirdate.setText("n/a");
            myTvShowsViewHolder.tvShowSeasonEpisode.setText("n/a");
            myTvShowsViewHolder.tvShowDaysLeft.setText("...");

        }

    }


    @Override
    public int getItemCount() {
        return tvShowsCollection == null ? 0 : tvShowsCollection.size();
    }


    /**
     * Holds a row's views, found once per inflated row so that each bind does not search the view
     * tree again.
     */
    private class MyTvShowsViewHolder extends RecyclerView.ViewHolder {

        View root;
        private TextView tvShowTitle;
        private TextView tvShowAirdate;
        private TextView tvShowSeasonEpisode;
        private TextView tvShowNetwork;
        private ImageView tvShowPoster;
        private TextView tvShowDaysLeft;

        MyTvShowsViewHolder(View itemView) {
            super(itemView);
            tvShowTitle = (TextView) itemView.findViewById(R.id.tvshow_title);
            tvShowAirdate = (TextView) itemView.findViewById(R.id.tvshow_airdate);
            tvShowSeasonEpisode = (TextView) itemView.findViewById(R.id.tvshow_season_episode);
            tvShowNetwork = (TextView) itemView.findViewById(R.id.tvshow_network);
            tvShowPoster = (ImageView) itemView.findViewById(R.id.tvshow_poster);
            tvShowDaysLeft = (TextView) itemView.findViewById(R.id.tvshow_daysleft);
            // Kept so onBindViewHolder can get a Context for Picasso.
            root = itemView;
        }

    }
}
