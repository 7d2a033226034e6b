/*
 * Declares one no-argument update callback for implementers to act on.
 */
package com.jalvivik.app.utils;

public interface PagerUpdateInterface {
	void update();
}
