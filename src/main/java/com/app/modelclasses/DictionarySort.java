/*
 * Orders DictionaryBean objects by comparing their names, for sorting with a Comparator.
 */
package com.app.modelclasses;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;

import java.util.Comparator;

public class DictionarySort implements Comparator<DictionaryBean> {

    // Overriding compare()method of Comparator

    public int compare(DictionaryBean compare, DictionaryBean compareWith) {

        // A null name on the first argument throws NullPointerException here.
        return compare.getName().compareTo(compareWith.getName());
    }
}
