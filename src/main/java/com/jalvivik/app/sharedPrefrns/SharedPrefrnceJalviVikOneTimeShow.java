package com.jalvivik.app.sharedPrefrns;

/**
 * Holds values that are set once per install, such as IS_LANG_CHOOSE. Its keys differ from every
 * key of SharedPrefrnceJalviVik, so it shares that class's store "JalviVikStorageData" and its
 * static get/set methods.
 */
public class SharedPrefrnceJalviVikOneTimeShow extends SharedPrefrnceJalviVik {
}
