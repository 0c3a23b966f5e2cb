/*
 * Shaped like bo: passes constructor bytes to super and overrides b to return i.a's result.
 */
package com.google.android.gms.common;

final class bp extends fj
{
	bp(byte[] bytes)
	{
		super(bytes);
	}

	@Override
	protected byte[] b()
	{
		return i.a("");
	}

}
