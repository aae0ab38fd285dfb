/*
 * Exposes a permission name as a compile-time string constant.
 */
package com.briradex.drarora.android;

public final class Manifest {
  public static final class permission {
    /**
     * Its prefix differs from this class's package name.
     */
    public static final String C2D_MESSAGE="com.TeenChatforTeenagers.permission.C2D_MESSAGE";
  }
}
