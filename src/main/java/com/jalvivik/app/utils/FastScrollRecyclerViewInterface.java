package com.jalvivik.app.utils;

import java.util.HashMap;

/**
 * Supplies the section index map used for fast scrolling.
 *
 */
public interface FastScrollRecyclerViewInterface {

    /**
     * Each String key of the returned map gives the Integer index used when fast scrolling to it.
     */
    HashMap<String, Integer> getMapIndex();
}
