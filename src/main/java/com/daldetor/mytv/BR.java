/*
 * Fixed integer ids for the data-binding properties; _all is 0.
 */
package com.daldetor.mytv;

public class BR {
  public static final int _all = 0;

  public static final int tvShowAirDate = 1;

  public static final int tvShowDetail = 2;

  public static final int tvshow = 3;
}
