// Stand-in for the ad network SDK's unit of work run by Dispatcher.
package com.flurry.sdk;

public abstract class Task {
    public abstract void execute();
}
