package com.jalvivik.app.sharedPrefrns;

/**
 * Holds the cached placement-test JSON (PLACEMENT_TEST_DATA_STRING), kept for offline use. Its
 * keys differ from every key of SharedPrefrnceJalviVik, so it shares that class's store
 * "JalviVikStorageData" and its static get/set methods.
 */
public class SharedPrefrnceJalviVikOffline extends SharedPrefrnceJalviVik {
}
