/*
 * Integer ids for bindable properties; DataBinderMapperImpl converts these numbers back to the
 * same names.
 */
package com.zalbetix.hl;

public class BR {
  public static final int _all = 0;

  public static final int Item = 1;

  public static final int Title = 2;

  public static final int Url = 3;
}
