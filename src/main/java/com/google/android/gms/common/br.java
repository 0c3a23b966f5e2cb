/*
 * Extends fj, passing constructor bytes to super and overriding b to return i.a's result.
 */
package com.google.android.gms.common;

final class br extends fj
{
	br(byte[] bytes)
	{
		super(bytes);
	}

	@Override
	protected byte[] b()
	{
		return i.a("");
	}

}
