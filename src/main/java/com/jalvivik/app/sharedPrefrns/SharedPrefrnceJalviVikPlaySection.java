package com.jalvivik.app.sharedPrefrns;

/**
 * Holds the question set of the play match in progress (play_section_questions). Its keys differ
 * from every key of SharedPrefrnceJalviVik, so it shares that class's store "JalviVikStorageData"
 * and its static get/set methods.
 */
public class SharedPrefrnceJalviVikPlaySection extends SharedPrefrnceJalviVik {
}
