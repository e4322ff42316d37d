/*
 * Builds the launcher screen: a toolbar, a two-tab pager whose fragments are built from the lists
 * that Application holds, and a search box in the toolbar. The tab strip reads its labels from the
 * pager adapter. A submitted query leaves this screen and starts SearchActivity with the query in
 * SearchManager.QUERY.
 */
package com.daldetor.mytv.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.daldetor.mytv.R;
import com.daldetor.mytv.application.Application;
import com.daldetor.mytv.fragments.MyTvShowsFragment;
import com.daldetor.mytv.fragments.TopTvShowsFragment;

/**
 * The launcher: two tabs, My Tv Shows first so that its onResume sees a change before Top Tv
 * Shows clears Application.datasetChanged, and a search action that sends ACTION_SEARCH to
 * SearchActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Making the toolbar the support action bar is what places the menu from
        // onCreateOptionsMenu, with its search view, into it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position, so the lists passed are the ones Application held at that moment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is My Tv Shows and every other position is Top Tv Shows; getCount
                // limits the positions to 0 and 1.
                if (position == 0) {
                    return MyTvShowsFragment.newInstance(Application.myTvShowArrayList);
                }
                return TopTvShowsFragment.newInstance("calledFromTopTvShows", Application.topTvShowArrayList);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same position order as getItem, so each tab's label matches its page.
                return getString(position == 0 ? R.string.my_tv_shows : R.string.top_tv_shows);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The explicit class sends this intent to SearchActivity only, while ACTION_SEARCH
                // and the QUERY extra give it the form of a search intent.
                startActivity(new Intent(Intent.ACTION_SEARCH, null, MainActivity.this, SearchActivity.class)
                        .putExtra(SearchManager.QUERY, query));
                // Returning true tells SearchView that the submit is handled, so it does not run
                // its own default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; nothing is
                // filtered while the user types.
                return false;
            }
        });
        return true;
    }
}
