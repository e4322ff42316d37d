package com.daldetor.mytv;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name built from the package name com.daldetor.mytv.
     */
    public static final String C2D_MESSAGE = "com.daldetor.mytv.permission.C2D_MESSAGE";
  }
}
