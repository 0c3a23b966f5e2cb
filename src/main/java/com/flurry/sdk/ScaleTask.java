/*
 * Carries current and maximum volume from VideoPlayer.onVolumeChanged through the Dispatcher to
 * the controller's onScroll.
 */
package com.flurry.sdk;

/**
 * Passes two float values to the controller
 */
class ScaleTask extends Task {
	final VideoPlayer owner;
	final float scaleX;
	final float scaleY;

	ScaleTask(VideoPlayer owner, float scaleX, float scaleY) {
		this.owner = owner;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	@Override
	public void execute() {
		// The check is needed because release() sets controller to null, which can happen before
		// this task runs.
		if (owner.controller != null) {
			owner.controller.onScroll(scaleX, scaleY);
		}
	}
}
