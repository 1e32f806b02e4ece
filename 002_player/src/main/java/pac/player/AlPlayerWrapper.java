/*
 * Adapts one AlMediaPlayer, created in the constructor, to the PlayerBackend interface, forwarding
 * playback, data-source, display and adaptive-bitrate calls to it. Each setOnXxxListener stores
 * the caller's listener and registers this wrapper with the player, so AlMediaPlayer callbacks
 * land here and are passed on with the PacPlayer from setPacPlayer as the source. Exceptions from
 * setDataSource(String), prepare and prepareAsync become an onError(1, -1) callback.
 * Authentication and line-state failures are reported as onError with what 100 and extra 500 or
 * 550, and fall through to onCompletion when no listener handles them.
 */
package pac.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class AlPlayerWrapper implements
		AlMediaPlayer.OnBufferingUpdateListener,
		AlMediaPlayer.OnCompletionListener, AlMediaPlayer.OnErrorListener,
		AlMediaPlayer.OnInfoListener, AlMediaPlayer.OnPreparedListener,
		AlMediaPlayer.OnSeekCompleteListener,
		AlMediaPlayer.OnVideoSizeChangedListener,
		AlMediaPlayer.OnDispStartListener, AlMediaPlayer.OnKeyEnableListener,
		PlayerBackend {
	/**
	 * Static, so constructing any wrapper overwrites these values for every instance.
	 */
	private static int winW = 0;
	private static int winH = 0;
	/**
	 * Assigned only here and in the constructor; the methods that test it for null return a
	 * fallback value (0, -1, true, false, null or "") instead.
	 */
	private AlMediaPlayer mediaPlayer = null;
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnSeekCompleteListener seekCompleteListener;
	private OnDispStartListener dispStartListener;
	private OnKeyEnableListener keyEnableListener;
	/**
	 * Sent as the player argument of every forwarded callback, so setPacPlayer should run before
	 * playback starts or listeners receive null.
	 */
	private PacPlayer pacPlayer;

	public AlPlayerWrapper(int width, int height) {
		winW = width;
		winH = height;
		mediaPlayer = new AlMediaPlayer();
		print(mediaPlayer);
	}

	@Override
	public void setPacPlayer(PacPlayer pacPlayer) {
		this.pacPlayer = pacPlayer;
	}

	@Override
	public final int getCurrentPosition() {
		// Any exception from the player yields 0, so code that polls the position never sees a
		// throw.
		try {
			return mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public final int getVideoHeight() {
		// Static call: the size comes from AlMediaPlayer's class-wide state, not from this
		// instance's player.
		return AlMediaPlayer.getVideoHeight();
	}

	@Override
	public final int getVideoWidth() {
		return AlMediaPlayer.getVideoWidth();
	}

	@Override
	public final int getVideoLevel() {
		return mediaPlayer.getVideoLevel();
	}

	@Override
	public final int getVideoProfile() {
		return mediaPlayer.getVideoProfile();
	}

	@Override
	public final int getVideoBitRate() {
		return mediaPlayer.getVideoBitRate();
	}

	@Override
	public final int getHLSMode() {
		return mediaPlayer.getHLSMode();
	}

	@Override
	public final boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public final void pause() {
		mediaPlayer.pause();
	}

	@Override
	public final void prepareAsync() {
		print("prepareAsync  ::");
		// Catches Throwable, Errors included, and reports it through onError on the caller's
		// thread, so the error listener handles a synchronous failure the same way as a reported
		// one.
		try {
			mediaPlayer.prepareAsync();
		} catch (Throwable e) {
			print(e);
			onError(mediaPlayer, 1, -1);
		}
	}

	@Override
	public final void release() {
		print("i3 release start");
		// reset2 runs before release, so the player is reset before its resources are freed.
		mediaPlayer.reset2();
		print("i3 release step 1");
		mediaPlayer.release();
		print("i3 release end");
	}

	@Override
	public final void reset() {
		print("i3 reset start ::");
		mediaPlayer.reset();
		print("i3 reset end ::");
	}

	@Override
	public final void seekTo(int msec) {
		mediaPlayer.seekTo(msec);

		// The position is read only to be logged after the seek request.
		long time = mediaPlayer.getCurrentPosition();
		print("-seek start--->" + time);
	}

	@Override
	public final void setAudioStreamType(int streamtype) {
		mediaPlayer.setAudioStreamType(streamtype);
	}

	@Override
	public final boolean setDataSource(Context context, Uri uri, Map headers) {
		print(context + " " + uri);
		try {
			return mediaPlayer.setDataSource(context, uri);
		} catch (Throwable e) {

			print("i setDataSource error Throwable ::" + e);
			return false;
		}

	}

	@Override
	public final void setDisplay(SurfaceHolder surfaceholder) {
		print("setDisplay  ::");
		mediaPlayer.setDisplay(surfaceholder);
	}

	@Override
	public final void setLooping(boolean loop) {

	}

	@Override
	public final void setScreenOnWhilePlaying(boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public final void setUseModifyExtractor() {

	}

	@Override
	public final void setDataSource(String path) {
		// Unlike the Uri overload, failure is reported through onError(1, -1) rather than through
		// a return value.
		try {
			mediaPlayer.setDataSource(path);
		} catch (Exception e) {
			onError(mediaPlayer, 1, -1);
		}
	}

	@Override
	public final void prepare() {
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			onError(mediaPlayer, 1, -1);
		}
	}

	@Override
	public final void start() {
		print("start  ::");
		mediaPlayer.start();
	}

	@Override
	public final void stop() {
		print("stop  ::");
		mediaPlayer.stop();
	}

	@Override
	public final void setOnBufferingUpdateListener(
			OnBufferingUpdateListener onbufferingupdatelistener) {
		// This wrapper is registered again on each call. Passing null clears only the stored
		// listener, so later callbacks still arrive here and are dropped by the null check. The
		// other setters below follow the same pattern.
		bufferingUpdateListener = onbufferingupdatelistener;
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	@Override
	public final void setOnCompletionListener(
			OnCompletionListener oncompletionlistener) {
		completionListener = oncompletionlistener;
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public final void setOnErrorListener(OnErrorListener onerrorlistener) {
		errorListener = onerrorlistener;
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public final void setOnInfoListener(OnInfoListener oninfolistener) {
		infoListener = oninfolistener;
		mediaPlayer.setOnInfoListener(this);
	}

	@Override
	public final void setOnPreparedListener(OnPreparedListener onpreparedlistener) {
		preparedListener = onpreparedlistener;
		mediaPlayer.setOnPreparedListener(this);
	}

	@Override
	public final void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener onvideosizechangedlistener) {
		videoSizeChangedListener = onvideosizechangedlistener;
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}

	@Override
	public final void setOnSeekCompleteListener(
			OnSeekCompleteListener onseekcompletelistener) {
		seekCompleteListener = onseekcompletelistener;
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	public final void setOnDispStartListener(
			OnDispStartListener ondispstartlistener) {
		dispStartListener = ondispstartlistener;
		mediaPlayer.setOnDispStartListener(this);
	}

	@Override
	public final void setOnKeyEnableListener(OnKeyEnableListener onkeyenablelistener) {
		keyEnableListener = onkeyenablelistener;
		mediaPlayer.setOnKeyEnableListener(this);
	}

	@Override
	public final void onBufferingUpdate(AlMediaPlayer mp, int percent) {
		print("i2 onBufferingUpdate k ::" + percent);
		if (bufferingUpdateListener != null)
			bufferingUpdateListener.onBufferingUpdate(pacPlayer, percent);

	}

	@Override
	public final void onCompletion(AlMediaPlayer mp) {
		print("i3 onCompletion c ::");

		if (completionListener != null) {
			completionListener.onCompletion(pacPlayer);
		}
	}

	@Override
	public final boolean onError(AlMediaPlayer mp, int what, int extra) {
		print("i2 onError :: k ::" + what + " l ::" + extra);
		boolean handled = false;
		if (errorListener != null)
			handled = errorListener.onError(pacPlayer, what, extra);
		return handled;
	}

	@Override
	public final boolean onInfo(AlMediaPlayer mp, int what, int extra) {
		print("i2 onInfo :: k ::" + what + " l ::" + extra);
		boolean handled = false;
		if (infoListener != null)
			handled = infoListener.onInfo(pacPlayer, what, extra);
		return handled;
	}

	@Override
	public final void onPrepared(AlMediaPlayer mp) {
		print("i2 onPrepared start ::");
		if (pacPlayer != null) {
			pacPlayer.setPrepared();
		}
		if (preparedListener != null) {
			preparedListener.onPrepared(pacPlayer);
		}
	}

	@Override
	public final void onVideoSizeChanged(AlMediaPlayer mp, int width, int height) {
		print("i3 onVideoSizeChanged k ::" + width + " l ::" + height);
		if (videoSizeChangedListener != null)
			videoSizeChangedListener.onVideoSizeChanged(pacPlayer, width, height);
	}

	@Override
	public final void onSeekComplete(AlMediaPlayer mp) {
		print("i2 onSeekComplete start ::");
		if (seekCompleteListener != null)
			seekCompleteListener.onSeekComplete(pacPlayer);
	}

	@Override
	public final void onDispStart(AlMediaPlayer mp) {
		print("i3 onDispStart start ::");
		if (dispStartListener != null)
			dispStartListener.onDispStart(pacPlayer);
	}

	@Override
	public final void onKeyEnable(AlMediaPlayer mp) {
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyEnable(pacPlayer);
	}

	/**
	 * Uses the same listener as onKeyEnable, calling its disable method.
	 */
	@Override
	public final void onKeyDisable(AlMediaPlayer mp) {
		print("i3 onKeyDisable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyDisable(pacPlayer);
	}

	@Override
	public void keyEnable() {
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyEnable(pacPlayer);
	}

	@Override
	public boolean resetCheck() {
		if (mediaPlayer != null) {
			return mediaPlayer.resetCheck();
		}
		return true;
	}

	@Override
	public final void onAuthenticationError() {
		print("i3 onAuthenticationError start ::");
		boolean flag = false;
		if (errorListener != null)
			flag = errorListener.onError(pacPlayer, 100, 500);
		print("i3 onAuthenticationError flag ::" + flag);
		if ((!flag) && (completionListener != null))
			completionListener.onCompletion(pacPlayer);
		print("i3 onAuthenticationError end ::");
	}

	@Override
	public long getTotalRecieveSize(int resetFlag) {
		if (mediaPlayer != null) {
			return AlMediaPlayer.getTotalRecvSize(resetFlag);
		}
		return 0;
	}

	@Override
	public void setGlView(MyGLSurfaceView mysurfaceview) {
		if (mediaPlayer != null) {
			mediaPlayer.setGlView(mysurfaceview);
		}
	}

	@Override
	public final void onLineStateError() {
		print("i3 onLineStateError start ::");
		boolean flag = false;
		if (errorListener != null)
			flag = errorListener.onError(pacPlayer, 100, 550);
		print("i3 onLineStateError flag ::" + flag);
		if ((!flag) && (completionListener != null))
			completionListener.onCompletion(pacPlayer);
		print("i3 onLineStateError end ::");
	}

	@Override
	public boolean isPlayingCheck() {
		if (mediaPlayer == null) {
			return false;
		} else {
			return mediaPlayer.isPlayingCheck();
		}
	}

	@Override
	public void setDispSeekFlag() {
		if (mediaPlayer == null) {
			return;
		} else {
			mediaPlayer.setDispSeekFlag();
			return;
		}
	}

	@Override
	public boolean getDispSeekFlag() {
		if (mediaPlayer == null) {
			return true;
		} else {
			return mediaPlayer.getDispSeekFlag();
		}
	}

	public void print(Object o) {
	}

	@Override
	public int getNumABR() {
		if (mediaPlayer != null)
			return mediaPlayer.getABR_Num();
		return -1;
	}

	@Override
	public int[] getDataABR(int index) {
		if (mediaPlayer != null)
			return mediaPlayer.getABR_Data(index);
		return null;
	}

	@Override
	public void changeABR(int index, int isManual) {
		if (mediaPlayer != null)
			mediaPlayer.changeABR(index, isManual);
	}

	@Override
	public void changeABR2(int bandWidth, int isManual) {
		if (mediaPlayer != null)
			mediaPlayer.changeABR2(bandWidth, isManual);
	}

	@Override
	public int setABSMode(boolean manual) {
		if (mediaPlayer != null) {
			return mediaPlayer.setABR_Mode(manual);
		}
		return -1;
	}

	@Override
	public int getABSMode() {
		if (mediaPlayer != null)
			return mediaPlayer.getABR_Mode();
		return -1;
	}

	@Override
	public void setContext(Context context) {
		if (mediaPlayer != null)
			mediaPlayer.setContext(context);
	}

	@Override
	public void setConnectMode(int mode) {
		if (mediaPlayer != null)
			mediaPlayer.setConnectMode(mode);
	}

	@Override
	public void stopVideoEventMonitoring() {

	}

	@Override
	public boolean getCompleteFlag() {
		return false;
	}

	@Override
	public int getBufferTimePosition() {
		if (mediaPlayer != null)
			return mediaPlayer.getBufferTimePosition();
		return 0;
	}

	@Override
	public void initMediaPlayer() {
		if (mediaPlayer != null)
			mediaPlayer.initMediaPlayer();
	}

	@Override
	public String getMasterPlayListData() {
		if (mediaPlayer != null) {
			return mediaPlayer.getMasterPlayListData();
		}
		return "";
	}

	@Override
	public void resetMasterPlayListData() {
		if (mediaPlayer != null)
			mediaPlayer.resetMasterPlayListData();
	}
}
