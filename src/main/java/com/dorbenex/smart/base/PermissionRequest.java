/*
 * Holds one runtime permission request: the permission names, an optional explanation and a flag
 * for whether to ask, with abstract callbacks for the granted and denied outcomes.
 */
package com.dorbenex.smart.base;

import java.util.Arrays;
import java.util.List;

public abstract class PermissionRequest {

  private static int instanceCounter = 0;
  String explanation;
  List<String> permissions;
  boolean shouldAsk;
  /**
   * This initializer runs before each constructor body, and the shared static counter numbers
   * instances 1, 2, 3 in creation order.
   */
  int serialNumber = ++instanceCounter;

  public PermissionRequest(boolean shouldAsk, String explanation, String... permissions) {
    this.shouldAsk = shouldAsk;
    this.explanation = explanation;
    this.permissions = Arrays.asList(permissions);
  }

  public PermissionRequest(boolean shouldAsk, String... permissions) {
    this.shouldAsk = shouldAsk;
    this.explanation = null;
    this.permissions = Arrays.asList(permissions);
  }

  public PermissionRequest(String... permissions) {
    this.shouldAsk = false;
    this.explanation = null;
    this.permissions = Arrays.asList(permissions);
  }

  public abstract void onPermissionsDenied(List<String> deniedPermissions);

  public abstract void onPermissionsGranted();

}
