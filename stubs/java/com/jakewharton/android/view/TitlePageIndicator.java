package com.jakewharton.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the title indicator view of the pager title indicator library the app was built
 * with (no registry serves it). Shows the titles of a ViewPager's pages in a row, taken from its
 * adapter through TitleProvider, with the current page's title in bold; a tap on a title opens
 * that page. The indicator listens to the pager and passes each page change on to the listener set
 * with setOnPageChangeListener.
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TitlePageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the titles of the pager's pages; its adapter must implement TitleProvider. */
    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        // Titles live as one TextView child per page, so a page's position is its child index; the
        // library's indicator, unlike this stub, draws its titles itself and has no child views.
        removeAllViews();
        final TitleProvider titles = (TitleProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final TextView title = new TextView(getContext());
            title.setText(titles.getTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(4, 12, 4, 12);
            title.setOnClickListener(this);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showCurrent(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View title) {
        pager.setCurrentItem(indexOfChild(title));
    }

    @Override
    public void onPageSelected(final int position) {
        showCurrent(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void showCurrent(final int position) {
        for (int i = 0; i < getChildCount(); i++) {
            final TextView title = (TextView) getChildAt(i);
            title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            title.setSelected(i == position);
        }
    }
}
