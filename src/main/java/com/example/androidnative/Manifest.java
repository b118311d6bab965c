/*
 * Holds one custom permission name as a string constant for other code to reference.
 */
package com.example.androidnative;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.zalbezo.eo.permission.C2D_MESSAGE";
  }
}
