package com.daldetor.mytv;

import android.os.Parcel;

import com.daldetor.mytv.structural.design.Genres;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;
import com.daldetor.mytv.utilities.Utility;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilityTest extends AppTestCase {

    private static String inDays(int days, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void readableAirdateTakesADateWithOrWithoutTimeAndNothing() {
        assertEquals("Thu, Jan 14, 2027", Utility.getReadableAirdate("2027-01-14"));
        assertEquals("Thu, Jan 14, 2027 at 21:00", Utility.getReadableAirdate("2027-01-14@21:00"));
        assertEquals("", Utility.getReadableAirdate(null));
        assertEquals("", Utility.getReadableAirdate(""));
    }

    @Test
    public void daysLeftCountsToTheAirdateAndIsEmptyOnceItPassed() {
        assertEquals("", Utility.calculateDaysLeft(inDays(-1, "yyyy-MM-dd")));
        assertEquals("", Utility.calculateDaysLeft(inDays(0, "yyyy-MM-dd@HH:mm").substring(0, 11) + "00:00"));
        assertEquals("Today", Utility.calculateDaysLeft(inDays(0, "yyyy-MM-dd")));
        assertEquals("Tomorrow", Utility.calculateDaysLeft(inDays(1, "yyyy-MM-dd") + "@23:59"));
        assertEquals("10 Days Left", Utility.calculateDaysLeft(inDays(10, "yyyy-MM-dd")));
    }

    @Test
    public void aShowCrossesAParcelWhole() {
        TvShow show = new TvShow(67, "Grey's Anatomy", "http://poster/67.jpg", "ABC");
        show.setGenres(new Genres(new ArrayList<>(Arrays.asList("Drama", "Romance"))));
        show.setTvShowAirDate(new TvShowAirDate(23, 9, "2027-01-14@21:00", true));
        Parcel parcel = Parcel.obtain();
        show.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TvShow copy = TvShow.CREATOR.createFromParcel(parcel);
        assertEquals("67 Grey's Anatomy http://poster/67.jpg ABC [Drama, Romance]", copy.getId() + " " + copy.getTitle() + " "
                + copy.getPoster() + " " + copy.getNetwork() + " " + copy.getGenres().getGenresList());
        assertEquals("23 9 2027-01-14@21:00 true", copy.getTvShowAirDate().getSeason() + " " + copy.getTvShowAirDate().getNumber()
                + " " + copy.getTvShowAirDate().getAirdate() + " " + copy.getTvShowAirDate().isUpToDate());
        assertNull(copy.getTvShowDetail());
    }
}
