package pac.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

/** This is a wrapper for the AlMediaPlayer */
public final class AlPlayerWrapper implements AlMediaPlayer.OnBufferingUpdateListener, AlMediaPlayer.OnCompletionListener, AlMediaPlayer.OnErrorListener, AlMediaPlayer.OnInfoListener, AlMediaPlayer.OnPreparedListener, AlMediaPlayer.OnSeekCompleteListener, AlMediaPlayer.OnVideoSizeChangedListener, AlMediaPlayer.OnDispStartListener, AlMediaPlayer.OnKeyEnableListener, PlayerBackend {
	/**
	 * Static, so constructing any wrapper overwrites these values for every instance.
	 */
	private static int winW = 0, winH = 0;
	private AlMediaPlayer alMediaPlayer = null;	
	private PacPlayer pacPlayer;
	private OnPreparedListener preparedListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnDispStartListener dispStartListener;
	private OnKeyEnableListener keyEnableListener;
	
	/** Creates the media player */
	public AlPlayerWrapper(int width, int height) {
		AlPlayerWrapper.winW = width;
		AlPlayerWrapper.winH = height;

		this.alMediaPlayer = new AlMediaPlayer();
		
		print(this.alMediaPlayer);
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
			// Any exception from the player is swallowed and 0 is returned.
			time = this.alMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return time;
	}
	
	@Override
	public final int getDuration() {
		// No exception handling here, unlike getCurrentPosition.
		return this.alMediaPlayer.getDuration();
	}
	
	/**
	 * Get the Y resolution 
	 */
	@Override
	public final int getVideoHeight() {
		// Read through a static call on AlMediaPlayer, not through this wrapper's alMediaPlayer
		// instance.
		return AlMediaPlayer.getVideoHeight();
	}
	
	/**
	 * Get the X resolution
	 */
	@Override
	public final int getVideoWidth() {
		return AlMediaPlayer.getVideoWidth();
	}
	
	@Override
	public final int getVideoLevel() {
        return this.alMediaPlayer.getVideoLevel();
    }
    
	@Override
    public final int getVideoProfile() {
        return this.alMediaPlayer.getVideoProfile();
    }
    
	@Override
    public final int getVideoBitRate() {
        return this.alMediaPlayer.getVideoBitRate();
    }
    
	@Override
    public final int getHLSMode() {
    	return this.alMediaPlayer.getHLSMode();
    }
	
	/**
	 * Check if the player is playing
	 *
	 * @return true if the player is playing
	 */
	@Override
	public final boolean isPlaying() {
		return this.alMediaPlayer.isPlaying();
	}
	
	/**
	 * Pause the movie
	 */
	@Override
	public final void pause() {
		this.alMediaPlayer.pause();
	}
	
	/**
	 * Prepare the media player asynchronously
	 */
	@Override
	public final void prepareAsync() {
		print("prepareAsync  ::");
		try {
			this.alMediaPlayer.prepareAsync();
		} catch (Throwable e) {
			print(e);
			// A throw from the player becomes an onError call with what 1 and extra -1. The
			// failure then reaches the error listener the same way as errors the player reports
			// itself.
			onError(this.alMediaPlayer, 1, -1);
		}
	}
	
	
	/**
	 * Release the media player
	 */
	@Override
	public final void release() {
		print("i3 release start");
		// reset2 runs before release on the same player. release does not clear alMediaPlayer, so
		// later calls still reach that instance.
		this.alMediaPlayer.reset2();

		print("i3 release step 1");
		this.alMediaPlayer.release();

		print("i3 release end");
	}
	
	/**
	 * Reset the media player
	 */
	@Override
	public final void reset() {
		print("i3 reset start ::");

		this.alMediaPlayer.reset();

		print("i3 reset end ::");
	}
	
	/**
	 * Seek the media player to the specified position
	 * @param whereto Milliseconds after the beginning of the file to seek
	 */
	@Override
	public final void seekTo(int whereto) {
		this.alMediaPlayer.seekTo(whereto);
		
		// The position read after seeking is used only for print.
		long time = this.alMediaPlayer.getCurrentPosition();
		print("-seek start--->" + time);
	}
	
	/**
	 * Set the audio stream type
	 * @param streamtype The audio stream type
	 */
	@Override
	public final void setAudioStreamType(int streamtype) {
		this.alMediaPlayer.setAudioStreamType(streamtype);
	}
	
