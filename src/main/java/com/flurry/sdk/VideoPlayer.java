package com.flurry.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Generic container for video playback
 */
public class VideoPlayer implements ControllerCallback, ControllerListener, VideoViewListener {

	private static final String tag = VideoPlayer.class.getSimpleName();
	private PlayerListener listener;
	private VideoView videoView;
	private RelativeLayout layout;
	/**
	 * The value -1 means no saved position, and clearSavedPosition restores it.
	 */
	private int savedPosition = -1;
	private boolean showControls = false;
	BaseMediaController controller;

	public VideoPlayer(Context ctx) {
		initView(ctx);
	}

	public VideoPlayer(Context ctx, AdType type, List items, int parid, boolean showControls) {
		initAdView(ctx, type, items, parid, showControls);
	}

	/**
	 * Setup completely
	 *
	 * @param ctx
	 */
	private void initView(Context ctx) {
		// With a null context the layout, video view and controller all stay null, and getLayout
		// returns null.
		if (ctx == null) return;
		layout = new RelativeLayout(ctx);

		videoView = new VideoView(ctx, this);
		controller = new InlineMediaController(ctx, this);

		// ...add players to the layout
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoView, adParams);

		//...setup controller
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
	}

	/**
	 * Setup completely
	 *
	 * @param ctx
	 * @param type
	 */
	private void initAdView(Context ctx, AdType type, List items, int parid, boolean showControls) {
		// With a null context or type, nothing is built and every view field stays null.
		if (ctx == null || type == null) return;
		layout = new RelativeLayout(ctx);

		videoView = new VideoView(ctx, this);

		if (type != null) {
			// Only the fullscreen controller is attached with setMediaController. Any other type
			// leaves the controller null.
			if (type.equals(AdType.INSTREAM)) {
				controller = new InStreamController(ctx, this, items, parid);
			} else if (type.equals(AdType.FULLSCREEN)) {
				controller = new FullscreenMediaController(ctx, this, items, parid, showControls);
				videoView.setMediaController(controller);
			}
		}


		// ...add players to the layout
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoView, adParams);
	}

	/**
	 * Seek and start the video.
	 * @param msec
	 */
	public void seekAndPlay(int msec) {
		if (videoView != null) {
			videoView.seekTo(msec);
			videoView.start();
		}
		// Only an inline controller is shown after a seek.
		if (controller != null && controller instanceof InlineMediaController)
			controller.show();
	}

	/**
	 * Forward video size changes to controller and view
	 *
	 * @param x
	 * @param y
	 */
	@Override
	public void onVideoSizeChanged(int x, int y) {
		// The size reaches the controller's onLayout later, through the dispatcher. The controller
		// is read when the task runs, not now.
		Dispatcher.getInstance().post(new SizeTask(this, x, y));
	}

	/**
	 * Play the URL of this track
	 *
	 * @param track
	 */
	public void playUri(Uri track, int startOffset) {
		if (track != null && videoView != null) {
			videoView.playUri(track, startOffset);
		}

	}

	/**
	 * Play the URL given as a string
	 *
	 * @param url
	 */
	public void playUrl(String url, int startOffset) {
		if (url != null && videoView != null) {
			videoView.playUrl(url, startOffset);
		}
	}

	/**
	 * Listener on the player
	 *
	 * @param listener
	 */
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * When the video is started from start it means the videoview is ready to
	 * receive offsets and so on. Callback to set up the necessary classes. E.g.:
	 * Set media player to controller class.
	 *
	 * @param url
	 */
	@Override
	public void onVideoStarted(String url) {
		// The auto-show flag picks show or hide. An inline controller is shown again at the end
		// regardless.
		if (showControls) {
			controller.show();
		} else {
			controller.hide();
		}
		// deliver callback to listener
		if (listener != null) {
			listener.onSourceSet(url);
		}
		// set controller from source
		if (controller != null && videoView != null)
			controller.setMediaPlayer(videoView);

		// set controller to show controls always
		if (controller != null && controller instanceof InlineMediaController)
			controller.show();
	}

	/**
	 * Method called when the volume in the player is changed.
	 *
	 * @param url
	 * @param currentVolume
	 * @param maxVolume
	 */
	@Override
	public void onVolumeChanged(String url, float currentVolume, float maxVolume) {
		if (listener != null) {
			listener.onVolumeChange(url, currentVolume, maxVolume);
		}
		// The current and max volume reach the controller as onScroll arguments when the ScaleTask
		// runs.
		Dispatcher.getInstance().post(new ScaleTask(this, currentVolume, maxVolume));
	}

	@Override
	public void onProgressUpdate(String url, int current, int total, int percentage) {
		if (listener != null) {
			listener.onProgress(url, current, total, percentage);
		}
	}

	/**
	 * Enable of disable audio stream
	 *
	 * @param enabled
	 */
	public void setAudioEnabled(boolean enabled) {
		if (videoView != null)
			videoView.setAudioEnabled(enabled);
	}

	/**
	 * Check if video is ready
	 */
	public boolean isReady() {
		// This is false when there is no video view.
		return videoView != null ? videoView.isReady() : false;
	}

    /**
     * Return the controller used
     */
    public BaseMediaController getController() {
        return controller;
    }

	/**
	 * Set volume to the video
	 *
	 * @param volume
	 */
	public void setVolume(int volume) {
		if (videoView != null)
			videoView.setVolume(volume);
	}

	/**
	 * Notify the controller that the video has ended
	 */
	@Override
	public void onVideoEnded(String tag) {
		if (listener != null) {
			listener.onEnd();
		}
		if (controller != null) {
			controller.onDestroy();
		}
		if (videoView != null) {
		}
	}

	/**
	 * Control when to show the controls
	 * @param auto
	 */
	public void setAutoShow(boolean auto) {
		this.showControls = auto;
	}


	/**
	 * Pause video
	 */
	public void pauseVideo() {
		if (videoView != null)
			videoView.pause();
	}

	/**
	 * Seek to an offset through the dispatcher
	 * @param msec
	 */
	public void seekToAsync(int msec) {
		Dispatcher.getInstance().post(new SeekTask(this, msec));
	}

	/**
	 * Get current video position
	 */
	public int getCurrentPosition() {
		// This is 0 when there is no video view.
		return videoView != null ? videoView.getCurrentPosition() : 0;
	}

	/**
	 * Pause video and notify the listener of the position
	 *
	 * @param position
	 */
	public void pauseAndNotify(int position) {
		// The pause happens only when a listener is set.
		if (listener != null) {
			pauseVideo();
			listener.onSeek(position);
		}
	}

	/**
	 * Stop playback.
	 */
	public void stopPlayback() {
		// The controller is torn down before the video stops. stopVideo runs only while the view
		// reports playing.
		if (controller != null) {
			controller.onDestroy();
		}
		// stop the videoview if it is playing
		if (videoView != null) {
			if (videoView.isPlaying())
				videoView.stopVideo();
		}
	}

	/**
	 * Store a position in time.
	 *
	 * @param pos
	 */
	@Override
	public void setSavedPosition(int pos) {
		savedPosition = pos;
	}

	/**
	 * Start playback
	 */
	public void startPlayback() {
		if (videoView != null)
			videoView.startVideo();
	}

	/**
	 * Notify progress
	 *
	 * @param milliseconds
	 */
	@Override
	public void onAdProgress(int milliseconds) {
		if (listener != null) {
			listener.onSeek(milliseconds);
		}
	}

	/**
	 * Forward this event to the player listener
	 */
	@Override
	public void onAdStart() {
		if (listener != null) {
			listener.onPlayStart();
		}
	}

	/**
	 * Forward this event to the player listener
	 */
	@Override
	public void onAdComplete(int track) {
		if (listener != null) {
			listener.onSkip(track);
		}
	}

	/**
	 * Forward this event to the player listener
	 */
	@Override
	public void onAdPrepared() {
		if (listener != null) {
			listener.onPlayStart();
		}
	}

	/**
	 * Dispatch this event to the player listener
	 */
	@Override
	public void onAdDismissed() {
		if (listener != null) {
			listener.onAdFinished();
		}
	}

	/**
	 * Resume the videoplayer
	 */
	public void resumePlayback() {
		if (videoView != null)
			videoView.resumeVideo();
	}

	@Override
	public void onResume() {
		// The controller steps run in the order hide, lifecycle callbacks, relayout, show.
		controller.hide();
		controller.onResume();
		controller.onStart();
		controller.requestLayout();
		controller.show();

        // resume the videoview
		if (!videoView.isPlaying()) {
			seekAndPlay(getCurrentPosition());
		}
	}

	@Override
	public void onPause() {
        // pause the videoview
		if (videoView.isPlaying())
			pauseVideo();
		controller.hide();
		controller.onPause();
		controller.onStop();
		controller.requestLayout();
		controller.show();
	}

	@Override
	public void onSkipAd() {
		resetView();

		if (listener != null) {
			listener.onSkipAd();
		}
	}

	public void resetView() {
		// Playback restarts before the controller is reset for the skip.
		startPlayback();
		controller.hide();
		controller.onReset();
		controller.onSkip();
		controller.requestLayout();
		controller.show();
	}

	@Override
	public void onCloseAd() {
		hideView();
		if (listener != null) {
			listener.onCloseAd();
		}
	}

	public void hideView() {
		// Playback resumes before the controller runs its close and hide callbacks.
		resumePlayback();
		controller.hide();
		controller.onClose();
		controller.onHide();
		controller.requestLayout();
		controller.show();
	}

	/**
	 * Return the playback state of the video view
	 */
	public boolean isPlaying() {
		// This reports isInPlayback, which is not the view's isPlaying.
		return videoView != null ? videoView.isInPlayback() : false;
	}


	/**
	 * Release videoview
	 */
	public void releaseVideoView() {
		if (videoView != null) {
			// Any Throwable from release or finalize is logged and swallowed. The videoView
			// reference is kept.
			try {
				videoView.releaseMediaPlayer();
				videoView.finalize();
			} catch (Throwable t) {
				Logger.error(tag, "Error during videoview reset" + t.getMessage());
			}
		}
	}

	/**
	 * Notify the listener of destruction
	 */
	public void onDestroy() {
		if (listener != null) {
			listener.onDestroy();
		}
	}

	/**
	 * Handle destroy
	 */
	public void release() {
		if (controller != null) {
			// The controller is nulled after onDestroy, so queued seek, scale and size tasks find
			// null and do nothing.
			controller.onDestroy();
			controller = null;
		}
		if (videoView != null) {
			videoView = null;
		}
	}

	/**
	 * Return the layout for viewing
	 */
	public View getLayout() {
		return layout;
	}

	/**
	 * Return the video view
	 */
	public VideoView getVideoView() {
		return videoView;
	}

	/**
	 * Return the startoffset of the video
	 */
	public int getStartOffset() {
		// This is 0 when there is no video view.
		return videoView != null ? videoView.getOffsetStartTime() : 0;
	}

	/**
	 * Return the ended state of the video
	 */
	public boolean isCompleted() {
		return videoView != null ? videoView.isCompleted() : false;
	}

	/**
	 * Return set offset in time
	 */
	public int getSavedPosition() {
		return savedPosition;
	}

	/**
	 * Clear saved position
	 */
	public void clearSavedPosition() {
		// -1 marks that no position is saved.
		savedPosition = -1;
	}
}
