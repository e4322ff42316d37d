/*
 * Holds a show's description and premiere date as they are stored, and turns the description into
 * styled text for display.
 */
package com.daldetor.mytv.structural.design;

import android.text.Html;
import android.text.Spanned;

/**
 * The stored description, in HTML, and the premiere date of a show.
 */
public class TvShowDetail {

    private String description;
    private String premiereDate;

    public TvShowDetail(String description, String premiereDate) {
        this.description = description;
        this.premiereDate = premiereDate;
    }

    public String getDescription() {
        return description;
    }

    public String getPremiereDate() {
        return premiereDate;
    }

    public Spanned getHtmlDescription() {
        // Parses the HTML on every call with the one-argument Html.fromHtml; the result is not
        // cached.
        return Html.fromHtml(description);
    }
}
