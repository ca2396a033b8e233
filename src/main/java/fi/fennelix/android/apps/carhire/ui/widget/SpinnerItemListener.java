package fi.fennelix.android.apps.carhire.ui.widget;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    final SpinnerExt spinner;

    SpinnerItemListener( SpinnerExt spinner ) {
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected( AdapterView parent, View view, int pos, long id ) {

        // Only selections made from the real adapter are passed on to the user's listener;
        // selections of the display text are ignored.
        if ( spinner.getAdapter() == spinner.customAdapter ) {
            spinner.selectionMade = true;
            if ( spinner.userItemSelectedListener != null ) {
                spinner.userItemSelectedListener.onItemSelected(parent, view, pos, id);
            }
        }
    }

    @Override
    public final void onNothingSelected( AdapterView parent ) {
        // With nothing selected, the display text comes back, unless a selection was already made.
        spinner.swapAdapter(false);
        if ( spinner.userItemSelectedListener != null ) {
            spinner.userItemSelectedListener.onNothingSelected(parent);
        }
    }

};
