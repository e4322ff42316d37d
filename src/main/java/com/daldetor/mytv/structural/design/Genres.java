/*
 * Wraps a show's tag list and renders it for display, joined with a comma and a space; for
 * example, [Drama, Crime] gives "Drama, Crime".
 */
package com.daldetor.mytv.structural.design;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The tags of a show: its genres, with "Ended" last for shows that ended.
 */
public class Genres {

    private ArrayList<String> genresList;

    public Genres(ArrayList<String> genresList) {
        this.genresList = genresList;
    }

    public ArrayList<String> getGenresList() {
        return genresList;
    }

    public String getFormatedGenres() {
        // An empty list gives an empty string.
        return TextUtils.join(", ", genresList);
    }
}
