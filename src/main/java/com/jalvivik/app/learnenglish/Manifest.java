/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.jalvivik.app.learnenglish;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalvivik.app.learnenglish.permission.C2D_MESSAGE";
  }
}
