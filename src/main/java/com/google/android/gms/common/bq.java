/*
 * Builds, once at class initialization, a two-entry array holding a br, then a bs.
 */
package com.google.android.gms.common;

final class bq
{
	static final i[] a = new i[] {
		new br(i.a("")),
		new bs(i.a("")) };
}
