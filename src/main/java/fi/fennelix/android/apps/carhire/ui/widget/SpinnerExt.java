package fi.fennelix.android.apps.carhire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import fi.fennelix.android.apps.carhire.R.styleable;

/**
 * Spinner that shows one display text until it is opened. The real adapter is installed only on
 * click, and after a selection it stays in place.
 */
public class SpinnerExt extends Spinner {

    /**
     * The single slot holds the display text shown by defaultAdapter.
     */
    private CharSequence[] displayItems = new CharSequence[1];
    private SpinnerAdapter defaultAdapter;
    SpinnerAdapter customAdapter;
    private OnItemSelectedListener internalItemSelectedListener = new SpinnerItemListener(this);
    OnItemSelectedListener userItemSelectedListener;
    boolean selectionMade;

    public SpinnerExt( Context context, AttributeSet attrs ) {
        super(context, attrs);

        defaultAdapter = new ArrayAdapter<CharSequence>(
            context,
            android.R.layout.simple_spinner_item,
            displayItems
        );

        super.setAdapter(defaultAdapter);
        // The internal listener is registered with the superclass directly, because the override
        // below only stores a user listener.
        super.setOnItemSelectedListener(internalItemSelectedListener);

        TypedArray a = context.obtainStyledAttributes(attrs, styleable.SpinnerExt);

        String text = a.getString(0);
        if ( text != null ) {
            setDisplayText(text);
        }

        a.recycle();
    }

    @Override
    public void setOnItemSelectedListener( OnItemSelectedListener l ) {
        // Only the user's own listener is saved for execution after the spinner's selection.
        // Our internal listener needs to be called also, but it is called anyway no matter what
        // user decides to do here.
        userItemSelectedListener = l;
    }

    public final void setDisplayText( String text ) {
        displayItems[0] = text;
        // A refresh is needed because the array is changed in place.
        if ( getAdapter() instanceof BaseAdapter ) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter( SpinnerAdapter adapter ) {
        // The given adapter is only installed when the spinner is opened.
        customAdapter = adapter;
    }

    void swapAdapter( boolean wantCustom ) {
        // Once selectionMade is set, the adapter is never swapped again.
        if ( wantCustom && !selectionMade ) {
            super.setAdapter(customAdapter);
        } else if ( !wantCustom && !selectionMade ) {
            super.setAdapter(defaultAdapter);
        }
    }

    @Override
    public boolean performClick() {
        swapAdapter(true);
        return super.performClick();
    }

}
