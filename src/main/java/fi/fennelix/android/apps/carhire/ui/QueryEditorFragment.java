/*
 * Edits a car-hire fare query (pick-up and drop-off locations, dates, times and driver age) and
 * passes it on as a search. onCreate loads the query, onCreateView binds the rows to one click
 * listener, and onResume fills them from the query. The package-level static helpers open the
 * location pickers, the date and time dialogs, settings, or the search for a given fragment.
 * Picker results return through onActivityResult, onDateSet and onTimeChosen, which write into the
 * shared query field and redraw the affected rows. search checks both locations, stamps the
 * driver's date of birth from the profile and returns the query as a search intent.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.provider.FareQueryManager;
import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;
import fi.fennelix.android.apps.carhire.provider.UserManagerFactory;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;
import fi.fennelix.android.apps.carhire.ui.phone.LocationPickerActivity;
import fi.fennelix.android.apps.carhire.ui.phone.SettingsActivity;
import fi.fennelix.android.apps.carhire.util.DateUtils;
import fi.fennelix.android.calendar.CalendarUtils;

import java.util.Calendar;

public class QueryEditorFragment extends Fragment implements
        DatePickerDialogFragment.OnDateSetListener, TimePickerDialogFragment.OnTimeSetListener {
    /**
     * The location rows are package-visible so classes in the same package can reach them; search
     * highlights one of them when its location is missing.
     */
    TextView pickupQuery;

    TextView dropoffQuery;

    private TextView pickupDate;

    TextView dropoffDate;

    private TextView pickupTime;

    TextView dropoffTime;

    private TextView driverAge;

    /**
     * Every handler reads and writes this one query instance, and onCreate creates it, so the
     * static helpers need onCreate to have run first.
     */
    FareQuery query;

    /**
     * animateViews loads this on first use and reuses it afterwards.
     */
    private Animation lookAnimation;

    /**
     * One listener instance serves every clickable row and the search button.
     */
    private View.OnClickListener clickListener = new QueryEditorClickListener(this);

    /**
     * Opens the location picker with request code 0 and passes both current location URIs; the
     * chosen location comes back to case 0 of onActivityResult.
     */
    static void startPickupPicker(QueryEditorFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, LocationPickerActivity.class);
        intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.pick_up_uri", fragment.query.getPickupUri());
        intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.drop_off_uri", fragment.query.getDropOffUri());
        fragment.startActivityForResult(intent, 0);
    }

    static void highlightViews(QueryEditorFragment fragment, View[] views) {
        fragment.animateViews(views);
    }

    /**
     * Dialog code 1 marks a pick-up date and matches case 1 of onDateSet; the dialog opens on the
     * query's current pick-up day.
     */
    static void showPickupDatePicker(QueryEditorFragment fragment) {
        DatePickerDialogFragment dialog = DatePickerDialogFragment.newInstance(1, fragment.query.getPickupYear(),
                fragment.query.getPickupMonth(), fragment.query.getPickupDay());
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), "dateDialog");
    }

    static void startDropoffPicker(QueryEditorFragment fragment) {
        // the drop-off location can only be chosen once a pick-up location is set
        if (fragment.query.getPickupUri() != null) {
            FragmentActivity activity = fragment.getActivity();
            Intent intent = new Intent(activity, LocationPickerActivity.class);
            intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.pick_up_uri", fragment.query.getPickupUri());
            intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.drop_off_uri",
                    fragment.query.getDropOffUri());
            // The is_drop_off flag and request code 1 route the chosen location to case 1 of
            // onActivityResult, which changes only the drop-off.
            intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.is_drop_off", true);
            fragment.startActivityForResult(intent, 1);
        }
    }

    /**
     * Dialog code 2 sends the chosen date to the drop-off branch of onDateSet, which checks it
     * against the pick-up date-time before storing it.
     */
    static void showDropoffDatePicker(QueryEditorFragment fragment) {
        DatePickerDialogFragment dialog = DatePickerDialogFragment.newInstance(2, fragment.query.getDropOffYear(),
                fragment.query.getDropOffMonth(), fragment.query.getDropOffDay());
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), "dateDialog");
    }

    /**
     * The pick-up location is checked before the drop-off, so at most one toast and one
     * highlighted row appear per tap; with both unset, only the pick-up message shows.
     */
    static void search(QueryEditorFragment fragment) {
        boolean valid = false;
        if (TextUtils.isEmpty(fragment.query.getPickupUri())) {
            fragment.showToast(R.string.cgw_query_editor_pickup_not_selected);
            fragment.animateViews(new View[] { fragment.pickupQuery });
        } else if (TextUtils.isEmpty(fragment.query.getDropOffUri())) {
            fragment.showToast(R.string.cgw_query_editor_dropoff_not_selected);
            fragment.animateViews(new View[] { fragment.dropoffQuery });
        } else {
            valid = true;
        }
        if (valid) {
            Activity activity = fragment.getActivity();
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            // The date of birth is read again here so that the URI built next carries the
            // profile's current value, not the one loaded at the last resume.
            UserProfile profile = UserManagerFactory.createManager().loadProfile(activity);
            fragment.query.setDriverDob(profile.getDateOfBirth());
            // The whole query travels as the intent's data URI, which is the form onCreate can
            // read back with FareQuery.parseFromUri.
            intent.setData(fragment.query.toUri());
            intent.putExtra("fi.fennelix.android.apps.carhire.intent.extra.ACTION", Intent.ACTION_SEARCH);
            // The caller gets the search intent even when the fares screen is also started below.
            activity.setResult(Activity.RESULT_OK, intent);
            // when the editor was opened as a forward step, continue straight to the fares list
            Intent startIntent = activity.getIntent();
            if (startIntent != null
                    && "fi.fennelix.android.apps.carhire.intent.action.FORWARD".equals(startIntent.getAction())) {
                // Setting the class turns the same search intent into an explicit launch of the
                // fares screen, keeping its data and its ACTION extra.
                intent.setClass(activity, FaresActivity.class);
                activity.startActivity(intent);
            }
            // The editor closes whether or not the fares screen was started.
            activity.finish();
        }
    }

    /**
     * The time dialogs use the same codes as the date dialogs, 1 for pick-up and 2 for drop-off,
     * matching the cases in onTimeChosen.
     */
    static void showPickupTimePicker(QueryEditorFragment fragment) {
        TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(1, fragment.query.getPickupHour(),
                fragment.query.getPickupMinute());
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), "timeDialog");
    }

    static void showDropoffTimePicker(QueryEditorFragment fragment) {
        TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(2, fragment.query.getDropOffHour(),
                fragment.query.getDropOffMinute());
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), "timeDialog");
    }

    static void openSettings(QueryEditorFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
    }

    static void showDropoffAdjustedWarning(QueryEditorFragment fragment) {
        fragment.showToast(R.string.cgw_query_editor_warning_dropoff_datetime_adjusted);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The query comes from a data URI in the arguments if there is one, else from the latest
        // stored query, else from a new empty one; initDefaults then runs on whichever was chosen.
        Uri uri = BaseActivity.intentFromBundle(getArguments()).getData();
        FareQuery query;
        if (uri != null) {
            query = FareQuery.parseFromUri(uri);
        } else {
            FareQueryManager fareManager = new FareQueryManager(getActivity());
            query = fareManager.getLatestQuery();
        }
        if (query == null) {
            query = new FareQuery();
        }
        query.initDefaults();
        this.query = query;
        // The listener is set only after initDefaults, so the changes made by the defaults are not
        // reported to it.
        this.query.setListener(new QueryEditorFareQueryListener(this));
    }

    /**
     * Resetting the shared animation before reuse lets a repeated tap replay it from the start;
     * every view passed in runs the same instance.
     */
    private void animateViews(View... views) {
        if (lookAnimation == null) {
            lookAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.cgw_look_at_me);
        } else {
            lookAnimation.reset();
        }
        for (View view : views) {
            view.startAnimation(lookAnimation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The profile is loaded again on every resume, so when this screen returns from another
        // one, such as settings, the driver age reflects the stored date of birth.
        UserManager profileManager = UserManagerFactory.createManager();
        UserProfile profile = profileManager.loadProfile(getActivity());
        long dob = profile.getDateOfBirth();
        query.setDriverDob(dob);

        driverAge.setText(getString(R.string.cgw_query_editor_driver_age, query.getDriverAge()));

        // A null or empty name shows the placeholder string instead.
        if (TextUtils.isEmpty(query.getPickupName())) {
            pickupQuery.setText(R.string.cgw_query_editor_empty_pickup);
        } else {
            pickupQuery.setText(query.getPickupName());
        }

        if (TextUtils.isEmpty(query.getDropOffName())) {
            dropoffQuery.setText(R.string.cgw_query_editor_empty_dropoff);
        } else {
            dropoffQuery.setText(query.getDropOffName());
        }

        updatePickupDateTime();
        updateDropoffDateTime();
    }

    /**
     * Both rows format the same Calendar's time, using the shared rental date and time string
     * formats.
     */
    private void updateDropoffDateTime() {
        Calendar calendar = query.getDropOffDateTime();
        dropoffDate.setText(getString(R.string.cgw_common_rental_date, calendar.getTime()));
        dropoffTime.setText(getString(R.string.cgw_common_rental_time, calendar.getTime()));
    }

    private void updatePickupDateTime() {
        Calendar calendar = query.getPickupDateTime();
        pickupDate.setText(getString(R.string.cgw_common_rental_date, calendar.getTime()));
        pickupTime.setText(getString(R.string.cgw_common_rental_time, calendar.getTime()));
    }

    public final void onDateSet(int requestCode, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar;
        switch (requestCode) {
            case 1:
                // A negative result from DateUtils.compareDate rejects the date with a toast and a
                // highlight and leaves the query unchanged.
                int limitComparison = DateUtils.compareDate(year, monthOfYear, dayOfMonth);
                if (limitComparison < 0) {
                    showToast(R.string.cgw_query_editor_error_pickup_min_date);
                    animateViews(new View[] { pickupDate });
                } else {
                    if (limitComparison >= 0) {
                        query.setPickupDate(year, monthOfYear, dayOfMonth);
                        updatePickupDateTime();
                        // The drop-off rows are redrawn as well, because they are read from the
                        // query again after the pick-up changes.
                        updateDropoffDateTime();
                    }
                }
                break;
            case 2:
                // The clone lets the candidate be tested without touching the query until it
                // passes.
                calendar = (Calendar) query.getDropOffDateTime().clone();
                // The existing drop-off time is kept.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Seconds are ignored, and a result of zero or more rejects the date. With pick-up
                // on the 5th at 10:00 and a drop-off time of 10:00, choosing the 5th gives an
                // equal date-time and is refused, while choosing the 6th is stored.
                int cmp = CalendarUtils.compareIgnoringSeconds(query.getPickupDateTime(), calendar);
                if (cmp >= 0) {
                    showToast(R.string.cgw_query_editor_error_dropoff_min_date);
                    animateViews(new View[] { dropoffDate });
                } else {
                    query.setDropOffDate(year, monthOfYear, dayOfMonth);
                    updateDropoffDateTime();
                }
                break;
        }
        return;
    }

    @Override
    public final void onTimeChosen(int requestCode, int hour, int minutes) {
        switch (requestCode) {
            case 1:
                // As with the pick-up date, a new pick-up time also redraws the drop-off rows from
                // the query.
                query.setPickupTime(hour, minutes);
                updatePickupDateTime();
                updateDropoffDateTime();
                break;
            case 2:
                query.setDropOffTime(hour, minutes);
                updateDropoffDateTime();
                break;
        }
    }

    private void showToast(int toastTextId) {
        Toast.makeText(getActivity(), toastTextId, Toast.LENGTH_SHORT).show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.cgw_fragment_query_editor, container, false);

        pickupQuery = (TextView) view.findViewById(R.id.cgw_pickup_query);
        dropoffQuery = (TextView) view.findViewById(R.id.cgw_dropoff_query);
        pickupDate = (TextView) view.findViewById(R.id.cgw_pickup_date);
        pickupTime = (TextView) view.findViewById(R.id.cgw_pickup_time);
        dropoffDate = (TextView) view.findViewById(R.id.cgw_dropoff_date);
        dropoffTime = (TextView) view.findViewById(R.id.cgw_dropoff_time);
        driverAge = (TextView) view.findViewById(R.id.cgw_driver_age);

        // All eight views share clickListener, the search button included.
        pickupQuery.setOnClickListener(clickListener);
        dropoffQuery.setOnClickListener(clickListener);
        pickupDate.setOnClickListener(clickListener);
        dropoffDate.setOnClickListener(clickListener);
        pickupTime.setOnClickListener(clickListener);
        dropoffTime.setOnClickListener(clickListener);
        driverAge.setOnClickListener(clickListener);
        view.findViewById(R.id.cgw_search).setOnClickListener(clickListener);

        return view;
    }

    /**
     * A cancelled picker leaves the query as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // A new pick-up location also becomes the drop-off, so the query holds both
                // locations after one pick; a different drop-off can then be chosen through
                // request code 1.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String name = data.getStringExtra("fi.fennelix.android.apps.carhire.intent.extra.location_name");
                    // The parent id of the result URI is used as the service id, and its first
                    // segment is used as the location id.
                    String serviceId = RentalLocation.extractParentId(uri);
                    String serviceLocationId = RentalLocation.extractSegment1(uri);
                    query.setPickUp(serviceLocationId, serviceId, name);
                    query.setDropOff(serviceLocationId, serviceId, name);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String name = data.getStringExtra(
                            "fi.fennelix.android.apps.carhire.intent.extra.location_name");
                    String serviceId = RentalLocation.extractParentId(uri);
                    String serviceLocationId = RentalLocation.extractSegment1(uri);
                    // Only the drop-off changes; the pick-up stays as it was.
                    query.setDropOff(serviceLocationId, serviceId, name);
                }
                break;
        }
    }
}
