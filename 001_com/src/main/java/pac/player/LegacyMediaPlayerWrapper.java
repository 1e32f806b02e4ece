package pac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

/** This is a wrapper for the platform android.media.MediaPlayer */
public final class LegacyMediaPlayerWrapper implements android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnVideoSizeChangedListener, PlayerBackend {
	private static int winW = 0, winH = 0;
	private Thread mBufferThread = null;
	/**
	 * Poll state: negative while polling, 0 when idle or told to stop, and positive to stop with
	 * that value as the last update. Volatile because player callbacks write it while the poll
	 * thread reads it.
	 */
	private volatile int mBufferThreadRunFlag = 0;
    /** The android media player instance that this wrapper is around */
    private android.media.MediaPlayer mediaPlayer = null;
	private PacPlayer pacPlayer;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnDispStartListener dispStartListener;
	private OnKeyEnableListener keyEnableListener;
	
	/** Creates the media player */
	public LegacyMediaPlayerWrapper(int width, int height) {
		LegacyMediaPlayerWrapper.winW = width;
		LegacyMediaPlayerWrapper.winH = height;

		this.mediaPlayer = new android.media.MediaPlayer();
		
		print(this.mediaPlayer);
	}
	
	@Override
	public void setPacPlayer(PacPlayer p) {
		pacPlayer = p;
	}

	public void print(Object o) {
	}
	
	@Override
	public final int getCurrentPosition() {
		int time = 0;
		try {
			time = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return time;
	}
	
	@Override
	public final int getDuration() {
		return mediaPlayer.getDuration();
	}
	
	/**
	 * Get the Y resolution 
	 */
	@Override
	public final int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}
	
