/*
 * Empty package-private class with no fields or methods.
 */
package com.qihoo360.transfer.update;

class UpdateStub {
}
