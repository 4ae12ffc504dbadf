/*
 * Custom permission names as string constants in a nested permission class. Three share the
 * com.zalbetix.hl.permission prefix, while bridge uses a different path.
 */
package com.zalbetix.hl;

public final class Manifest {
  public static final class permission {
    public static final String PROCESS_PUSH_MSG = "com.zalbetix.hl.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.zalbetix.hl.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.zalbetix.hl.permission.PUSH_WRITE_PROVIDER";
    public static final String bridge = "com.zalbetix.hl.andpermission.bridge";
  }
}
