/*
 * Feeds the fare details pager three pages: general details, conditions and provider. Each page is
 * a fragment created from the same Intent and labelled with a string resource looked up through
 * the activity. getCount, getTitle and getItem must agree on positions 0 to 2.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.FareConditionsFragment;
import fi.fennelix.android.apps.carhire.ui.FareDetailsFragment;
import fi.fennelix.android.apps.carhire.ui.FareProviderFragment;

final class FareDetailsPagerAdapter extends FragmentPagerAdapter implements com.jakewharton.android.view.TitleProvider {
    final FareDetailsActivity activity;
    /**
     * Intent from which every page fragment is created; it is set only in the constructor.
     */
    private Intent            intent;

    public FareDetailsPagerAdapter(final FareDetailsActivity activity, final FragmentManager fm,
                    final Intent intent) {
        super(fm);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final int getCount() {
        // This count keeps the pager from requesting any index above 2.
        return 3;
    }

    @Override
    public final String getTitle(final int position) {
        final String title;

        switch (position) {
            case 0:
                title = activity.getString(R.string.cgw_fare_details_page_name_general);
                break;
            case 1:
                title = activity.getString(R.string.cgw_fare_details_page_name_conditions);
                break;
            case 2:
                title = activity.getString(R.string.cgw_fare_details_page_name_provider);
                break;
            default:
                // Unknown positions yield an empty title instead of throwing.
                title = "";
                break;
        }

        return title;
    }

    @Override
    public final Fragment getItem(final int position) {
        final Fragment fragment;

        switch (position) {
            case 0:
                fragment = FareDetailsFragment.newInstance(intent);
                break;
            case 1:
                fragment = FareConditionsFragment.newInstance(intent);
                break;
            case 2:
                fragment = FareProviderFragment.newInstance(intent);
                break;
            default:
                // A position outside 0 to 2, for example 3, throws IllegalStateException with the
                // message bad page index: 3.
                throw new IllegalStateException("bad page index: " + position);
        }

        return fragment;
    }
}
