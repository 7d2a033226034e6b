/*
 * Orders topic list items by title using case-sensitive String.compareTo. A null title throws
 * NullPointerException.
 */
package com.app.modelclasses;

import com.jalvivik.app.modelclasses.TopicListModelClass;

import java.util.Comparator;

public class NameSort implements Comparator<TopicListModelClass> {
    @Override
    public int compare(TopicListModelClass left, TopicListModelClass right) {
        return left.getTopic_title().compareTo(right.getTopic_title());
    }
}
