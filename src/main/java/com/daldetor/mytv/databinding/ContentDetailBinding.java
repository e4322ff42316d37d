/*
 * Binds a TvShow object to the detail screen's text views: title, network, genres, premiere date,
 * description, next episode and status. A setter or property-change callback ORs input bits into
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits under the
 * lock, derives condition bits in a local copy, and writes only the views whose source bits were
 * set. The static inflate and bind methods build the object over the content_detail layout, and
 * the constructor ends with invalidateAll so the first pass fills every view. After construction
 * mDirtyFlags is read and written only inside synchronized(this) blocks, because setters and the
 * binding pass may run on different threads.
 */
package com.daldetor.mytv.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.daldetor.mytv.BR;
import com.daldetor.mytv.R;
import com.daldetor.mytv.utilities.Utility;

public class ContentDetailBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that have an id but no binding expression to slots 9 to 20 of the
     * bindings array; slots 0 to 8 hold the views that carry expressions, whose tags the
     * constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.detail_constraintlayout, 9);
        sViewsWithIds.put(R.id.detail_description_layout, 10);
        sViewsWithIds.put(R.id.more_button, 11);
        sViewsWithIds.put(R.id.first_separator, 12);
        sViewsWithIds.put(R.id.detail_table_layout, 13);
        sViewsWithIds.put(R.id.coming_up, 14);
        sViewsWithIds.put(R.id.coming_back_in, 15);
        sViewsWithIds.put(R.id.second_separator, 16);
        sViewsWithIds.put(R.id.webView, 17);
        sViewsWithIds.put(R.id.web_splash, 18);
        sViewsWithIds.put(R.id.third_separator, 19);
        sViewsWithIds.put(R.id.detail_similartvshows_recyclerview, 20);
    }

    // views
    public final android.widget.TextView comingBackIn;
    public final android.widget.TextView comingUp;
    public final android.support.constraint.ConstraintLayout detailConstraintlayout;
    public final android.support.constraint.ConstraintLayout detailDescriptionLayout;
    public final android.support.v7.widget.RecyclerView detailSimilartvshowsRecyclerview;
    public final android.widget.TableLayout detailTableLayout;
    public final android.widget.TextView detailTvshowDescription;
    public final android.widget.TextView detailTvshowGenres;
    public final android.widget.TextView detailTvshowNetwork;
    public final android.widget.TextView detailTvshowSeasonsEpisode;
    public final android.widget.TextView detailTvshowStartedIn;
    public final android.widget.TextView detailTvshowStatus;
    public final android.widget.TextView detailTvshowTitle;
    public final android.widget.RelativeLayout firstSeparator;
    /**
     * Root NestedScrollView in slot 0; it has no id, so it stays private and gets no public field.
     */
    private final android.support.v4.widget.NestedScrollView mboundView0;
    public final android.widget.Button moreButton;
    public final android.widget.RelativeLayout secondSeparator;
    public final android.widget.TextView similarText;
    public final android.widget.RelativeLayout thirdSeparator;
    public final android.widget.ImageView webSplash;
    public final android.webkit.WebView webView;
    // variables
    private com.daldetor.mytv.structural.design.TvShow mTvshow;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x8. Only
     * the low four bits (show, detail, air date, invalidate all) are stored here; the higher bits
     * listed in the flag mapping at the end exist only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ContentDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; only the tvshow object is observed, in
        // slot 0.
        super(bindingComponent, root, 1);
        // 21 slots cover indices 0 to 20, matching the highest index put into sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.comingBackIn = (android.widget.TextView) bindings[15];
        this.comingUp = (android.widget.TextView) bindings[14];
        this.detailConstraintlayout = (android.support.constraint.ConstraintLayout) bindings[9];
        this.detailDescriptionLayout = (android.support.constraint.ConstraintLayout) bindings[10];
        this.detailSimilartvshowsRecyclerview = (android.support.v7.widget.RecyclerView) bindings[20];
        this.detailTableLayout = (android.widget.TableLayout) bindings[13];
        this.detailTvshowDescription = (android.widget.TextView) bindings[2];
        // Clears the tag the layout placed on each bound view so it is not mistaken for a binding
        // tag later.
        this.detailTvshowDescription.setTag(null);
        this.detailTvshowGenres = (android.widget.TextView) bindings[5];
        this.detailTvshowGenres.setTag(null);
        this.detailTvshowNetwork = (android.widget.TextView) bindings[3];
        this.detailTvshowNetwork.setTag(null);
        this.detailTvshowSeasonsEpisode = (android.widget.TextView) bindings[6];
        this.detailTvshowSeasonsEpisode.setTag(null);
        this.detailTvshowStartedIn = (android.widget.TextView) bindings[4];
        this.detailTvshowStartedIn.setTag(null);
        this.detailTvshowStatus = (android.widget.TextView) bindings[7];
        this.detailTvshowStatus.setTag(null);
        this.detailTvshowTitle = (android.widget.TextView) bindings[1];
        this.detailTvshowTitle.setTag(null);
        this.firstSeparator = (android.widget.RelativeLayout) bindings[12];
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.moreButton = (android.widget.Button) bindings[11];
        this.secondSeparator = (android.widget.RelativeLayout) bindings[16];
        this.similarText = (android.widget.TextView) bindings[8];
        this.similarText.setTag(null);
        this.thirdSeparator = (android.widget.RelativeLayout) bindings[19];
        this.webSplash = (android.widget.ImageView) bindings[18];
        this.webView = (android.webkit.WebView) bindings[17];
        // Ties this binding to the root view so it can later be looked up from the view.
        setRootTag(root);
        // Schedules the first full pass; without it no text view would be filled until a show is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the initial all-ones value, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.tvshow :
                setTvshow((com.daldetor.mytv.structural.design.TvShow) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    public void setTvshow(com.daldetor.mytv.structural.design.TvShow tvshow) {
        // Moves observation in slot 0 to the new object so its property changes reach
        // onFieldChange with localFieldId 0; passing null drops observation and the views show the
        // empty defaults.
        updateRegistration(0, tvshow);
        this.mTvshow = tvshow;
        synchronized(this) {
            // Bit 0x1 is inside all three group masks, so setting a show refreshes every bound
            // text view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tvshow);
        super.requestRebind();
    }
    public com.daldetor.mytv.structural.design.TvShow getTvshow() {
        return mTvshow;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTvshow((com.daldetor.mytv.structural.design.TvShow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTvshow(com.daldetor.mytv.structural.design.TvShow tvshow, int fieldId) {
        switch (fieldId) {
            // BR._all is a change of the whole object and is treated like setting a new show.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // air date changed
            case BR.tvShowAirDate: {
                synchronized(this) {
                        // 0x4 falls only inside mask 0xd, so the pass refreshes just the episode
                        // and status views.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // detail changed
            case BR.tvShowDetail: {
                synchronized(this) {
                        // 0x2 falls only inside mask 0xb, so the pass refreshes just the
                        // description and premiere-date views.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        // Changes to any other property id are ignored and trigger no rebind, so title, network
        // and genres refresh only through BR._all, setTvshow() or invalidateAll().
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot and clears the shared flags in one locked step; a change arriving
        // during the pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null, false, 0) are what reach the views whenever the show or one of its
        // parts is null.
        java.lang.String tvshowGenresFormatedGenres = null;
        java.lang.String tvshowTvShowDetailHtmlDescriptionString = null;
        android.text.Spanned tvshowTvShowDetailHtmlDescription = null;
        java.lang.String tvshowTvShowDetailDescription = null;
        java.lang.String seasonEpisode = null;
        java.lang.String seasonEpisodeText = null;
        com.daldetor.mytv.structural.design.TvShowDetail tvshowTvShowDetail = null;
        boolean tvshowTvShowDetailNotNull = false;
        int tvshowTvShowAirDateSeason = 0;
        int tvshowTvShowAirDateNumber = 0;
        java.lang.String tvshowNetwork = null;
        java.lang.String fromTvshowNetwork = null;
        java.lang.String tvshowTvShowDetailPremiereDate = null;
        java.lang.String readablePremiereDate = null;
        java.lang.String tvshowTitle = null;
        boolean tvshowTvShowDetailDescriptionNotNull = false;
        com.daldetor.mytv.structural.design.TvShow tvshow = mTvshow;
        com.daldetor.mytv.structural.design.Genres genres = null;
        boolean tvshowTvShowAirDateUpToDate = false;
        boolean tvshowTvShowAirDateNotUpToDate = false;
        boolean tvshowTvShowAirDateIsUpToDate = false;
        boolean tvshowTvShowAirDateIsNull = false;
        boolean tvshowTvShowAirDateNotNull = false;
        boolean tvshowTvShowAirDateIsNullOrNotUpToDate = false;
        boolean tvshowTvShowAirDateNotNullAndIsUpToDate = false;
        boolean tvshowTvShowDetailNotNullAndDescriptionNotNull = false;
        com.daldetor.mytv.structural.design.TvShowAirDate tvshowTvShowAirDate = null;
        java.lang.String tvshowTvShowAirDateAirdate = null;
        java.lang.String readableAirdate = null;
        java.lang.String statusText = null;
        java.lang.String descriptionText = null;

        // 0xf is the union of the four input bits; with none set nothing is recomputed and no view
        // is touched.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0x9 means a new show or invalidate-all, the only triggers for title, network, genres
            // and the "From" line.
            if ((dirtyFlags & 0x9L) != 0) {
                if (tvshow != null) {
                    tvshowNetwork = tvshow.getNetwork();
                    genres = tvshow.getGenres();
                    tvshowTitle = tvshow.getTitle();
                }
                // Built even when the network is null, in which case StringBuilder appends the
                // literal text null, giving "From null".
                fromTvshowNetwork = new StringBuilder().append("From ").append(tvshowNetwork).toString();
                if (genres != null) {
                    tvshowGenresFormatedGenres = genres.getFormatedGenres();
                }
            }
            // 0xd means a new show, an air-date change or invalidate-all.
            if ((dirtyFlags & 0xdL) != 0) {
                if (tvshow != null) {
                    tvshowTvShowAirDate = tvshow.getTvShowAirDate();
                }
                tvshowTvShowAirDateIsNull = (tvshowTvShowAirDate) == (null);
                tvshowTvShowAirDateNotNull = (tvshowTvShowAirDate) != (null);
                if ((dirtyFlags & 0xdL) != 0) {
                    // Bits 0x80 and 0x40 record whether the air date is missing; 0x40 later gates
                    // the not-up-to-date check.
                    if (tvshowTvShowAirDateIsNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    // Bits 0x8000 and 0x4000 repeat the same null test; 0x8000 gates the separate
                    // up-to-date read used for the status text.
                    if (tvshowTvShowAirDateNotNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // 0xb means a new show, a detail change or invalidate-all.
            if ((dirtyFlags & 0xbL) != 0) {
                if (tvshow != null) {
                    tvshowTvShowDetail = tvshow.getTvShowDetail();
                }
                if (tvshowTvShowDetail != null) {
                    tvshowTvShowDetailPremiereDate = tvshowTvShowDetail.getPremiereDate();
                }
                tvshowTvShowDetailNotNull = (tvshowTvShowDetail) != (null);
                if ((dirtyFlags & 0xbL) != 0) {
                    if (tvshowTvShowDetailNotNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // Called even when there is no detail, passing a null premiere date; its result
                // goes unchanged to the started-in view.
                readablePremiereDate = Utility.getReadableAirdate(tvshowTvShowDetailPremiereDate);
            }
        }

            // Set only when the air date exists, so isUpToDate is never called on null; when it is
            // missing this stays false and the null branch below decides instead.
            if ((dirtyFlags & 0x40L) != 0) {
                    if (tvshowTvShowAirDate != null) {
                        tvshowTvShowAirDateUpToDate = tvshowTvShowAirDate.isUpToDate();
                    }
                    tvshowTvShowAirDateNotUpToDate = !tvshowTvShowAirDateUpToDate;
            }
            // The description is read only when the detail exists; otherwise its not-null flag
            // stays false.
            if ((dirtyFlags & 0x20L) != 0) {
                    if (tvshowTvShowDetail != null) {
                        tvshowTvShowDetailDescription = tvshowTvShowDetail.getDescription();
                    }
                    tvshowTvShowDetailDescriptionNotNull = (tvshowTvShowDetailDescription) != (null);
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                    if (tvshowTvShowAirDate != null) {
                        tvshowTvShowAirDateIsUpToDate = tvshowTvShowAirDate.isUpToDate();
                    }
            }
        if ((dirtyFlags & 0xbL) != 0) {
                // Yields true only when both the detail and its description are non-null; this
                // selects bit 0x800 (show description) or 0x400 (show empty text).
                if (tvshowTvShowDetailNotNull) {
                    tvshowTvShowDetailNotNullAndDescriptionNotNull = tvshowTvShowDetailDescriptionNotNull;
                }
                else {
                    tvshowTvShowDetailNotNullAndDescriptionNotNull = false;
                }
            if ((dirtyFlags & 0xbL) != 0) {
                if (tvshowTvShowDetailNotNullAndDescriptionNotNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

            // Example: air date present but not up to date gives IsNullOrNotUpToDate true and
            // NotNullAndIsUpToDate false, selecting 0x200 and 0x1000, so both the episode and
            // status views show "N/A". Present and up to date selects 0x100 and 0x2000 instead.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (tvshowTvShowAirDateIsNull) {
                        tvshowTvShowAirDateIsNullOrNotUpToDate = true;
                    }
                    else {
                        tvshowTvShowAirDateIsNullOrNotUpToDate = tvshowTvShowAirDateNotUpToDate;
                    }
                    if (tvshowTvShowAirDateNotNull) {
                        tvshowTvShowAirDateNotNullAndIsUpToDate = tvshowTvShowAirDateIsUpToDate;
                    }
                    else {
                        tvshowTvShowAirDateNotNullAndIsUpToDate = false;
                    }
                if((dirtyFlags & 0xdL) != 0) {
                    if(tvshowTvShowAirDateIsNullOrNotUpToDate) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xdL) != 0) {
                    if(tvshowTvShowAirDateNotNullAndIsUpToDate) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
        // Example: season 3, number 7 yields "Season 3 Episode 7"; it is only built when the air
        // date exists and is up to date.
        if ((dirtyFlags & 0x100L) != 0) {
                if (tvshowTvShowAirDate != null) {
                    tvshowTvShowAirDateNumber = tvshowTvShowAirDate.getNumber();
                    tvshowTvShowAirDateSeason = tvshowTvShowAirDate.getSeason();
                }
                java.lang.String seasonText = new StringBuilder().append("Season ").append(tvshowTvShowAirDateSeason).toString();
                java.lang.String seasonEpisodePrefix = new StringBuilder().append(seasonText).append(" Episode ").toString();
                seasonEpisode = new StringBuilder().append(seasonEpisodePrefix).append(tvshowTvShowAirDateNumber).toString();
        }
        // Formats the air date only in the present-and-up-to-date case; otherwise the status text
        // is "N/A" and no formatting call is made.
        if ((dirtyFlags & 0x2000L) != 0) {
                if (tvshowTvShowAirDate != null) {
                    tvshowTvShowAirDateAirdate = tvshowTvShowAirDate.getAirdate();
                }
                readableAirdate = Utility.getReadableAirdate(tvshowTvShowAirDateAirdate);
        }
        // The Spanned is turned into a plain String through String.valueOf; a null from
        // getHtmlDescription would become the text null.
        if ((dirtyFlags & 0x800L) != 0) {
                if (tvshowTvShowDetail != null) {
                    tvshowTvShowDetailHtmlDescription = tvshowTvShowDetail.getHtmlDescription();
                }
                tvshowTvShowDetailHtmlDescriptionString = String.valueOf(tvshowTvShowDetailHtmlDescription);
        }
        // Chooses the episode and status strings from the bits set above; both checks use values
        // computed under the same 0xd mask, so they are always in step.
        if ((dirtyFlags & 0xdL) != 0) {
                if (tvshowTvShowAirDateIsNullOrNotUpToDate) {
                    seasonEpisodeText = "N/A";
                }
                else {
                    seasonEpisodeText = seasonEpisode;
                }
                if (tvshowTvShowAirDateNotNullAndIsUpToDate) {
                    statusText = readableAirdate;
                }
                else {
                    statusText = "N/A";
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
                // An empty string, not null, clears the description view when there is no text to
                // show.
                if (tvshowTvShowDetailNotNullAndDescriptionNotNull) {
                    descriptionText = tvshowTvShowDetailHtmlDescriptionString;
                }
                else {
                    descriptionText = "";
                }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            // Writes happen only after every value is computed, and each group writes only when
            // its mask matched, so views whose inputs did not change keep their current text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowDescription, descriptionText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowStartedIn, readablePremiereDate);
        }
        // Title, network, genres and the "From" line depend only on the show itself, not on the
        // detail or air date.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowGenres, tvshowGenresFormatedGenres);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowNetwork, tvshowNetwork);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowTitle, tvshowTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.similarText, fromTvshowNetwork);
        }
        // Episode and status are written together because both derive from the same air-date
        // object.
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowSeasonsEpisode, seasonEpisodeText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailTvshowStatus, statusText);
        }
    }
    // things that can be used outside the binding lib
    public static ContentDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the overload taking a component does the inflation.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout by id, optionally attaching it to root, and returns
        // the binding created for it.
        return android.databinding.DataBindingUtil.<ContentDetailBinding>inflate(inflater, R.layout.content_detail, root, attachToRoot, bindingComponent);
    }
    public static ContentDetailBinding inflate(android.view.LayoutInflater inflater) {
        // Same as the overload below with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentDetailBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then binds the new root, which passes the
        // tag check in bind.
        return bind(inflater.inflate(R.layout.content_detail, null, false), bindingComponent);
    }
    public static ContentDetailBinding bind(android.view.View view) {
        // Binds an existing view using the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of content_detail carrying its layout tag; for example a view
        // from another layout fails here with its actual tag in the message instead of a
        // class-cast error later in the constructor.
        if (!"layout/content_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): tvshow
        flag 1 (0x2L): tvshow.tvShowDetail
        flag 2 (0x4L): tvshow.tvShowAirDate
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): tvshow.tvShowDetail == null
        flag 5 (0x20L): tvshow.tvShowDetail != null
        flag 6 (0x40L): tvshow.tvShowAirDate != null
        flag 7 (0x80L): tvshow.tvShowAirDate == null
        flag 8 (0x100L): air date present and up to date, season and episode shown
        flag 9 (0x200L): air date missing or not up to date, "N/A" shown
        flag 10 (0x400L): no description, "" shown
        flag 11 (0x800L): description present, String.valueOf(tvshow.tvShowDetail.htmlDescription) shown
        flag 12 (0x1000L): status "N/A"
        flag 13 (0x2000L): status Utility.getReadableAirdate(tvshow.tvShowAirDate.airdate)
        flag 14 (0x4000L): tvshow.tvShowAirDate == null
        flag 15 (0x8000L): tvshow.tvShowAirDate != null
    flag mapping end*/
}
