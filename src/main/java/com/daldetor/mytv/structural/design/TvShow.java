/*
 * Carries one show between screens and to data binding. The four constructor fields are always
 * set; genres, detail and air date are filled in later and may be null. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, with each optional part behind
 * a 0/1 presence flag. Only the air date and detail setters notify bindings.
 */
package com.daldetor.mytv.structural.design;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import com.daldetor.mytv.BR;

import java.util.ArrayList;

/**
 * A TV show. Parcelable, so intents carry it, and observable, so the detail screen's bindings
 * redraw when its air date or detail changes.
 */
public class TvShow extends BaseObservable implements Parcelable {

    private int id;
    private String title;
    private String poster;
    private String network;
    /**
     * Stays null until readTvShows or another caller sets it.
     */
    private Genres genres;
    private TvShowDetail tvShowDetail;
    private TvShowAirDate tvShowAirDate;

    public TvShow(int id, String title, String poster, String network) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.network = network;
    }

    /**
     * Reads in writeToParcel's exact order: the four fixed fields first, then for each optional
     * part a flag, where 1 means its values follow.
     */
    private TvShow(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
        if (in.readInt() == 1) {
            // A Genres with a null list was written as an empty list, so it comes back with an
            // empty list, not null.
            genres = new Genres(in.createStringArrayList());
        }
        if (in.readInt() == 1) {
            tvShowDetail = new TvShowDetail(in.readString(), in.readString());
        }
        if (in.readInt() == 1) {
            // Java evaluates arguments left to right, which keeps these reads in the write order
            // of season, number, airdate and then the flag, where 1 means up to date.
            tvShowAirDate = new TvShowAirDate(in.readInt(), in.readInt(), in.readString(), in.readInt() == 1);
        }
    }

    public static final Creator<TvShow> CREATOR = new Creator<TvShow>() {
        @Override
        public TvShow createFromParcel(Parcel in) {
            return new TvShow(in);
        }

        @Override
        public TvShow[] newArray(int size) {
            return new TvShow[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(poster);
        dest.writeString(network);
        // The presence flag lets a null optional part come back as null.
        dest.writeInt(genres == null ? 0 : 1);
        if (genres != null) {
            dest.writeStringList(genres.getGenresList() == null ? new ArrayList<String>() : genres.getGenresList());
        }
        dest.writeInt(tvShowDetail == null ? 0 : 1);
        if (tvShowDetail != null) {
            dest.writeString(tvShowDetail.getDescription());
            dest.writeString(tvShowDetail.getPremiereDate());
        }
        dest.writeInt(tvShowAirDate == null ? 0 : 1);
        if (tvShowAirDate != null) {
            dest.writeInt(tvShowAirDate.getSeason());
            dest.writeInt(tvShowAirDate.getNumber());
            dest.writeString(tvShowAirDate.getAirdate());
            dest.writeInt(tvShowAirDate.isUpToDate() ? 1 : 0);
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getNetwork() {
        return network;
    }

    public Genres getGenres() {
        return genres;
    }

    /**
     * Unlike the detail and air date setters, this one sends no change notification, so bound
     * views are not redrawn by it.
     */
    public void setGenres(Genres genres) {
        this.genres = genres;
    }

    public TvShowDetail getTvShowDetail() {
        return tvShowDetail;
    }

    public void setTvShowDetail(TvShowDetail tvShowDetail) {
        this.tvShowDetail = tvShowDetail;
        // Tells bindings that listen on BR.tvShowDetail to redraw from the new detail.
        notifyPropertyChanged(BR.tvShowDetail);
    }

    public TvShowAirDate getTvShowAirDate() {
        return tvShowAirDate;
    }

    public void setTvShowAirDate(TvShowAirDate tvShowAirDate) {
        this.tvShowAirDate = tvShowAirDate;
        // Tells bindings that listen on BR.tvShowAirDate to redraw from the new air date.
        notifyPropertyChanged(BR.tvShowAirDate);
    }
}
