/*
 * Holds a next episode's season, number and air date string, plus the flag that decides whether
 * the background update fetches it again.
 */
package com.daldetor.mytv.structural.design;

/**
 * An episode's air date. The airdate is "date" or "date@time"; upToDate marks whether it still
 * needs a refresh from the listings API.
 */
public class TvShowAirDate {

    private int season;
    private int number;
    private String airdate;
    /**
     * Set to true once the data comes from the listings API; the background update skips shows
     * where it is true.
     */
    private boolean upToDate;

    public TvShowAirDate(int season, int number, String airdate, boolean upToDate) {
        this.season = season;
        this.number = number;
        this.airdate = airdate;
        this.upToDate = upToDate;
    }

    public int getSeason() {
        return season;
    }

    public int getNumber() {
        return number;
    }

    public String getAirdate() {
        return airdate;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * Only this flag can change after construction; the season, number and airdate are fixed.
     */
    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
}
