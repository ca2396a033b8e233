/*
 * Holds menu items in one list sorted by order, where items of equal order stay in insertion
 * order; a title given as a resource id is resolved through the context when the item is added.
 * Lookup, removal and enabling all go through that list. Group ids are not stored, so group calls
 * act on all items or on none. Platform actions such as shortcuts do nothing and return false.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * A plain list of SimpleMenuItems that a MenuInflater or onCreateOptionsMenu can fill, so the
 * items can be shown outside the platform's menus. Sub menus and shortcuts are not supported.
 */
public class SimpleMenu implements Menu {
	private final Context context;
	private final ArrayList<SimpleMenuItem> items = new ArrayList<SimpleMenuItem>();

	public SimpleMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Group, id and order all default to 0, so several items added this way share id 0, and
		// findItem returns the first of them.
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		// The groupId is not passed to the item.
		final SimpleMenuItem item = new SimpleMenuItem(this, itemId, order, title);
		int i = items.size();
		// Walks back from the end past each item with a larger order, so the new item lands after
		// all items of equal order: orders 0,1,1,3 plus a new 1 give 0,1,1,1,3 with the new item
		// fourth.
		while (i > 0 && items.get(i - 1).getOrder() > order) {
			i--;
		}
		items.add(i, item);
		return item;
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
			Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeItem(int id) {
		// When several items share an id, only the first match is removed.
		final MenuItem item = findItem(id);
		if (item != null) {
			items.remove(item);
		}
	}

	@Override
	public void removeGroup(int groupId) {
		// Items carry no group, so only group 0, the default of add(title), clears them; any other
		// id leaves the menu unchanged.
		if (groupId == 0) {
			items.clear();
		}
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		// This applies to every item, whatever group is asked for.
		for (SimpleMenuItem item : items) {
			item.setEnabled(enabled);
		}
	}

	@Override
	public boolean hasVisibleItems() {
		// Any item counts, because item visibility is not checked here.
		return !items.isEmpty();
	}

	@Override
	public MenuItem findItem(int id) {
		for (SimpleMenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		// The index follows the sorted order; an index out of range throws
		// IndexOutOfBoundsException.
		return items.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
