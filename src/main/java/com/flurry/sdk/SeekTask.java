package com.flurry.sdk;

/**
 * Passes a seek position to the controller
 */
class SeekTask extends Task {
	final VideoPlayer owner;
	final int position;

	SeekTask(VideoPlayer owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	/**
	 * Handle seek
	 */
	@Override
	public void execute() {
		// The controller is read when the task runs, so a player released in the meantime is
		// skipped.
		if (owner.controller != null) {
			owner.controller.onSeek(position);
		}
	}
}