	/**
	 * Get the X resolution
	 */
	@Override
	public final int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}
	
	@Override
	public final int getVideoLevel() {
        // Always 0 for this backend, as is getVideoProfile.
        return 0;
    }
    
	@Override
    public final int getVideoProfile() {
        return 0;
    }
    
	@Override
    public final int getVideoBitRate() {
        // Read statically from the MediaPlayer class, not from the android.media.MediaPlayer
        // instance.
        return MediaPlayer.getVideoBitRate();
    }
    
	@Override
    public final int getHLSMode() {
    	return MediaPlayer.getHLSMode();
    }
	
	/**
	 * Check if the player is playing
	 *
	 * @return true if the player is playing
	 */
	@Override
	public final boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
	
	/**
	 * Pause the movie
	 */
	@Override
	public final void pause() {
		mediaPlayer.pause();
	}
	
	/**
	 * Prepare the media player asynchronously
	 */
	@Override
	public final void prepareAsync() {
		print("prepareAsync  ::");
		try {
			mediaPlayer.prepareAsync();
		} catch (Throwable e) {
			print(e);
			onError(mediaPlayer, 1, -1);
		}
	}
	
	
	/**
	 * Release the media player
	 */
	@Override
	public final void release() {
		print("release");
		// Stops the poll loop before the player is reset and released; the thread is not joined
		// here.
		mBufferThreadRunFlag = 0;
		mediaPlayer.reset();
		mediaPlayer.release();
	}
	
	/**
	 * Reset the media player
	 */
	@Override
	public final void reset() {
		print("reset");
		mediaPlayer.reset();
	}
	
	/**
	 * Seek the media player to the specified position
	 * @param whereto Milliseconds after the beginning of the file to seek
	 */
	@Override
	public final void seekTo(int whereto) {
		mediaPlayer.seekTo(whereto);
		
		long time = mediaPlayer.getCurrentPosition();
		print("-seek start--->" + time);
	}
	
	/**
	 * Set the audio stream type
	 * @param streamtype The audio stream type
	 */
	@Override
	public final void setAudioStreamType(int streamtype) {
		mediaPlayer.setAudioStreamType(streamtype);
	}
	
	/**
	 * Attach a data source
	 * @param context The context of the activity
	 * @param uri The url to play
	 * @param headers The headers
	 * @return false if the player threw
	 */
	@Override
	public final boolean setDataSource(Context context, Uri uri, Map headers) {
		print(context + " " + uri);
		try {
			mediaPlayer.setDataSource(context, uri);
		} catch (Throwable e) {
			print("i setDataSource error Throwable ::" + e);
			return false;
		}
		// true only means setDataSource did not throw; headers is not forwarded.
		return true;
	}
	
	@Override
	public final void setUseModifyExtractor() {
		// ignore
	}
	
	/**
	 * Attach a data source
	 * @param path The path to the media file
	 */
	@Override
	public final void setDataSource(String path) {
		try {
			mediaPlayer.setDataSource(path);
		} catch (Exception e) {
			// Failure is reported only through onError, not through a return value.
			onError(mediaPlayer, 1, -1);
		}
	}
	
	
	/**
	 * Set the player to be in looping mode
	 * @param looping If true, then the media player should be place in looping mode
	 */
	@Override
	public final void setLooping(boolean looping) {
		// ignore
	}
	
	/** Prepare the media player */
	@Override
	public final void prepare() {
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			onError(mediaPlayer, 1, -1);
		}
	}
	
	
	/**
	 * Set the media player's display
	 * @param surfaceholder The surface holder
	 */
	@Override
	public final void setDisplay(SurfaceHolder surfaceholder) {
		print("setDisplay  ::");
		mediaPlayer.setDisplay(surfaceholder);
	}
	
	/**
	 * Start the player
	 */
	@Override
	public final void start() {
		print("start  ::");
		mediaPlayer.start();
	}
	
	/**
	 * Stop the player
	 */
	@Override
	public final void stop() {
		print("stop  ::");
		mediaPlayer.stop();
	}
	
	/**
	 * Keep the screen on while playing
	 * @param flag If true, then the screen stays on
	 */
	@Override
	public final void setScreenOnWhilePlaying(boolean flag) {
		mediaPlayer.setScreenOnWhilePlaying(flag);
	}
	
	/**
	 * Set a listener for buffering updates
	 * @param listener OnBufferingListener instance
	 */
	@Override
	public final void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;

		mediaPlayer.setOnBufferingUpdateListener(this);
	}
	
	/**
	 *Set a listener for multimedia completion
	 * @param listener OnCompletionListener instance
	 */
	@Override
	public final void setOnCompletionListener(final OnCompletionListener listener) {
		this.completionListener = listener;

		mediaPlayer.setOnCompletionListener(this);
	}
	
	/**
	 * Set a listener for multimedia errors
	 * @param listener OnErrorListener instance
	 */
	@Override
	public final void setOnErrorListener(final OnErrorListener listener) {
		this.errorListener = listener;

		mediaPlayer.setOnErrorListener(this);
	}
	
	/**
	 * Set an OnInfoListener
	 * @param listener The OnInfoListener
	 */
	@Override
	@SuppressLint("NewApi")
	public final void setOnInfoListener(final OnInfoListener listener) {
		this.infoListener = listener;

		mediaPlayer.setOnInfoListener(this);
	}
	
	/**
	 * Set an onPreparedListener
	 * @param listener The OnPreparedListener
	 */
	@Override
	public final void setOnPreparedListener(final OnPreparedListener listener) {
		this.preparedListener = listener;
		
		mediaPlayer.setOnPreparedListener(this);
	}
	
	@Override
	@SuppressLint("NewApi")
	public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;

		mediaPlayer.setOnVideoSizeChangedListener(this);
	}
	
	/**
	 * Set an OnSeekCompleteListener
	 * @param listener The OnSeekCompleteListener
	 */
	@Override
	public final void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
		
		mediaPlayer.setOnSeekCompleteListener(this);
	}
	
	/**
	 * Set an OnDispStartListener
	 * @param listener The OnDispStartListener
	 */
	@Override
	public final void setOnDispStartListener(final OnDispStartListener listener) {
		this.dispStartListener = listener;
	}

	/**
	 * Set an OnKeyEnableDisableListener
	 * @param listener The OnKeyEnableDisableListener
	 */
	@Override
	public final void setOnKeyEnableListener(final OnKeyEnableListener listener) {
		// Only stored. keyEnable is the only place it is called, and onKeyDisable is never fired
		// by this wrapper.
		this.keyEnableListener = listener;
	}
	
	/**
	 * Always reports true for this player.
	 */
	@Override
	public boolean resetCheck() {
		return true;
	}
	
	
	
	/** OnBufferingUpdateListener ****************************************************************************/
	/**
	 * Provides the cached buffer percentage during network playback of a media (audio) or a media with video
	 * @param mp MediaPlayer instance
	 * @param percent Int percentage of the buffer already cached
	 */
	@Override
	public final void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
		print("i2 onBufferingUpdate k ::" + percent);
		if (bufferingUpdateListener != null)
			bufferingUpdateListener.onBufferingUpdate(pacPlayer, percent);
	}
	
	
	/** CompletionListener ***********************************************************************************/
	/**
	 * Called when playback of the media has completed
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onCompletion(android.media.MediaPlayer mp) {
		print("i2 onCompletion c ::");
		if (completionListener != null)
			completionListener.onCompletion(pacPlayer);
	}
	
	
	/** ErrorListener ****************************************************************************************/
	@Override
	public final boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		print("i2 onError :: k ::" + what + " l ::" + extra);
		return (errorListener != null) ? errorListener.onError(pacPlayer, what, extra) : false;
	}
	
	@Override
	public final void onAuthenticationError() {
		print("i2 onAuthenticationError start ::");
		boolean flag = false;
		if (errorListener != null)
			flag = errorListener.onError(pacPlayer, 100, 500);
		
		print("i2 onAuthenticationError flag ::" + flag);
		if (!flag && completionListener != null)
			completionListener.onCompletion(pacPlayer);
		
		print("i2 onAuthenticationError end ::");
	}
	
	/**
	 * Does nothing, so a line-state error produces neither an error callback nor a completion
	 * callback here.
	 */
	@Override
	public final void onLineStateError() {
		
	}
	
	/** infolistener ****************************************************************************************/
	@Override
	public final boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		print("i2 onInfo :: k ::" + what + " l ::" + extra);
		return (infoListener != null) ? infoListener.onInfo(pacPlayer, what, extra): false;
	}
	
	
	/** preparedlistener ****************************************************************************************/
	/**
	 * Called when the media file is ready for playback.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onPrepared(android.media.MediaPlayer mp) {
		print("i2 onPrepared start ::");
		if (pacPlayer != null) {
			pacPlayer.setPrepared();
		}
		if (preparedListener != null) {
			preparedListener.onPrepared(pacPlayer);
		}
		// The poll is started only when the position is below 1000 ms at preparation.
		if(getCurrentPosition() < 1000) {
			final android.media.MediaPlayer player = mp;
			// Only one poll thread runs at a time. A negative flag means one is still polling, so
			// setting it to 0 ends its loop, and join waits for it to exit before a new one
			// starts.
			if (mBufferThreadRunFlag < 0) {
				mBufferThreadRunFlag = 0;
				if (mBufferThread != null) {
       				try {
       					mBufferThread.join();
       				} catch (InterruptedException e) {
       					
       				}
				}
			}						
			
			// Polls the buffering state every 100 ms and reports it until the flag is set to a non-negative value
			mBufferThread = new Thread(new Runnable() {
       			@Override
       			public void run() {
       				try {
       					MediaPlayer.getBufferingState(1);
       					int cnt = 0, value = 0, j = 0, rest = 0;

       					while (mBufferThreadRunFlag < 0) {
       						value = MediaPlayer.getBufferingState(0);
       						// The low 16 bits hold a step count and the bits above them a second
       						// amount. For example, cnt 3 gives rest 4, 7, 9, and then a value of
       						// 1250 adds (20 - 9) * 1250 / 2500 = 5, for a reported 14.
       						cnt = value & 0xFFFF;
       						value = value >> 16;
       						rest = 0;
       						// Each step closes a fifth of the gap to 20 in integer math, so the
       						// loop stops growing at 16 (gap 4 / 5 = 0). The next term adds the
       						// last 4 only when value reaches 2500.
       						for (j = 0; j < cnt; j++) {
       							rest += (20 - rest) / 5;
       						}
       						rest += (20 - rest) * value / 2500;
       						
       						// Runs on the poll thread, so the buffering listener is called from
       						// there rather than from a player callback.
       						onBufferingUpdate(player, rest);
       						
       						Thread.sleep(100);
       					}
       					// The flag itself is reported last. A stop from onVideoSizeChanged
       					// therefore ends with 10, and a stop from onPrepared or release ends with
       					// 0.
       					onBufferingUpdate(player, mBufferThreadRunFlag);
       				} catch (Throwable th) {
       				}
       				// Cleared even after an exception, so the next onPrepared does not wait on a
       				// finished thread.
       				mBufferThreadRunFlag = 0;
       			}
       		});
       		// Daemon, so the poller does not keep the process alive.
       		mBufferThread.setDaemon(true);
       		// The flag must go negative before start; otherwise the new thread could read the old
       		// value and leave its loop at once.
       		mBufferThreadRunFlag = -1;
       		mBufferThread.start();

		}	
	}
	
	
	/** videosizelistener ****************************************************************************************/
	/**
	 * Called when the size of the video is known or has changed.
	 * @param mp MediaPlayer instance
	 * @param width of the video
	 * @param height of the video
	 */
	@Override
	public final void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
		print("i2 onVideoSizeChanged ::");
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(pacPlayer, width, height);
		}
		// A positive value stops the poll loop; 10 is then reported as the final buffering update.
		mBufferThreadRunFlag = 10;
		// setOnDispStartListener only stores the listener, so every video size change is what
		// fires display start for this backend.
		if (dispStartListener != null) {
			dispStartListener.onDispStart(pacPlayer);
		}
		
	}
	
	
	/** seekcompletelistener ****************************************************************************************/
	/**
	 * Called to indicate the video frame of the completed seek operation.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onSeekComplete(android.media.MediaPlayer mp) {
		print("i2 onSeekComplete start ::");
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(pacPlayer);
		}
	}
	
	@Override
	public void keyEnable() {
		print("i2 onKeyEnable start ::");
		if (keyEnableListener != null) {
			keyEnableListener.onKeyEnable(pacPlayer);
		}
	}
	
	@Override
	public long getTotalRecieveSize(int resetFlag) {
		return 0L;
	}
	
	@Override
	public void setGlView(MyGLSurfaceView glView) {
		// nop
	}

	@Override
	public boolean isPlayingCheck() {
		return false;
	}
	
	@Override
	public void setDispSeekFlag() {
	}

	@Override
	public boolean getDispSeekFlag() {
		// Returns false, whereas AlPlayerWrapper returns true when it has no player.
		return false;
	}
	
	@Override
	public int getNumABR() {
		// The -1, null and empty-string results here match what AlPlayerWrapper returns when it
		// has no player.
		return -1;
	}
	
	@Override
	public int[] getDataABR(int index) {
		return null;
	}
	
	@Override
	public void changeABR(int abrID, int isManual) {
	}
	
	@Override
	public void changeABR2(int bandwidth, int isManual) {
	}
	
	@Override
	public int setABSMode(boolean isManual) {
		return -1;
	}
	
	@Override
	public int getABSMode() {
		return -1;
	}
	
	
	@Override
	public void setContext(Context context) {
	}
	
	
	@Override
	public void setConnectMode(int mode) {
	}
	
	@Override
	public void stopVideoEventMonitoring() {
		// nop
	}
	@Override
	public boolean getCompleteFlag() {
		return false;
	}
	
	@Override
	public int getBufferTimePosition() {
		return 0;
	}
	
	@Override
	public void initMediaPlayer() {
		// nop
	}
	
	@Override
	public String getMasterPlayListData() {
		return "";
	}
	
	@Override
	public void resetMasterPlayListData() {
	}
}
