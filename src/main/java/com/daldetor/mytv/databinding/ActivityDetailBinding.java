/*
 * Binds the detail screen layout to one TvShow. The constructor maps the inflated view tree into
 * typed fields and into the included content binding. The setter and the change callback raise
 * bits in a dirty mask, and executeBindings clears that mask and pushes the show and its title
 * into the views. Pending work in the included binding also counts as pending here. Instances come
 * from the static inflate and bind factories, which check the root view's tag.
 */
package com.daldetor.mytv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.daldetor.mytv.BR;
import com.daldetor.mytv.R;
import com.daldetor.mytv.structural.design.TvShow;

public class ActivityDetailBinding extends ViewDataBinding {
    /**
     * There are eight binding slots: 0 is the root, 1 the collapsing toolbar, 2 the included
     * content binding, and 3 to 7 the views whose ids are registered below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray sViewsWithIds;
    public final AdView adView;
    public final AppBarLayout appBar;
    public final ImageView detailPosterView;
    public final FloatingActionButton fab;
    private long mDirtyFlags = -1L;
    private TvShow mTvshow;
    private final CoordinatorLayout mboundView0;
    private final ContentDetailBinding mboundView01;
    public final Toolbar toolbar;
    public final CollapsingToolbarLayout toolbarLayout;

    static {
        // The root at index 0 includes content_detail, whose binding lands in slot 2.
        sIncludes.setIncludes(0, new String[]{"content_detail"}, new int[]{2}, new int[]{R.layout.content_detail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.detail_poster_view, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.fab, 6);
        sViewsWithIds.put(R.id.adView, 7);
    }

    public ActivityDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observed-field slot, used as slot 0 for the TvShow by setTvshow and
        // onFieldChange.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[7];
        this.appBar = (AppBarLayout) bindings[3];
        this.detailPosterView = (ImageView) bindings[4];
        this.fab = (FloatingActionButton) bindings[6];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (ContentDetailBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        this.toolbar = (Toolbar) bindings[5];
        this.toolbarLayout = (CollapsingToolbarLayout) bindings[1];
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first executeBindings push values even if no show has
        // been set yet.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidate and bit 1 a changed show; executeBindings tests mask
            // 3, so either bit rebinds the title and the content.
            this.mDirtyFlags = 2;
        }
        // The included binding is invalidated too, since this binding drives its rebinding.
        this.mboundView01.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked first; only when they are clear does the included binding
            // decide.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.mboundView01.hasPendingBindings();
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.tvshow:
                setTvshow((TvShow) variable);
                break;
            default:
                // Unknown ids return false, telling the caller this layout has no such variable.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTvshow(TvShow tvshow) {
        // Moves the slot-0 registration to the new show, so its property changes reach
        // onFieldChange.
        updateRegistration(0, tvshow);
        this.mTvshow = tvshow;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.tvshow);
        super.requestRebind();
    }

    public TvShow getTvshow() {
        return this.mTvshow;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTvshow((TvShow) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTvshow(TvShow tvshow, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the show dirty; notifications for any other id return false and
            // cause no rebind.
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and reset under the lock, so a change arriving during this pass
            // sets fresh bits for the next one.
            this.mDirtyFlags = 0;
        }
        TvShow tvshow = this.mTvshow;
        String tvshowTitle = null;
        // With a null show the title stays null, so the toolbar title is cleared and the content
        // binding receives null.
        if ((dirtyFlags & 3) != 0 && tvshow != null) {
            tvshowTitle = tvshow.getTitle();
        }
        if ((dirtyFlags & 3) != 0) {
            this.mboundView01.setTvshow(tvshow);
            this.toolbarLayout.setTitle(tvshowTitle);
        }
        // The included binding runs its own pending work after being handed the show.
        executeBindingsOn(this.mboundView01);
    }

    public static ActivityDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_detail, root, attachToRoot, bindingComponent);
    }

    public static ActivityDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root is not attached to any view group.
        return bind(inflater.inflate(R.layout.activity_detail, null, false), bindingComponent);
    }

    public static ActivityDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying the activity_detail layout tag is accepted; any other view,
        // including one with no tag, throws.
        if ("layout/activity_detail_0".equals(view.getTag())) {
            return new ActivityDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
