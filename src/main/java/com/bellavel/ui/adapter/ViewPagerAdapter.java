/*
 * Supplies a fixed six-page pager in which each page is a new ViewPagerFragment that learns its
 * own index from the "slider_position" argument. Because the adapter saves page state, the
 * framework may drop pages that are off screen and rebuild them later by calling getItem again.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellavel.ui.fragment.ViewPagerFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;
    private final int PAGE_COUNT = 6;

    public ViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int mPosition) {
        Fragment mViewPagerFragment = null;
        Bundle mBundle = new Bundle();
        // The fragment reads its index from this key, so the third page gets 2.
        mBundle.putInt("slider_position", mPosition);
        mViewPagerFragment = new ViewPagerFragment();
        mViewPagerFragment.setArguments(mBundle);

        return mViewPagerFragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
