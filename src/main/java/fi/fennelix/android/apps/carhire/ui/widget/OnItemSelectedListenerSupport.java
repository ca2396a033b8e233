package fi.fennelix.android.apps.carhire.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Support class for keeping the code neat.
 *
 * Used in ItemSelectedListener case when implementation of one or the other callback method
 * is not needed.
 */
public class OnItemSelectedListenerSupport implements AdapterView.OnItemSelectedListener {

    public OnItemSelectedListenerSupport() { }

    @Override
    public void onItemSelected( AdapterView parent, View view, int pos, long id ) { }

    @Override
    public void onNothingSelected( AdapterView parent ) { }

}
