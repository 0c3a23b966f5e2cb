package com.qihoo360.mobilesafe.businesscard.model;

import b.a.a.b_2;

/**
 * Marker interface; it adds no members beyond those of b_2.
 */
public interface JsonItem extends b_2 {}
