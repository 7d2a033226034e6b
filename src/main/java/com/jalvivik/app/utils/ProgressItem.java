/*
 * Plain data holder pairing a colour value with a progress percentage.
 */
package com.jalvivik.app.utils;

public class ProgressItem {
   public int color;
   public int progressItemPercentage;
}
