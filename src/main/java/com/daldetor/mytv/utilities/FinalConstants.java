/*
 * Holds a single fixed array of labels.
 */
package com.daldetor.mytv.utilities;

/**
 * Labels of the filter buttons above the top shows: "All", the genres, "Marvel's" and the networks.
 */
public final class FinalConstants {

    /**
     * Index 0 is "All". Utility.filterFor decides how a label matches from the filter type passed
     * with it, not from the label's place in this array.
     */
    public static final String[] filterModes = {"All", "Drama", "Ended", "Action", "Espionage", "Crime", "Mystery",
            "Thriller", "Science-Fiction", "Romance", "Horror", "Fantasy", "Family", "Music", "War", "Supernatural",
            "Adventure", "Comedy", "Marvel's", "HBO", "Netflix", "ABC", "AMC", "The CW", "FX", "FOX"};
}
