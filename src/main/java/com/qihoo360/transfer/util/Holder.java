/*
 * An empty class with no fields, methods or constructors of its own.
 */
package com.qihoo360.transfer.util;

class Holder {
}
