/*
 * Hosts a two-page welcome pager. MyAdapter builds the first and second welcome fragments on
 * demand. A page transformer shows the forward arrow only while a page sits exactly one position
 * to the right, and tapping the arrow smooth-scrolls the pager toward its end.
 */
package com.belrelix.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belrelix.winsight.R;

public class WelcomeActivity extends FragmentActivity {

    ViewPager viewPager = null;
    int numberOfViewPagerChildren = 2;//Number of welcome pages in the viewpager
    /**
     * Derived from the page count, so with 2 pages this is 1; it is computed once, when the object
     * is constructed.
     */
    int lastIndexOfViewPagerChildren = numberOfViewPagerChildren - 1;
    private ImageView imgFwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        imgFwd = (ImageView) findViewById(R.id.img_fwd);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new WelcomeActivity.MyAdapter(getSupportFragmentManager()));

        imgFwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is past the last page; ViewPager clamps it to the last index, so this
                // scrolls to page 1.
                viewPager.setCurrentItem(lastIndexOfViewPagerChildren + 1, true);
            }
        });

        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // transformPage runs for every attached page on each scroll step, so the
                // visibility set by the last call in a pass is what remains.
                if (position == 1) {
                    imgFwd.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    imgFwd.setVisibility(View.GONE);
                } else {
                    imgFwd.setVisibility(View.GONE);
                }
            }
        });

    }

    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits requests to positions 0 and 1; any other position would return null.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new FragmentFirstWelcomeScreen();

            }
            if (position == 1) {
                fragment = new FragmentSecondWelcomeScreen();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return numberOfViewPagerChildren;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Tags the page view with 1 for the first fragment and 0 for the second, then makes
            // the usual identity check in super.
            if (object instanceof FragmentFirstWelcomeScreen) {
                view.setTag(1);
            }
            if (object instanceof FragmentSecondWelcomeScreen) {
                view.setTag(0);
            }
            return super.isViewFromObject(view, object);
        }
    }
}
