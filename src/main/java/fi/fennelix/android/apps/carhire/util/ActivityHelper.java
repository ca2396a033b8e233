package fi.fennelix.android.apps.carhire.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.ui.HelpActivity;
import fi.fennelix.android.apps.carhire.ui.HomeActivity;
import fi.fennelix.android.apps.carhire.ui.phone.AboutActivity;
import fi.fennelix.android.apps.carhire.ui.phone.DashboardActivity;
import fi.fennelix.android.apps.carhire.ui.phone.FareBookingActivity;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationListActivity;
import fi.fennelix.android.apps.carhire.ui.phone.SettingsActivity;
import fi.fennelix.android.apps.carhire.ui.setup.SetupWizIntroActivity;

/**
 * One per activity: fills the action bar drawn in the activity's layout (layout/cgw_actionbar:
 * the title, a button for each options menu item, and a "more" button opening the navigation
 * menu as a context menu) and handles the keys and menus BaseActivity passes on.
 */
public class ActivityHelper {
	final Activity activity;
	private CharSequence title;
	private boolean titleSet;

	ActivityHelper(final Activity activity) {
		this.activity = activity;
	}

	public static ActivityHelper create(final Activity activity) {
		return new ActivityHelper(activity);
	}

	public static void initCrashReporting(final Context context) {
		CrashReportUtils.initialize(context);
	}

	/**
	 * The menu key opens nothing: the options are shown in the action bar.
	 */
	public static boolean isMenuKey(final int keyCode) {
		return keyCode == KeyEvent.KEYCODE_MENU;
	}

	/**
	 * The reservation being booked, owned by the booking screen.
	 */
	public static CarHireContract.Reservation.Builder getReservationBuilder(final Activity activity) {
		// Works only with a FareBookingActivity; any other activity throws ClassCastException.
		return ((FareBookingActivity) activity).getReservationBuilder();
	}

	/**
	 * Runs after setContentView; a layout without the action bar is left alone.
	 */
	public void populateActionBar() {
		final ViewGroup bar = (ViewGroup) activity.findViewById(R.id.cgw_actionbar);
		if (bar == null) {
			return;
		}
		// A title given earlier through setActionBarTitle takes precedence over the activity's own
		// title.
		if (!titleSet) {
			title = activity.getTitle();
		}
		showTitle();

		// The options menu (the activity's and its fragments') becomes buttons before "more".
		final SimpleMenu menu = new SimpleMenu(activity);
		// This is the same call the framework makes for the options panel, so the
		// onCreateOptionsMenu of the activity and of its fragments fill the menu.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			final Button button = new Button(activity);
			// The button's id is the menu item's id, so an item's button can be found with
			// findViewById.
			button.setId(item.getItemId());
			button.setText(item.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Clicks go through onMenuItemSelected, as with a real menu, so
					// onOptionsItemSelected handles them.
					activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				}
			});
			// Inserts before the last child, which must be the "more" button. For example, with a
			// title and "more" in the bar, the first item goes to index 1 and the second to index
			// 2, which keeps the menu order.
			bar.addView(button, bar.getChildCount() - 1);
		}

		// The layout must contain the "more" button; without it, the lines below throw
		// NullPointerException.
		final View more = bar.findViewById(R.id.cgw_actionbar_more);
		// openContextMenu works only on a view that is registered for a context menu.
		activity.registerForContextMenu(more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				activity.openContextMenu(v);
			}
		});
	}

	/**
	 * Null clears the title.
	 */
	public void setActionBarTitle(final CharSequence title) {
		this.title = title;
		titleSet = true;
		showTitle();
	}

	public void updateActionBarText(final String text) {
		setActionBarTitle(text);
	}

	private void showTitle() {
		// Before setContentView, or in a layout without the bar, the title is only stored.
		final TextView view = (TextView) activity.findViewById(R.id.cgw_actionbar_title);
		if (view != null) {
			view.setText(title);
		}
	}

	/**
	 * A long press on Back goes home: the task restarts at the launcher screen.
	 */
	public boolean onBackKey(final int keyCode) {
		// Other keys return false, so the caller handles them in the usual way.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back from home
		// leaves the app.
		activity.startActivity(new Intent(activity, HomeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		return true;
	}

	/**
	 * Adds nothing: the navigation items live behind the "more" button.
	 */
	public boolean inflateMenu(final Menu menu) {
		return false;
	}

	public boolean handleMoreMenuItem(final MenuItem item) {
		return handleNavigationItem(item);
	}

	public void inflateContextMenu(final ContextMenu menu, final int menuRes) {
		// Inflates into the given menu and keeps the items that are already there.
		activity.getMenuInflater().inflate(menuRes, menu);
	}

	/**
	 * Opens the screen of a "more" menu item.
	 */
	public boolean handleNavigationItem(final MenuItem item) {
		final Class<?> screen;
		// Ids outside the "more" menu return false so that other handlers can take them.
		switch (item.getItemId()) {
		case R.id.cgw_more_dashboard:
			screen = DashboardActivity.class;
			break;
		case R.id.cgw_more_help:
			screen = HelpActivity.class;
			break;
		case R.id.cgw_more_settings:
			screen = SettingsActivity.class;
			break;
		case R.id.cgw_more_setup_wizard:
			screen = SetupWizIntroActivity.class;
			break;
		case R.id.cgw_more_about:
			screen = AboutActivity.class;
			break;
		case R.id.cgw_more_reservations:
			screen = ReservationListActivity.class;
			break;
		default:
			return false;
		}
		// No flags are set, so each screen opens on top of the current one.
		activity.startActivity(new Intent(activity, screen));
		return true;
	}
}
