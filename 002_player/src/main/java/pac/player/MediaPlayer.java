/*
 * Java side of a native video player. The constructor picks a looper (the calling thread's, else
 * the main one), builds an EventHandler on it and hands the native code a weak reference to
 * itself. Playback calls go straight to natives, while native events come back through
 * postEventFromNative, which queues them on the handler so that every listener runs on the
 * looper's thread. The handler also keeps completeFlag and dispSeekFlag, which setDataSource and
 * reset clear, and release drops all listeners before freeing the native player.
 */
package pac.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

/**
 * API 11未満で使うネイティブプレイヤー(旧エンジン)のJava側<br>
 * AlMediaPlayerと同じくネイティブのイベントをEventHandlerで各リスナーに配る
 */
public class MediaPlayer
{
	/**
	 * Event codes carried in Message.what as native code sends them through postEventFromNative;
	 * any code without a case here falls to the default and is ignored like MEDIA_NOP.
	 */
	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_DISP_START = 11;
	private static final int MEDIA_STILL_IMAGE = 12;
	private static final int MEDIA_DISPSEEK_START = 13;
	private static final int MEDIA_KEY_ENABLE = 14;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;

	private EventHandler mEventHandler;
	private MediaPlayerWrapper mParent;
	private SurfaceHolder mSurfaceHolder;
	private MyGLSurfaceView GlView;
	private Context context = null;
	/**
	 * Set by setDispSeekFlag, and cleared by disp-seek-start and key-enable events and by
	 * completion when a completion listener is set.
	 */
	private boolean dispSeekFlag = false;
	/**
	 * True after a playback-complete event; cleared by setDataSource and reset.
	 */
	private boolean completeFlag = false;

	private OnPreparedListener mOnPreparedListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnDispStartListener mOnDispStartListener;
	private OnKeyEnableListener mOnKeyEnableListener;

	public MediaPlayer(int width, int height)
	{
		Looper looper;
		// Looper.myLooper is null on a thread without a looper, so events then go to the main
		// thread; with no handler at all, postEventFromNative drops every event.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		// A weak reference keeps the native side from holding this object alive; once it is
		// collected, events for it are dropped.
		native_setup(new WeakReference<MediaPlayer>(this), width, height);
	}

	public void setParent(MediaPlayerWrapper parent) {
		mParent = parent;
	}

	public void setContext(Context con) {
		context = con;
	}

	// url設定
	public void setDataSource(String path) {
		// Cleared before the new source is set, so a completion left from the previous source
		// isn't reported for it.
		completeFlag = false;
		nativeSetDataSource(path);
	}

	/**
	 * The context is not used; the URI is passed on as its string.
	 */
	public void setDataSource(Context context, Uri uri) {
		setDataSource(uri.toString());
	}

