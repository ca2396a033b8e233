package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.util.ActivityHelper;

/**
 * Base for the app's activities, passing action bar, menu and key handling to a per-activity
 * ActivityHelper.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Delegate work to the helper.
	 * Each activity has its own instance of ActivityHelper
	 */
	final ActivityHelper helper = ActivityHelper.create(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the activity is already initialised when crash reporting
		// is set up.
		ActivityHelper.initCrashReporting(this);
	}

	protected final ActivityHelper getHelper() {
		return helper;
	}

	/**
	 * Convenience method to ensure bundle is never null
	 * 
	 * @param intent an intent from which to create a bundle
	 * @return Bundle an extracted / cloned bundle.
	 */
	public static Bundle bundleFromIntent(final Intent intent) {
		final Bundle args = new Bundle();
		if(intent != null) {
			// intent may not have uri
			final Uri uri = intent.getData();
			if(uri != null) {
				args.putParcelable("_uri", uri);
			}
			
			// transfer any extras
			if(intent.getExtras() != null) {
				args.putAll(intent.getExtras());
			}
		}
		return args;
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs in onPostCreate, after subclasses have called setContentView in their onCreate, so
		// the action bar views exist.
		helper.populateActionBar();
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		// A long press the helper claims as a back key is consumed here; otherwise the default
		// handling runs.
		return helper.onBackKey(keyCode) || super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Menu key presses are reported as consumed without reaching the framework.
		return ActivityHelper.isMenuKey(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final boolean result = helper.inflateMenu(menu);
		// The default menu is built only when the helper inflated nothing.
		return !result ? super.onCreateOptionsMenu(menu) : result;
	}

	@Override
	public boolean onCreatePanelMenu(final int featureId, final Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// First check if helper handled it.
		final boolean result = helper.handleMoreMenuItem(item) || super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// Subclasses change the context menu items by overriding getMenuResource.
		helper.inflateContextMenu(menu, getMenuResource());
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Items the helper handles as navigation never reach the default handler.
		final boolean result = helper.handleNavigationItem(item) ? true : super.onContextItemSelected(item);
		return result;
	}

	protected int getMenuResource() {
		return R.menu.cgw_more_menu_items;
	}

	/**
	 * Convenience method to create an Intent from a Bundle.
	 * 
	 * @param args an arguments bundle, possibly 'null'
	 * @return Intent a new intent with extras from bundle.
	 */
	public static Intent intentFromBundle(Bundle args) {
		Intent intent = new Intent();
		if(args != null) {
			final Uri uri = (Uri) args.getParcelable("_uri");
			if(uri != null) {
				intent.setData(uri);
			}
			// pass any arguments on to the intent, without the uri entry.
			intent.putExtras(args);
			// The "_uri" entry is removed because the uri now travels as the intent's data, so it
			// is not carried twice.
			intent.removeExtra("_uri");
		}
		return intent;
	}

}
