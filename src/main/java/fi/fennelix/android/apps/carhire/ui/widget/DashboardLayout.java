/*
 * Lays out its visible children as an evenly spaced grid of equal-size tiles. onMeasure sizes
 * every visible child to the largest child's width and height and keeps those maxima in fields
 * that onLayout reads, so a measure pass must come before layout. onLayout chooses the column
 * count whose horizontal and vertical gaps are closest to equal, and it penalises grids with empty
 * cells. It then places children row by row, with gaps between them and around the edges. GONE
 * children take no cell.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {

    /**
     * Largest child size from the last onMeasure, which onLayout uses.
     */
    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    public DashboardLayout( Context context, AttributeSet attrs ) {
        super(context, attrs, 0);
    }

    public DashboardLayout( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        maxChildWidth = 0;
        maxChildHeight = 0;

        int wm = MeasureSpec.getSize(widthMeasureSpec);

        // Both specs use the available width, so a child may be at most that wide and at most that
        // tall.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(wm, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(wm, MeasureSpec.AT_MOST);
        
        int count = getChildCount();

        // Figure out maximum measures of the children
        for ( int i=0; i < count; i++ ) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }

        // The second pass forces every visible child to the same size, so all tiles match.
        childWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        childHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        for ( int i=0; i < count; i++ ) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }

        // With no visible children both maxima are 0.
        setMeasuredDimension(
            resolveSize(maxChildWidth, widthMeasureSpec),
            resolveSize(maxChildHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        final int w = right - left;
        final int h = bottom - top;
        final int count = getChildCount();

        int noOfViews = 0;
        for ( int i=0; i < count; i++ ) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                noOfViews++;
            }
        }
        // With no views, bestY below would be 0 and the tile height division would divide by zero.
        if ( noOfViews == 0 ) {
            return;
        }

        int minScore = Integer.MAX_VALUE;
        int bestX = 1;
        int bestY;
        int cellW;
        int cellH;

        // Try 1, 2, ... columns until the spacing gets worse or only one row is left
        while ( true ) {
            // Rows needed at bestX columns, rounded up. For example, 5 views in 2 columns need 3
            // rows.
            bestY = ((noOfViews -1) / bestX) + 1;

            // Leftover width is shared among bestX+1 gaps: one before each column and one after
            // the last.
            cellW = ((w - (maxChildWidth * bestX)) / (bestX + 1));
            cellH = ((h - (maxChildHeight * bestY)) / (bestY + 1));

            // Lower score is better.
            int score = Math.abs(cellH - cellW);

            // A grid with empty cells scores ten times worse.
            if ( (bestX * bestY) != noOfViews ) {
                score *= 10;
            }

            // Example with w=480, h=800, 100x100 tiles and 4 views. One column scores
            // |80-190|=110. Two columns score |200-93|=107. Three columns score |200-45|*10=1550,
            // so the loop steps back to 2 columns and 2 rows.
            if ( score >= minScore ) {
                // Worse than the previous column count, so go back to it
                bestX--;
                bestY = ((noOfViews -1) / bestX) + 1;
                cellW = ((w - (maxChildWidth * bestX)) / (bestX + 1));
                cellH = ((h - (maxChildHeight * bestY)) / (bestY + 1));
                break;
            }

            // One row already holds every view, so more columns would only add empty cells.
            if ( bestY == 1 ) {
                break;
            }

            bestX++;
            minScore = score;
        }

        // Children larger than the space give negative gaps, so these are clamped to 0 and the
        // tiles fill the space instead.
        cellW = Math.max(0, cellW);
        cellH = Math.max(0, cellH);

        // Tiles get what is left after the gaps. In the example, (480 - 93*3) / 2 = 100.
        int tileW = (w - (cellW * (bestX + 1))) / bestX; 
        int tileH = (h - (cellH * (bestY + 1))) / bestY; 

        int positionIndex = 0;
        for ( int i=0; i < count; i++ ) {
            final View child = getChildAt(i);
            if ( child.getVisibility() != GONE ) {
                // x is the row and y the column, so the grid fills left to right and then top to
                // bottom.
                int x = positionIndex / bestX;
                int y = positionIndex % bestX;

                int l = cellW * (y + 1) + (y * tileW);
                int t = cellH * (x + 1) + (x * tileH);

                // Without gaps, the last column or row stretches to the edge and takes up the
                // remainder of the integer division.
                int r = ( cellW == 0 && (y == bestX -1) ) ? w : l + tileW;
                int b = ( cellH == 0 && (x == bestY -1) ) ? h : t + tileH;

                child.layout(l, t, r, b);

                positionIndex++;
            }
        }
    }
}
