/*
 * Empty interface that declares no methods for its implementers.
 */
package com.cloud.android.netdisk.view;

public abstract interface ViewStateMarker
{
}
