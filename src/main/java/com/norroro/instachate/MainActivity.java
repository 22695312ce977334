/*
 * Sets up a two-page ViewPager whose adapter makes a RecentFragment for position 0 and a
 * ShuffleFragment for any other position. It then binds the TabLayout so that each tab takes its
 * page title and selects its page.
 */
package com.norroro.instachate;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: the Recent and Shuffle grids as two tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the page's fragment is not already in
                // the fragment manager, so making a new fragment on each call is expected.
                return position == 0 ? new RecentFragment() : new ShuffleFragment();
            }

            @Override
            public int getCount() {
                // Must stay 2, because getItem and getPageTitle treat every position but 0 as the
                // shuffle page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_recent : R.string.tab_shuffle);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
