/*
 * Shows the fragment's list of rental terms as an expandable list: each term is a group whose
 * header shows its title, and its single child shows its HTML content as styled text. Group and
 * child objects and ids are just positions, so each view reads its term straight from the
 * fragment's termList.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions.RentalTermGroup.RentalTerm;

final class RentalConditionsAdapter extends BaseExpandableListAdapter {

    final FareConditionsFragment fragment;

    RentalConditionsAdapter(FareConditionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns the position itself, not a term; code that needs data must read the fragment's
        // list.
        return Integer.valueOf(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        TextView viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is given, and the layout's root
            // must be a TextView for the cast to work.
            viewHolder = (TextView) fragment.inflater.inflate(R.layout.cgw_rental_conditions_child_view,
                    parent, false);
        } else {
            viewHolder = (TextView) convertView;
        }

        // The child reads its group's term and ignores childPosition, because every group has
        // exactly one child.
        RentalTerm        term    = fragment.termList.get(groupPosition);
        final Spanned content = Html.fromHtml(term.getContent());

        viewHolder.setText(content);
        return viewHolder;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, which holds the term's whole content.
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return Integer.valueOf(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        // termList must not be null whenever the list asks for the group count.
        return fragment.termList.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TextView viewHolder;
        if (convertView == null) {
            viewHolder = (TextView) fragment.inflater.inflate(R.layout.cgw_rental_conditions_group_view,
                    parent, false);
        } else {
            viewHolder = (TextView) convertView;
        }

        RentalTerm term = fragment.termList.get(groupPosition);
        viewHolder.setText(term.getTitle());
        return viewHolder;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids equal positions, so they stay stable only while termList is not reordered.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so tapping the content does nothing.
        return false;
    }

}
