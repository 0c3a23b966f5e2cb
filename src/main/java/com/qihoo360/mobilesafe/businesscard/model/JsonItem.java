package com.qihoo360.mobilesafe.businesscard.model;

import org.json.simple.JSONAware;

/**
 * Marker interface; it adds no members beyond those of JSONAware.
 */
public interface JsonItem extends JSONAware {}
