/*
 * Callback that reports the position of a clicked list item.
 */
package com.jalvivik.app.learnenglish.interfaces;

public interface OnRecycleItemClick {
    void onListItemClick(int position);
}
