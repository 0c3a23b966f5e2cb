/*
 * Empty abstract base class with no fields or methods.
 */
package com.qihoo360.transfer.business.recycle.model;

public abstract class BaseModel extends Object {
}
