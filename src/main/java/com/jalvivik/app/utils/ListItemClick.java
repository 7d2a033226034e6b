/*
 * Callback for a click on a list item, given the item's position.
 */
package com.jalvivik.app.utils;

public interface ListItemClick  {

	public void onListItemClick(int positon);
}
