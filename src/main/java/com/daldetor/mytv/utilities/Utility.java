/*
 * Static helpers shared by the screens and the background update: a network check, search and
 * filters over TvShow lists, and handling of airdate strings in "yyyy-MM-dd" or "yyyy-MM-dd@HH:mm"
 * form. The private parseAirdate is the one parser every airdate helper goes through. A string it
 * rejects therefore reads as no date everywhere: it is shown as given, has no days left and gets
 * no alarm. Lists are never changed in place; filters return new lists.
 */
package com.daldetor.mytv.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.broadcastrecievers.NotificationReciever;
import com.daldetor.mytv.singleton.TopTvShowsSingleton;
import com.daldetor.mytv.structural.design.TvShow;
import com.daldetor.mytv.structural.design.TvShowAirDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * One day in milliseconds; the L suffix makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The index of the show with that id in the list, or -1.
     */
    public static int searchListFor(int id, ArrayList<TvShow> tvShows) {
        // A linear scan; with duplicate ids the first index wins.
        for (int i = 0; i < tvShows.size(); i++) {
            if (tvShows.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "date" or "date@time" as a readable date, with the time when given; no date gives "".
     */
    public static String getReadableAirdate(String airdate) {
        Date date = parseAirdate(airdate);
        // A null or unparsable string comes back as it was, or as "" for null.
        if (date == null) {
            return airdate == null ? "" : airdate;
        }
        // Uses the same "@" test as parseAirdate, so a time is shown only when one was parsed; a
        // "yyyy-MM-dd@21:00" value ends with "at 21:00".
        String pattern = airdate.contains("@") ? "EEE, MMM d, yyyy 'at' HH:mm" : "EEE, MMM d, yyyy";
        // Locale.US keeps English day and month names on every device; the time zone is the
        // device's, as in parsing.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The time left until the air date, "" once it has passed: a date without a time passes at
     * the end of that day.
     */
    public static String calculateDaysLeft(String airdate) {
        Date date = parseAirdate(airdate);
        long now = System.currentTimeMillis();
        // A timed airdate passes at its exact time. A date-only airdate parses to midnight and
        // gets one day added, so it counts as upcoming until the next midnight.
        if (date == null || (airdate.contains("@") ? date.getTime() : date.getTime() + DAY) <= now) {
            return "";
        }
        // Counts days between local midnights and rounds, so a 23- or 25-hour day across a clock
        // change still counts as one. Tonight at 21:00 gives 0 ("Today"); any time on the next day
        // gives 1 ("Tomorrow").
        long days = Math.round((startOfDay(date.getTime()) - startOfDay(now)) / (double) DAY);
        if (days == 0) {
            return "Today";
        }
        // Two days or more read as, for example, "3 Days Left".
        return days == 1 ? "Tomorrow" : days + " Days Left";
    }

    /**
     * Sets an alarm at the episode's air date, and time when given; NotificationReciever then
     * names the show and the episode.
     */
    public static void setNotificationFor(TvShow tvShow) {
        TvShowAirDate tvShowAirDate = tvShow.getTvShowAirDate();
        Date date = parseAirdate(tvShowAirDate.getAirdate());
        // A missing or unparsable airdate sets no alarm.
        if (date == null) {
            return;
        }
        Intent intent = new Intent(Application.context, NotificationReciever.class)
                .putExtra("id", tvShow.getId())
                .putExtra("title", tvShow.getTitle())
                .putExtra("episode", "Season " + tvShowAirDate.getSeason() + " Episode " + tvShowAirDate.getNumber());
        // The show id is the request code, so each show has its own PendingIntent. A later call
        // for the same show updates the extras through FLAG_UPDATE_CURRENT, and AlarmManager.set
        // replaces the alarm for an equal PendingIntent. Immutability keeps the extras as they are
        // set here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Application.context, tvShow.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) Application.context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock time and wakes the device. The alarm is inexact on newer
        // Android versions. A date-only airdate fires at its local midnight, and a time already
        // past fires right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    /**
     * A new list with the shows that match: "All" keeps all, "genre" the shows with that tag,
     * "Marvel" the titles that start with "Marvel's", "network" the shows of that network.
     */
    public static ArrayList<TvShow> filterFor(ArrayList<TvShow> tvShows, String filterType, String label) {
        ArrayList<TvShow> filtered = new ArrayList<>();
        for (TvShow tvShow : tvShows) {
            boolean matches;
            // A String switch matches with equals, and a null filterType throws.
            switch (filterType) {
                case "All":
                    matches = true;
                    break;
                case "genre":
                    // Tags are compared exactly, with case.
                    matches = tvShow.getGenres() != null && tvShow.getGenres().getGenresList() != null
                            && tvShow.getGenres().getGenresList().contains(label);
                    break;
                case "Marvel":
                    // The label is ignored for this filter type.
                    matches = tvShow.getTitle().startsWith("Marvel's");
                    break;
                default:
                    // Any other filterType, such as "network", compares the label exactly with the
                    // show's network; a null label throws.
                    matches = label.equals(tvShow.getNetwork());
            }
            if (matches) {
                filtered.add(tvShow);
            }
        }
        return filtered;
    }

    /**
     * The other shows of that network, among the top shows and My Tv Shows.
     */
    public static ArrayList<TvShow> getTvShowsFromNetwork(String network, int id) {
        // Copies the top shows and then the user's shows into a new list, so neither Application
        // list changes.
        ArrayList<TvShow> tvShows = new ArrayList<>(Application.topTvShowArrayList);
        tvShows.addAll(Application.myTvShowArrayList);
        ArrayList<TvShow> sameNetwork = filterFor(tvShows, "network", network);
        // Removes the show that was asked about, so the result holds only other shows; with no
        // match, nothing is removed.
        int index = searchListFor(id, sameNetwork);
        if (index != -1) {
            sameNetwork.remove(index);
        }
        return sameNetwork;
    }

    /**
     * A new list of the top shows whose title holds the query, ignoring case.
     */
    public static ArrayList<TvShow> searchTopTvShowSingletonFor(String query) {
        ArrayList<TvShow> found = new ArrayList<>();
        // Searches the singleton's list, not Application.topTvShowArrayList, and the first call
        // may read the database.
        for (TvShow tvShow : TopTvShowsSingleton.getInstance().getTvShowArrayList()) {
            // Both sides are lower-cased with Locale.US, so "thrones" matches "Game of Thrones",
            // and an empty query matches every title.
            if (tvShow.getTitle().toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))) {
                found.add(tvShow);
            }
        }
        return found;
    }

    private static Date parseAirdate(String airdate) {
        if (airdate == null) {
            return null;
        }
        try {
            // Parses in the device's default time zone. parse needs only a leading match, so any
            // text after the pattern is ignored.
            return new SimpleDateFormat(airdate.contains("@") ? "yyyy-MM-dd@HH:mm" : "yyyy-MM-dd", Locale.US).parse(airdate);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long startOfDay(long time) {
        // Uses the device's time zone, the same zone in which airdates are parsed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
