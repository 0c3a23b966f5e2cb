/*
 * Extends fj, passing constructor bytes to super and overriding b to return i.a's result.
 */
package com.google.android.gms.common;

final class bo extends fj
{
	bo(byte[] bytes)
	{
		super(bytes);
	}

	@Override
	protected byte[] b()
	{
		return i.a("");
	}
}
