/*
 * Header row with a left and a right text label whose initial texts come from the SubHeader
 * styleable attributes. The labels live in a layout inflated into this LinearLayout.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.R.styleable;

public class SubHeader extends LinearLayout {

    private TextView leftLabel;
    private TextView rightLabel;

    public SubHeader( Context context, AttributeSet attrs ) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.cgw_subheader, this);

        leftLabel = (TextView) findViewById(R.id.cgw_subheader_left);
        rightLabel = (TextView) findViewById(R.id.cgw_subheader_right);
        
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.SubHeader);

        // Indexes 0 and 1 follow the attribute order in the SubHeader styleable, and a missing
        // attribute gives null.
        String leftText = a.getString(0);
        String rightText = a.getString(1);

        setLeftText(leftText);
        rightLabel.setText(rightText);

        a.recycle();
    }

    /**
     * Only the left label can be changed after construction.
     */
    public final void setLeftText( String text ) {
        leftLabel.setText(text);
    }

}
