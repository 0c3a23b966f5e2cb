package com.flurry.sdk;

/**
 * Passes a video size to the controller
 */
class SizeTask extends Task {
	final VideoPlayer owner;
	final int width;
	final int height;

	SizeTask(VideoPlayer owner, int width, int height) {
		this.owner = owner;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Handle size change
	 */
	@Override
	public void execute() {
		// The video width and height are passed as onLayout's two int arguments.
		if (owner.controller != null) {
			owner.controller.onLayout(width, height);
		}
	}
}