	// 表示サーフェイス設定
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		// A null holder clears the native surface instead of failing on getSurface.
		nativeSetSurface(sh == null ? null : sh.getSurface());
	}

	public void setGlView(MyGLSurfaceView view) {
		GlView = view;
	}

	public void prepare() {
		nativePrepare();
	}

	public void prepareAsync() {
		nativePrepareAsync();
	}

	public void start() {
		nativeStart();
	}

	public void stop() {
		nativeStop();
	}

	public void pause() {
		nativePause();
	}

	public void seekTo(int msec) {
		nativeSeekTo(msec);
	}

	public void release() {
		// Listeners are cleared first, so messages still queued when the native player is freed
		// reach no listener.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mOnDispStartListener = null;
		mOnKeyEnableListener = null;
		nativeRelease();
	}

	public void reset() {
		completeFlag = false;
		nativeReset();
		if (mEventHandler != null) {
			// Pending messages are removed after the native reset, so events from before the reset
			// don't reach the listeners.
			mEventHandler.removeCallbacksAndMessages(null);
		}
	}

	public boolean resetCheck() {
		return true;
	}

	public void setAudioStreamType(int type) {
		return;
	}

	// 画面オン設定
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(screenOn);
		}
	}

	public boolean isPlayingCheck() {
		// playingCheck is a static native that reports 1 while playing; any other value reads as
		// not playing.
		return playingCheck() == 1;
	}

	public void setDispSeekFlag() {
		dispSeekFlag = true;
	}

	public boolean getDispSeekFlag() {
		return dispSeekFlag;
	}

	public boolean getCompleteFlag() {
		return completeFlag;
	}

	public int[] getDataABR(int num) {
		// One slot more than num, filled in by the native getDataABR.
		int[] data = new int[num + 1];
		getDataABR(data);
		return data;
	}

	// ABS状態設定 (true:手動, false:自動)
	public int setABR_Mode(boolean hand) {
		// Manual mode is passed to native code as 1 and automatic as 0.
		return setABSMode(hand ? 1 : 0);
	}

	public int getABR_Mode() {
		return getABSMode();
	}

	/**
	 * Only drops the events already queued; listeners stay set, so later events are still
	 * delivered.
	 */
	public void stopVideoEventMonitoring() {
		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnDispStartListener(OnDispStartListener listener) {
		mOnDispStartListener = listener;
	}

	public void setOnKeyEnableListener(OnKeyEnableListener listener) {
		mOnKeyEnableListener = listener;
	}

	private class EventHandler extends Handler {
		private MediaPlayer mMediaPlayer;

		public EventHandler(MediaPlayer mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MEDIA_PREPARED:
					if (mOnPreparedListener != null)
						mOnPreparedListener.onPrepared(mMediaPlayer);
					return;
				case MEDIA_PLAYBACK_COMPLETE:
					// completeFlag is set even with no listener, but dispSeekFlag is cleared only
					// when a completion listener exists.
					completeFlag = true;
					if (mOnCompletionListener != null) {
						dispSeekFlag = false;
						mOnCompletionListener.onCompletion(mMediaPlayer);
					}
					return;
				case MEDIA_BUFFERING_UPDATE:
					if (mOnBufferingUpdateListener != null)
						mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
					return;
				case MEDIA_SEEK_COMPLETE:
					if (mOnSeekCompleteListener != null)
						mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
					return;
				case MEDIA_SET_VIDEO_SIZE:
					if (mOnVideoSizeChangedListener != null)
						mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
					return;
				case MEDIA_DISP_START:
					if (mOnDispStartListener != null)
						mOnDispStartListener.onDispStart(mMediaPlayer);
					return;
				case MEDIA_STILL_IMAGE:
					// 静止画の表示/消去をPacPlayerへ渡す
					if (mParent != null)
						mParent.sendBitmap(msg.arg1, (Bitmap) msg.obj);
					return;
				// Both codes end a display seek: they clear dispSeekFlag and call onKeyEnable;
				// onKeyDisable is not called from this handler.
				case MEDIA_DISPSEEK_START:
				case MEDIA_KEY_ENABLE:
					dispSeekFlag = false;
					if (mOnKeyEnableListener != null)
						mOnKeyEnableListener.onKeyEnable(mMediaPlayer);
					return;
				case MEDIA_INFO:
					if (mOnInfoListener != null)
						mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
					return;
				case MEDIA_ERROR:
					// onError returns whether it handled the error; when it didn't, or no error
					// listener is set, the completion listener runs, though completeFlag stays
					// unchanged on this path.
					boolean error_was_handled = false;
					if (mOnErrorListener != null)
						error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
					if (mOnCompletionListener != null && !error_was_handled)
						mOnCompletionListener.onCompletion(mMediaPlayer);
					return;
				case MEDIA_NOP:
				default:
					return;
			}
		}
	}

	private static void postEventFromNative(Object mediaplayer_ref,
			int what, int arg1, int arg2, Object obj) {
		// The weak reference's target is gone once the player has been collected, and then the
		// event is ignored.
		MediaPlayer mp = (MediaPlayer)((WeakReference)mediaplayer_ref).get();
		if (mp == null) {
			return;
		}
		if (mp.mEventHandler != null) {
			// sendMessage only queues the event, so the listener runs later on the handler's
			// looper thread, not on the native caller's thread.
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnDispStartListener {
		void onDispStart(MediaPlayer mp);
	}

	public interface OnKeyEnableListener {
		void onKeyEnable(MediaPlayer mp);
		void onKeyDisable(MediaPlayer mp);
	}

	// ネイティブプレイヤー生成
	private native void native_setup(Object mediaplayer_this, int width, int height);
	private native void nativeSetDataSource(String path);
	private native void nativeSetSurface(android.view.Surface surface);
	private native void nativePrepare();
	private native void nativePrepareAsync();
	private native void nativeStart();
	private native void nativeStop();
	private native void nativePause();
	private native void nativeSeekTo(int msec);
	private native void nativeRelease();
	private native void nativeReset();
	private native void getDataABR(int[] data);
	private native int setABSMode(int flag);
	private native int getABSMode();
	private static native int playingCheck();

	public native int getCurrentPosition();
	public native int getDuration();
	public native int getVideoWidth();
	public native int getVideoHeight();
	public native int getVideoLevel();
	public native int getVideoProfile();
	public native boolean isPlaying();
	public native void setLooping(boolean looping);
	public native void setStillState(int state);
	public native int getNumABR();
	public native void changeABR(int num, int decMode);
	public native void changeABR2(int bitRate, int decMode);
	public native void setConnectMode(int mode);
	public native int GetBufferTimePosition();

	public static native int getVideoBitRate();
	public static native int getHLSMode();
	public static native long getTotalRecvSize(int kind);
	public static native long getBufferingState(int mode);

	// サーバ開始・停止
	public static native void startServer(String port, String path, boolean isHttps, boolean isManual,
			int isOmap3000, int maxBand, int seekTime, int connectMode, int dvrFlag, String fullPath);
	public static native void stopServer();
	public static native void stopServer2();

	// ABS状態取得
	public static native int checkABS();
	// 非連続状態取得
	public static native int checkDiscontinuty();
	public static native void cancelABS();
	public static native void setABSChangeCount(int count);
}
