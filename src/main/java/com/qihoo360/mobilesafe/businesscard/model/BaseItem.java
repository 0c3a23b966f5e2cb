/*
 * Shared supertype of MediaItem and VideoItem; each subclass implements toJSONString from
 * JSONAware.
 */
package com.qihoo360.mobilesafe.businesscard.model;

public abstract class BaseItem implements JsonItem {}
