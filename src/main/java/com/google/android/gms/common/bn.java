/*
 * Builds, once at class initialization, a two-entry array holding a bo, then a bp.
 */
package com.google.android.gms.common;

final class bn {
  static final i[] a = new i[] { new bo(i.a("")), new bp(i.a("")) };
}
