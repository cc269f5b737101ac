/*
 * Holds the permission name used for cloud-to-device messaging as a constant.
 */
package com.zalvevia.diy;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalvevia.flowergallery.permission.C2D_MESSAGE";
  }
}
