/*
 * Orders FriendListModelClass objects by their friend names, for sort calls that accept a
 * Comparator.
 */
package com.app.modelclasses;

import com.jalvivik.app.modelclasses.FriendListModelClass;

import java.util.Comparator;

public class CustomSort implements Comparator<FriendListModelClass> {

    @Override
    public int compare(FriendListModelClass o1, FriendListModelClass o2) {
        return o1.getFriend_name().compareTo(o2.getFriend_name());
    }
}
