package com.jakewharton.android.view;

/**
 * Stand-in for the page title provider of the pager title indicator library the app was built
 * with (no registry serves it). Gives the title of each page for TitlePageIndicator.
 */
public interface TitleProvider {

    /** The title of the page at the given position. */
    String getTitle(int position);
}