	/**
	 * Attach a data source
	 * @param context The context of the activity
	 * @param uri The url to play
	 * @param headers The headers
	 * @return the player's result, or false if it threw
	 */
	@Override
	public final boolean setDataSource(Context context, Uri uri, Map headers) {
		print(context + " " + uri);
		boolean ret = false;
		try {
			// The headers map is not passed to the player. The result is whatever the player
			// returns, and any Throwable turns into false.
			ret = this.alMediaPlayer.setDataSource(context, uri);
		} catch (Throwable e) {
			print("i setDataSource error Throwable ::" + e);
			return false;
		}
		return ret;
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
			this.alMediaPlayer.setDataSource(path);
		} catch (Exception e) {
			// Unlike the Uri overload, which returns false, this overload reports failure only
			// through onError.
			onError(this.alMediaPlayer, 1, -1);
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
			this.alMediaPlayer.prepare();
		} catch (Exception e) {
			onError(this.alMediaPlayer, 1, -1);
		}
	}
	
	
	/**
	 * Set the media player's display
	 * @param surfaceholder The surface holder
	 */
	@Override
	public final void setDisplay(SurfaceHolder surfaceholder) {
		print("setDisplay  ::");
		this.alMediaPlayer.setDisplay(surfaceholder);
	}
	
	/**
	 * Start the player
	 */
	@Override
	public final void start() {
		print("start  ::");
		this.alMediaPlayer.start();
	}
	
	/**
	 * Stop the player
	 */
	@Override
	public final void stop() {
		print("stop  ::");
		this.alMediaPlayer.stop();
	}
	
	/**
	 * Keep the screen on while playing
	 * @param flag If true, then the screen stays on
	 */
	@Override
	public final void setScreenOnWhilePlaying(boolean flag) {
		this.alMediaPlayer.setScreenOnWhilePlaying(flag);
	}
	
	/**
	 * Set a listener for buffering updates
	 * @param listener OnBufferingListener instance
	 */
	@Override
	public final void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		// This and the setters below register the wrapper itself, not the given listener, so every
		// event is forwarded with pacPlayer as its source. A null listener leaves the wrapper
		// registered, and the event is then dropped.
		this.bufferingUpdateListener = listener;

		this.alMediaPlayer.setOnBufferingUpdateListener(this);
	}
	
	/**
	 *Set a listener for multimedia completion
	 * @param listener OnCompletionListener instance
	 */
	@Override
	public final void setOnCompletionListener(final OnCompletionListener listener) {
		this.completionListener = listener;

		this.alMediaPlayer.setOnCompletionListener(this);
	}
	
	/**
	 * Set a listener for multimedia errors
	 * @param listener OnErrorListener instance
	 */
	@Override
	public final void setOnErrorListener(final OnErrorListener listener) {
		this.errorListener = listener;

		this.alMediaPlayer.setOnErrorListener(this);
	}
	
	/**
	 * Set an OnInfoListener
	 * @param listener The OnInfoListener
	 */
	@Override
	public final void setOnInfoListener(final OnInfoListener listener) {
		this.infoListener = listener;

		this.alMediaPlayer.setOnInfoListener(this);
	}
	
	/**
	 * Set an onPreparedListener
	 * @param listener The OnPreparedListener
	 */
	@Override
	public final void setOnPreparedListener(final OnPreparedListener listener) {
		this.preparedListener = listener;
		
		this.alMediaPlayer.setOnPreparedListener(this);
	}
	
	@Override
	public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;

		this.alMediaPlayer.setOnVideoSizeChangedListener(this);
	}
	
	/**
	 * Set an OnSeekCompleteListener
	 * @param listener The OnSeekCompleteListener
	 */
	@Override
	public final void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
		
		this.alMediaPlayer.setOnSeekCompleteListener(this);
	}
	
	/**
	 * Set an OnDispStartListener
	 * @param listener The OnDispStartListener
	 */
	@Override
	public final void setOnDispStartListener(final OnDispStartListener listener) {
		this.dispStartListener = listener;
		
		this.alMediaPlayer.setOnDispStartListener(this);
	}

	/**
	 * Set an OnKeyEnableDisableListener
	 * @param listener The OnKeyEnableDisableListener
	 */
	@Override
	public final void setOnKeyEnableListener(final OnKeyEnableListener listener) {
		this.keyEnableListener = listener;
		
		this.alMediaPlayer.setOnKeyEnableListener(this);
	}
	
	/**
	 * Delegates the reset check to the player; true when there is no player.
	 */
	@Override
	public boolean resetCheck() {
		return this.alMediaPlayer != null ? this.alMediaPlayer.resetCheck(): true;
	}
	
	
	
	/** OnBufferingUpdateListener ****************************************************************************/
	/**
	 * Provides the cached buffer percentage during network playback of a media (audio) or a media with video
	 * @param mp MediaPlayer instance
	 * @param percent Int percentage of the buffer already cached
	 */
	@Override
	public final void onBufferingUpdate(AlMediaPlayer mp, int percent) {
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
	public final void onCompletion(AlMediaPlayer mp) {
		print("i3 onCompletion c ::");
		if (completionListener != null)
			completionListener.onCompletion(pacPlayer);
	}
	
	
	/** ErrorListener ****************************************************************************************/
	@Override
	public final boolean onError(AlMediaPlayer mp, int what, int extra) {
		print("i2 onError :: k ::" + what + " l ::" + extra);
		// Returns false, meaning not handled, when no error listener is set.
		return (errorListener != null) ? errorListener.onError(pacPlayer, what, extra) : false;
	}
	
	/**
	 * Reports an authentication failure as error what 100, extra 500. If no error listener is set,
	 * or it returns false, the completion listener is called instead, so the caller still learns
	 * that playback has ended.
	 */
	@Override
	public final void onAuthenticationError() {
		print("i3 onAuthenticationError start ::");
		boolean flag = false;
		if (errorListener != null)
			flag = errorListener.onError(pacPlayer, 100, 500);
		
		print("i3 onAuthenticationError flag ::" + flag);
		if (!flag && completionListener != null)
			completionListener.onCompletion(pacPlayer);
		
		print("i3 onAuthenticationError end ::");
	}
	
	/**
	 * Same pattern as onAuthenticationError, with extra 550: completion is reported whenever the
	 * error is not handled.
	 */
	@Override
	public final void onLineStateError() {
		print("i3 onLineStateError start ::");
		boolean flag = false;
		if (errorListener != null)
			flag = errorListener.onError(pacPlayer, 100, 550);
		
		print("i3 onLineStateError flag ::" + flag);
		if (!flag && completionListener != null)
			completionListener.onCompletion(pacPlayer);
		
		print("i3 onLineStateError end ::");
	}
	
	/** infolistener ****************************************************************************************/
	@Override
	public final boolean onInfo(AlMediaPlayer mp, int what, int extra) {
		print("i2 onInfo :: k ::" + what + " l ::" + extra);
		return (infoListener != null) ? infoListener.onInfo(pacPlayer, what, extra): false;
	}
	
	
	/** preparedlistener ****************************************************************************************/
	/**
	 * Called when the media file is ready for playback.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onPrepared(AlMediaPlayer mp) {
		print("i2 onPrepared start ::");
		// The PacPlayer is marked prepared before the prepared listener runs, so the listener
		// already sees it in that state.
		if (pacPlayer != null) {
			pacPlayer.setPrepared();
		}
		if (this.preparedListener != null) {
			this.preparedListener.onPrepared(pacPlayer);
		}
	}	
	
	
	/** videosizelistener ****************************************************************************************/
	/**
	 * Called when the size of the video is known or has changed.
	 * @param mp MediaPlayer instance
	 * @param width width of the video
	 * @param height height of the video
	 */
	@Override
	public final void onVideoSizeChanged(AlMediaPlayer mp, int width, int height) {
		print("i3 onVideoSizeChanged k ::" + width + " l ::" + height);
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(pacPlayer, width, height);
		}
	}
	
	
	/** seekcompletelistener ****************************************************************************************/
	/**
	 * Called to indicate the video frame of the completed seek operation.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onSeekComplete(AlMediaPlayer mp) {
		print("i2 onSeekComplete start ::");
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(pacPlayer);
		}
	}
	
	/** dispStartListener ****************************************************************************************/
	/**
	 * Called when display of the video starts.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onDispStart(AlMediaPlayer mp) {
		print("i3 onDispStart start ::");
		if (dispStartListener != null) {
			dispStartListener.onDispStart(pacPlayer);
		}
	}
	
	/** keyEnableListener ****************************************************************************************/
	/**
	 * Called when keys become enabled.
	 * @param mp MediaPlayer instance
	 */
	@Override
	public final void onKeyEnable(AlMediaPlayer mp) {
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null) {
			keyEnableListener.onKeyEnable(pacPlayer);
		}
	}
	
	@Override
	public void keyEnable() {
		// Fires the same key-enable callback as onKeyEnable, for callers that have no
		// AlMediaPlayer to pass.
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null) {
			keyEnableListener.onKeyEnable(pacPlayer);
		}
	}
	
	@Override
	public final void onKeyDisable(AlMediaPlayer mp) {
		print("i3 onKeyDisable start ::");
		if (keyEnableListener != null) {
			keyEnableListener.onKeyDisable(pacPlayer);
		}
	};
	
	@Override
	public long getTotalRecieveSize(int resetFlag) {
		long size = 0;
		if(this.alMediaPlayer != null) {
			// The count comes from a static call on AlMediaPlayer; the instance check only chooses
			// between that and 0. resetFlag is passed through unchanged.
			size = AlMediaPlayer.getTotalRecvSize(resetFlag);
		}
		return size;
	}
	
	@Override
	public void setGlView(MyGLSurfaceView glView) {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.setGlView(glView);
		}
	}

	@Override
	public boolean isPlayingCheck() {
		if(this.alMediaPlayer == null) {
			return false;
		}
		else {
			return this.alMediaPlayer.isPlayingCheck();
		}
	}

	@Override
	public void setDispSeekFlag() {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.setDispSeekFlag();
		}
	}

	@Override
	public boolean getDispSeekFlag() {
		// Defaults to true when there is no player; LegacyMediaPlayerWrapper always returns false.
		boolean ret = true;
		if(this.alMediaPlayer != null) {
			ret = this.alMediaPlayer.getDispSeekFlag();
		}
		return ret;
	}
	@Override
	public int getNumABR() {
		// Defaults without a player: -1 here, null from getDataABR, -1 from both ABR mode calls
		// and an empty string from getMasterPlayListData.
		int num = -1;
		if(this.alMediaPlayer != null) {
			num = this.alMediaPlayer.getABR_Num();
		}
		return num;
	}

	@Override
	public int[] getDataABR(int index) {
		int[] data = null;
		if(this.alMediaPlayer != null) {
			data = this.alMediaPlayer.getABR_Data(index);
		}
		return data;
	}
	
	@Override
	public void changeABR(int abrID, int isManual) {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.changeABR(abrID, isManual);
		}
	};
	
	@Override
	public void changeABR2(int bandwidth, int isManual) {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.changeABR2(bandwidth, isManual);
		}
	};
	
	@Override
	public int setABSMode(boolean isManual) {
		int result = -1;
		if(this.alMediaPlayer != null) {
			result = this.alMediaPlayer.setABR_Mode(isManual);
		}
		return result;
	}
	
	@Override
	public int getABSMode() {
		int result = -1;
		if(this.alMediaPlayer != null) {
			result = this.alMediaPlayer.getABR_Mode();
		}
		return result;
	}
	
	@Override
	public void setContext(Context context) {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.setContext(context);
		}
	}
	
	
	@Override
	public void setConnectMode(int mode) {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.setConnectMode(mode);
		}
	}
	
	@Override
	public void stopVideoEventMonitoring() {
		// nop
	}
	@Override
	public boolean getCompleteFlag() {
		// Always false for this backend.
		return false;
	}
	
	@Override
	public int getBufferTimePosition() {
		return this.alMediaPlayer != null ? this.alMediaPlayer.getBufferTimePosition(): 0;
	}
	
	@Override
	public void initMediaPlayer() {
		if (this.alMediaPlayer != null) {
			this.alMediaPlayer.initMediaPlayer();
		}
	}
	
	@Override
	public String getMasterPlayListData() {
		String ret = "";
		if(this.alMediaPlayer != null) {
			ret = this.alMediaPlayer.getMasterPlayListData();
		}
		return ret;
	}
	
	@Override
	public void resetMasterPlayListData() {
		if(this.alMediaPlayer != null) {
			this.alMediaPlayer.resetMasterPlayListData();
		}
	}
}
