/*
 * Binds a list of shows to RecyclerView rows with a title, a poster loaded through Picasso without
 * resizing, and an "ended" label. The constructor's calledFrom string picks one of two row layouts
 * for every row. Both layouts must contain the three view ids that the holder looks up. The
 * reorder method lets a caller move rows by swapping list entries and reporting the move to the
 * RecyclerView.
 */
package com.daldetor.mytv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetor.mytv.R;
import com.daldetor.mytv.structural.design.TvShow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("ALL")
public class TopTvShowsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Public and kept by reference, so outside code and reorder both change the list this adapter
     * reads.
     */
    public ArrayList<TvShow> tvShowArrayList;
    private String calledFrom;

    public TopTvShowsRecyclerAdapter(String calledFrom, ArrayList<TvShow> tvShowArrayList) {
        this.tvShowArrayList = tvShowArrayList;
        this.calledFrom = calledFrom;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // calledFrom must be non-null because equals is called on it; any value other than
        // "calledFromSameNetwork" picks the top-shows layout.
        if (calledFrom.equals("calledFromSameNetwork")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_same_network, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_top_tvshows, parent, false);
        }


        return new TopTvShowsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        TvShow tvShow = tvShowArrayList.get(position);
        TopTvShowsViewHolder topTvShowsViewHolder = (TopTvShowsViewHolder) holder;

        topTvShowsViewHolder.tvShowTitle.setText(tvShow.getTitle());
        Picasso.with(topTvShowsViewHolder.root.getContext()).load(tvShow.getPoster()).into(topTvShowsViewHolder.tvShowPoster);

        // The label shows only when the last genre entry is "Ended": ["Drama", "Ended"] shows it,
        // while ["Ended", "Drama"], an empty list or a null list hides it. Setting GONE in the
        // else branch also clears a label left over on a recycled row.
        if (tvShow.getGenres() != null && tvShow.getGenres().getGenresList() != null && tvShow.getGenres().getGenresList().size() > 0 && tvShow.getGenres().getGenresList().get(tvShow.getGenres().getGenresList().size() - 1).equals("Ended")) {
            topTvShowsViewHolder.tvShowStatus.setVisibility(View.VISIBLE);
        } else {
            topTvShowsViewHolder.tvShowStatus.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list both yield 0.
        return tvShowArrayList != null && tvShowArrayList.size() > 0 ? tvShowArrayList.size() : 0;
    }


    public void reorder(int oldPosition, int newPosition) {
        // Swapping two entries matches a move only for neighbours such as 2 and 3, so the list and
        // the reported move agree for one-step drags.
        Collections.swap(tvShowArrayList, oldPosition, newPosition);
        this.notifyItemMoved(oldPosition, newPosition);
    }

    private class TopTvShowsViewHolder extends RecyclerView.ViewHolder {

        View root;
        private TextView tvShowTitle;
        private ImageView tvShowPoster;
        private TextView tvShowStatus;

        TopTvShowsViewHolder(View itemView) {
            super(itemView);
            tvShowTitle = (TextView) itemView.findViewById(R.id.top_tvshows_title);
            tvShowPoster = (ImageView) itemView.findViewById(R.id.top_tvshows_poster);
            tvShowStatus = (TextView) itemView.findViewById(R.id.top_tvshows_status);
            root = itemView;
        }

    }
}
