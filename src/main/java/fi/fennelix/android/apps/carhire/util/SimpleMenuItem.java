/*
 * Implements MenuItem as a small value holder for a SimpleMenu: it keeps an id, order, title,
 * condensed title, icon and enabled flag, and resolves resource ids through the owning menu. The
 * remaining MenuItem operations accept their arguments and discard them, returning this so chained
 * calls still work. Their getters report fixed defaults such as no intent, no submenu, not
 * checkable and always visible.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SimpleMenuItem implements MenuItem {
	private final int itemId;
	private final int order;
	private CharSequence title;
	private CharSequence condensedTitle;
	/**
	 * Zero means no resource icon; after either setIcon call, at most one of iconResId and icon is
	 * set.
	 */
	private int iconResId = 0;
	private Drawable icon;
	private boolean enabled = true;
	/**
	 * Needed by setTitle(int) and getIcon, which reach the menu's context and resources.
	 */
	private SimpleMenu menu;
	
	public SimpleMenuItem(SimpleMenu menu, int itemId, int order, CharSequence title) {
		this.menu = menu;
		this.itemId = itemId;
		this.order = order;
		this.title = title;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		return this;
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int titleRes) {
		// Resolves the string once, at this call; the stored title does not follow later resource
		// changes.
		return setTitle(menu.getContext().getString(titleRes));
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		condensedTitle = title;
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		// Falls back to the full title when no condensed title has been set.
		return condensedTitle != null ? condensedTitle : title;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		// Each setIcon clears the other form, so the most recent call decides what getIcon
		// returns.
		iconResId = 0;
		this.icon = icon;
		return this;
	}

	@Override
	public MenuItem setIcon(int resId) {
		icon = null;
		iconResId = resId;
		return this;
	}

	@Override
	public Drawable getIcon() {
		// A resource icon is loaded from the menu's resources on every call, not cached.
		return icon != null ? icon : (iconResId != 0 ? menu.getResources().getDrawable(iconResId) : null);
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isCheckable() {
		return false;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		// Checked state is not stored, and isChecked always reports false.
		return this;
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		// Visibility is ignored, and the item always reports itself visible.
		return this;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return 0;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return 0;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		return this;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		// The listener is not kept, so clicks are never dispatched through this item.
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public int getGroupId() {
		// Every item belongs to group 0.
		return 0;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public boolean hasSubMenu() {
		return false;
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		// no-op
		
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public MenuItem setActionView(View view) {
		// Action views and providers are not supported; these setters change nothing and the
		// getters return null.
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}

	@Override
	public boolean expandActionView() {
		// With no action view there is nothing to expand or collapse, so these report false.
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
