/*
 * Wraps an inner PagerAdapter and forwards every call to it unchanged, so page count, items,
 * titles, widths and saved state all come from the inner adapter. Change notices flow one way: the
 * inner adapter's observer tells this adapter's own observers, which keeps the pager in step.
 */
package com.elsavel.dream.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the pages of another PagerAdapter in a ThreeDViewPager, one for one (page n of the pager
 * is page n of the inner adapter), and passes the inner adapter's data changes on.
 */
public class ThreeDPagerAdapter extends PagerAdapter {

    /**
     * Final: set once in the constructor and read by every override.
     */
    private final PagerAdapter adapter;

    public ThreeDPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // super is called on purpose, because this class's own notifyDataSetChanged
                // forwards to the inner adapter, whose observer would then call back here without
                // end.
                ThreeDPagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        // Widths come from the inner adapter, so a value below 1 lets neighbouring pages show
        // beside the current one.
        return adapter.getPageWidth(position);
    }

    @Override
    public Parcelable saveState() {
        // The saved state belongs to the inner adapter, and this wrapper adds none.
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        // The inner adapter's observer above notifies this adapter's own observers.
        adapter.notifyDataSetChanged();
    }
}
