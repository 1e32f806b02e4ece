/*
 * Wraps a native streaming media engine in a MediaPlayer-style API: the Java methods forward to
 * native calls, and engine events come back through postEventFromNative as Messages to
 * EventHandler, which calls the registered listeners and rebuilds decoders after seeks and stream
 * restarts. initMediaPlayer loads the native library and creates the engine, so setDisplay must
 * come before it. A background EventThread polls the engine every 200 ms. When Tool.isSoftware4()
 * holds on SDK 23 and up, frames go to a decodeThread held in the static mDec through
 * SetFrameData. On older SDKs the same flag selects a polling thread that copies frames from
 * native memory into a Bitmap and draws it on the SurfaceHolder. mDec, eventThread, RestartFlag
 * and GlView are static, so every instance shares them.
 */
package pac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Instances share the native engine through static native methods, so two players in one process
 * act on the same engine state.
 */
public class AlMediaPlayer
{
	/**
	 * While true, checkDiscontinuty returns -2 without asking the engine; the constructor,
	 * setDataSource(String), stop, reset, reset2 and the seek thread all clear it.
	 */
	private static boolean RestartFlag = false;

	public AlMediaPlayer()
	{		
		RestartFlag = false;

		// Prefers the constructing thread's Looper so listener callbacks run on that thread, and
		// falls back to the main Looper. If the handler is null, postEventFromNative drops every
		// engine event.
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
	}

	/**
	 * Requires setDisplay first, because mSurfaceHolder is dereferenced below. SDK level and
	 * Tool.isSoftware4() select exactly one of four library files in the context path. The loaded
	 * file is deleted right after System.load, together with the unused alternative, and the
	 * loaded code stays in the process.
	 */
	public void initMediaPlayer() {
		Tool.sendLog();
		// ライブラリのロード（ロード後にファイルを削除し、使わない方のライブラリも削除する）
		if (Build.VERSION.SDK_INT >= 23) {
			if (Tool.isSoftware4()) {
				System.load(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");
				File del = new File(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");
				del.delete();
				del = new File(Tool.getContextPath() + "/libnative-media-jni.so");
				if (del.exists()) {
					del.delete();
				}
			} else {
				System.load(Tool.getContextPath() + "/libnative-media-jni.so");
				File del = new File(Tool.getContextPath() + "/libnative-media-jni.so");
				del.delete();
				del = new File(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");
				if (del.exists()) {
					del.delete();
				}
			}
		} else {
			// Below SDK 23 the same software-or-not choice is made between the other pair of
			// library files.
			if (Tool.isSoftware4()) {
				System.load(Tool.getContextPath() + "/libffmpeg-icslp.so");
				File del = new File(Tool.getContextPath() + "/libffmpeg-icslp.so");
				del.delete();
				del = new File(Tool.getContextPath() + "/libicslp-jni.so");
				if (del.exists()) {
					del.delete();
				}
			} else {
				System.load(Tool.getContextPath() + "/libicslp-jni.so");
				File del = new File(Tool.getContextPath() + "/libicslp-jni.so");
				del.delete();
				del = new File(Tool.getContextPath() + "/libffmpeg-icslp.so");
				if (del.exists()) {
					del.delete();
				}
			}
		}

		// eventThread is assigned before start() because the run loop keeps going only while
		// eventThread still refers to that thread.
		eventThread = new EventThread();
		eventThread.init();
		eventThread.start();

		// ネイティブのメディアエンジンの初期化
		boolean mediacodecFlag = false;
		// The mediacodec flag is true only in the case that later decodes through decodeThread.
		if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
			mediacodecFlag = true;
		}
		// For this one model a fixed manufacturer string replaces Build.MANUFACTURER when the
		// engine is created.
		if (Build.MODEL.equals("KYY24")) {
			// The engine receives a WeakReference, and postEventFromNative unwraps it, so the
			// engine does not keep this player reachable.
			createEngine(new WeakReference<AlMediaPlayer>(this), "HTC", Build.VERSION.SDK_INT, mediacodecFlag);
		} else {
			createEngine(new WeakReference<AlMediaPlayer>(this), Build.MANUFACTURER, Build.VERSION.SDK_INT,
					mediacodecFlag);
		}
		SurfaceHolder sh = mSurfaceHolder;
		// There are three surface setups: SDK 23+ software keeps the Surface for decodeThread,
		// older software starts the Bitmap drawing thread once, and every other case hands the
		// surface to the engine only.
		if(Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23){
			// mSurface is set only here, and prepareAsync, seek completion and restart pass it to
			// each new decodeThread.
			mSurface = sh.getSurface();
		}else if(Tool.isSoftware4() && !runSurfaceFlag)
		{
			// A normal surface type permits lockCanvas, which the drawing thread uses for software
			// drawing.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);	
			// runSurfaceFlag is set before the thread starts, so another initMediaPlayer call will
			// not start a second drawing loop; release clears it to end the loop.
			runSurfaceFlag = true;
			// デコード済みフレームをBitmap経由でサーフェイスに描画するスレッド
			new Thread(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					while(runSurfaceFlag)
					{
						// Until MEDIA_SET_VIDEO_SIZE allocates mBitmap and mSurfaceData and sets
						// startSurfaceFlag, the loop idles in 1 s steps. changeABR clears the
						// flag, which drops the old bitmap.
						if(!startSurfaceFlag){
							if(mBitmap!=null)
							{
								mBitmap = null;
							}
							Tool.sleep(1000);
							continue;
						}
						
						// Each pass sleeps 33 ms, which gives about 30 frames per second at most.
						if(mSurfaceData == null){
							Tool.sleep(33);
							continue;
						}
						try {
							// The engine fills the byte array in place. The array is
							// width*height*2 bytes to match RGB_565; for example, 640x360 needs
							// 460800 bytes.
							setSurfaceData(mSurfaceData);
						} catch (Exception e2) {
							Log.e("AlMediaPlayer","mSurfaceData error ::"+mSurfaceData.length);
							continue;
						}
						try {
							ByteBuffer src = ByteBuffer.wrap(mSurfaceData);
							// copyPixelsFromBuffer throws if the buffer holds fewer bytes than the
							// bitmap needs, and the frame is skipped.
							mBitmap.copyPixelsFromBuffer(src);
						} catch (Exception e2) {
							Log.e("AlMediaPlayer","mBitmap.copyPixelsFromBuffer error ::"+mSurfaceData.length);
							continue;
						}						

						try{
							// The whole bitmap is stretched to the surface frame, so the aspect
							// ratio follows the surface, not the video.
							Rect src = new Rect(0,0,mBitmap.getWidth(),mBitmap.getHeight());
							Rect dst = mSurfaceHolder.getSurfaceFrame();
							Canvas c;
							c = mSurfaceHolder.lockCanvas(null);
							// lockCanvas returns null while the surface is not ready; that frame
							// is skipped without posting.
							if(c!=null)
							{
								c.drawBitmap(mBitmap, src, dst, null);
								mSurfaceHolder.unlockCanvasAndPost(c);
							}

						}catch (Exception e) {
							Log.e("AlMediaPlayer","mSurfaceHolder error ::"+e);
						}catch (Throwable e) {
							Log.e("AlMediaPlayer","mSurfaceHolder throwble error ::"+e);
						}
						Tool.sleep(33);
					}
				}}).start();			
		}
		// Every mode gives the engine the holder's Surface, including the Bitmap path.
		setSurface(sh.getSurface());
	}


	/**
	 * Returns false without touching the event thread if the engine cannot create the player for
	 * the path.
	 */
	public boolean setDataSource(String path) {
		// url設定
		RestartFlag = false;
		boolean flag = createStreamingMediaPlayer(path);
		if (flag == false) {
			return flag;
		}
		// stopServer nulls eventThread, so polling is restarted here for a new source.
		if(eventThread == null)
		{
			eventThread = new EventThread();
			eventThread.init();
			eventThread.start();
		}
		return true;
	}

	/**
	 * Works like the String overload on uri.toString(), except RestartFlag is left as it is.
	 */
	public boolean setDataSource(Context context, Uri uri)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {

		// ネイティブのプレイヤー生成
		boolean flag = createStreamingMediaPlayer(uri.toString());
		if (flag == false) {
			return flag;
		}
		
		if(eventThread == null)
		{
			eventThread = new EventThread();
			eventThread.init();
			eventThread.start();
		}
		return true;
	}

	/**
	 * runSurfaceFlag keeps the drawing thread alive, and startSurfaceFlag gates its drawing until
	 * the frame buffers exist.
	 */
	volatile boolean runSurfaceFlag = false;
	volatile boolean startSurfaceFlag = false;
	/**
	 * mBitmap and mSurfaceData are allocated together on the handler thread and read by the
	 * drawing thread.
	 */
	Bitmap mBitmap = null;
	byte mSurfaceData[] = null;

	// 表示サーフェイス設定
	public void setDisplay(SurfaceHolder sh) {
		// This holder must be set before initMediaPlayer, and updateSurfaceScreenOn applies
		// keep-screen-on to it.
		mSurfaceHolder = sh;
	}

	/**
	 * Does nothing; the engine is prepared by prepareAsync.
	 */
	public void prepare() throws IOException, IllegalStateException {
		return;
	}

	// 再生開始
	public void start() throws IllegalStateException {
		// The decoder is started only in state NEW, because a Thread can be started once; decoders
		// created after a seek or restart are started by EventHandler.
		stayAwake(true);
		setPlayingStreamingMediaPlayer(true);
		if(Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23){
			if ( mDec != null && mDec.getState() == Thread.State.NEW) {
				mDec.start();
			}
		}

	}

	// 再生停止
	public void stop() {
		// Unlike pause, stop also clears RestartFlag.
		RestartFlag=false;
		stayAwake(false);
		setPlayingStreamingMediaPlayer(false);
	}

	// 再生一時停止
	public final void pause() {
		// Releases the wake lock and tells the engine it is not playing; the decoder thread keeps
		// running.
		stayAwake(false);
		setPlayingStreamingMediaPlayer(false);
	}

	// プレイヤーの解放
	public void release() {
		// Listeners are nulled first, so messages still queued are handled without callbacks. The
		// drawing loop ends on its next pass, the engine shuts down, and the decoder stops last.
		// mDec itself is not nulled.
		stayAwake(false);
	    updateSurfaceScreenOn();
	    mOnPreparedListener = null; 
	    mOnBufferingUpdateListener = null;
	    mOnCompletionListener = null;
	    mOnSeekCompleteListener = null;
	    mOnErrorListener = null;
	    mOnInfoListener = null;
	    mOnVideoSizeChangedListener = null;
		runSurfaceFlag = false;
		shutdown();
		if(mDec!=null)
		{
			mDec.DecodeStop();
		}
	}
	// プレイヤーのリセット
	public void reset() {

		// The decoder stops before the engine resets so it takes no more frames. Pending messages
		// are removed last so events of the old stream never reach listeners.
		RestartFlag=false;
		stayAwake(false);
		if(mDec!=null)
		{
			mDec.DecodeStop();
		}
		nativeReset();
		Recreate();
	    mEventHandler.removeCallbacksAndMessages(null);

	}
	
	public void reset2() {

		RestartFlag=false;
		stayAwake(false);
		if(mDec!=null)
		{
			mDec.DecodeStop();
		}
		// During a display seek (dispSeekFlag) the engine gets nativeReset2 instead of
		// nativeReset.
		if(dispSeekFlag){
			nativeReset2();
		}else{
			nativeReset();
		}
		Recreate();
	    mEventHandler.removeCallbacksAndMessages(null);

	}	

	// プレイヤーのサスペンド
	public boolean suspend() {
		// The engine resets before the decoder stops, the reverse of reset's order, and Recreate
		// is not called.
		nativeReset();
		if(mDec!=null)
		{
			mDec.DecodeStop();
		}
		stayAwake(false);
	    mEventHandler.removeCallbacksAndMessages(null);
		return true;
	}

	// プレイヤーのリジューム
	public boolean resume() {
		// Wake lock is taken again only if the engine reports that it is playing after
		// nativeResume.
		nativeResume();
		if(isPlaying()){
			stayAwake(true);
		}
		return true;
	}

	// 現在位置取得
	public final int getCurrentPosition() {
		return GetPosition();

	}

	// 再生位置の変更
	private int seektime = 0;

	/**
	 * Values of msg.what that EventHandler switches on; the engine posts them through
	 * postEventFromNative, and unknown values fall to the default case.
	 */
	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_SET_RESTART = 10;
	static final int MEDIA_DISP_START = 11;
	private static final int MEDIA_DISPSEEK_START = 13;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;
	private static final int MEDIA_KEY_ENABLE = 14;

	private OnPreparedListener mOnPreparedListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnDispStartListener mOnDispStartListener;
	private OnKeyEnableListener mOnKeyEnableListener;

	
	/**
	 * In display-seek mode the keys are disabled at once. The decoder stop and the native SeekTo
	 * run on a new thread, so the caller does not block. mDec is nulled there so SetFrameData
	 * drops frames until MEDIA_SEEK_COMPLETE creates a new decoder.
	 */
	public final void seekTo(final int time) {
		seektime = time;
		if (dispSeekFlag) {
			if (mOnKeyEnableListener != null) {
				mOnKeyEnableListener.onKeyDisable(this);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mDec != null) {
					mDec.DecodeStop();
					mDec = null;
				}
				RestartFlag = false;
				SeekTo(seektime);
			}

		}).start();

	}

	// 再生時間取得
	public int getDuration() {	
		return GetDuration();
	}

	// 再生状態取得
	public final boolean isPlaying() {
	return	nativeisPlaying();
	}

	// 準備完了
	public final void prepareAsync() {
		// The decoder is created here but started by start(), whose check for state NEW depends on
		// this order.
		nativePrepare();
		if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
			mDec = new decodeThread("ts", mSurface, this);
		}
	}

	// オーディオストリーム設定
	public final void setAudioStreamType(int type) {
		return;
	}

	// 画面オン設定
	public final void setScreenOnWhilePlaying(boolean screenOn) {
        // Screen state is pushed only when the setting changes.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
	}

	/**
	 * Replaces the wake lock while keeping its held state. Because it is not reference counted, a
	 * single release frees it however often it was acquired. ON_AFTER_RELEASE is added to the
	 * given mode.
	 */
	public void setWakeMode(Context context, int mode) {
        boolean washeld = false;        
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }		
	}
	
	/**
	 * acquire and release run only on a real change of state. mStayAwake is recorded even without
	 * a wake lock, so keep-screen-on still follows playback.
	 */
	private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }
	
	private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // The screen stays on only while both the user setting and the playing state are true.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }
	
	/**
	 * Lets other code inject events that go through the same handler as engine events.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
		mEventHandler.sendMessage(m);		
	}
	
    /**
     * Runs on the Looper chosen in the constructor and changes the outer dispSeekFlag, mDec,
     * mBitmap, mSurfaceData and startSurfaceFlag, so these are changed on that thread.
     */
    private class EventHandler extends Handler {
        private AlMediaPlayer mMediaPlayer;
        
        public EventHandler(AlMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
            removeMessages(MEDIA_PREPARED);
            removeMessages(MEDIA_PLAYBACK_COMPLETE);
            removeMessages(MEDIA_BUFFERING_UPDATE);
            removeMessages(MEDIA_SEEK_COMPLETE);
            removeMessages(MEDIA_SET_VIDEO_SIZE);
            removeMessages(MEDIA_SET_RESTART);
            removeMessages(MEDIA_DISP_START);
            removeMessages(MEDIA_DISPSEEK_START);
            removeMessages(MEDIA_ERROR);
            removeMessages(MEDIA_INFO);
            removeMessages(MEDIA_KEY_ENABLE);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MEDIA_NOP:
                    // do nothing
                	return;
                	
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null)
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                    return;
                    
                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                    	// dispSeekFlag is cleared on completion only when a completion listener is
                    	// set.
                    	dispSeekFlag = false;
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    stayAwake(false);
                    return;
                
                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null)
                        mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                    return;
                    
                case MEDIA_SEEK_COMPLETE:                  
                    if (mOnSeekCompleteListener != null)
                        mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
					// Android 6以上の場合のみseek後に再開する
                    if(Tool.isSoftware4() &&  Build.VERSION.SDK_INT >= 23){
                    	// seekTo stopped and nulled the previous decoder, so a fresh one is
                    	// created and started here.
                    	mDec = new decodeThread("ts", mSurface, mMediaPlayer);
                    	mDec.start();
                    }
                    return;
                
                case MEDIA_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null)
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
					// Android 6未満の場合のみflag設定
                    if(Tool.isSoftware4() &&  Build.VERSION.SDK_INT < 23){
                    	// RGB_565 uses 2 bytes per pixel, so 1280x720 gives a 1843200-byte array.
                    	// startSurfaceFlag is set after both buffers exist.
                    	mBitmap = Bitmap.createBitmap(msg.arg1, msg.arg2, Bitmap.Config.RGB_565);
                    	mSurfaceData = new byte[msg.arg1*msg.arg2*2];
                    	startSurfaceFlag =true;
                    }
                    return;
                // Same effect as MEDIA_KEY_ENABLE: leaves display-seek mode and re-enables keys.
                case MEDIA_DISPSEEK_START:
                	dispSeekFlag = false;
                	if (mOnKeyEnableListener != null) {
                		mOnKeyEnableListener.onKeyEnable(mMediaPlayer);
                	}
                	return;
                case MEDIA_DISP_START:
                	if (mOnDispStartListener != null) {
                		mOnDispStartListener.onDispStart(mMediaPlayer);
                	}
                	return;
                	
                case MEDIA_SET_RESTART:
                	
                		// Keys are disabled only on entering display-seek mode, so repeated
                		// restarts do not call onKeyDisable again.
                		if(!dispSeekFlag)
                		{
                			dispSeekFlag = true;
        					if (mOnKeyEnableListener != null) {
        						mOnKeyEnableListener.onKeyDisable(mMediaPlayer);
        					}
                		}
                		// The engine resets and the old decoder stops before the stream changes,
                		// so no frame of the old stream reaches the new decoder.
                		nativeReset();
                		if(mDec!=null)
                		{
                			mDec.DecodeStop();
                			mDec = null;
                		}
                		// Needs setContext to have been called; the connection mode comes from
                		// Tool using that context.
                		setConnectMode(Tool.getSelectNetworkConnect(context));
                		ChengStream();
                		if(Tool.isSoftware4() &&  Build.VERSION.SDK_INT >= 23){
                			mDec = new decodeThread( "ts", mSurface, mMediaPlayer);
                			mDec.start();
                		}                		
                		// Playback resumes only after the new stream and decoder are ready, and
                		// then the ABS change flag is cleared.
                		setPlayingStreamingMediaPlayer(true);
                		setChangeABSFlag(0);
                	return;
                	
                case MEDIA_INFO:
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    return;
                    
                case MEDIA_ERROR:
                    // onCompletion also fires when no error listener is set or the listener
                    // returns false; the wake lock is released in both cases.
                    boolean error_was_handled = false;
                    if (mOnErrorListener != null) {
                        error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    if (mOnCompletionListener != null && ! error_was_handled) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    stayAwake(false);
                    return;
					case MEDIA_KEY_ENABLE:
						dispSeekFlag = false;
						if (mOnKeyEnableListener != null) {
							mOnKeyEnableListener.onKeyEnable(mMediaPlayer);
						}
						return;
				    default:
                    return;
            }
        }
        
    }   

    /**
     * Unwraps the WeakReference given to createEngine and returns if the player was collected.
     * Posting through the handler moves the callback off the calling thread onto the handler's
     * Looper.
     */
    private static void postEventFromNative(Object mediaplayer_ref,
            int what, int arg1, int arg2, Object obj) {
        AlMediaPlayer mp = (AlMediaPlayer)((WeakReference)mediaplayer_ref).get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }
    
	public interface OnPreparedListener {
	    /**
	     * Called when the media file is ready for playback.
	     *
	     * @param mp the MediaPlayer that is ready for playback
	     */
	    void onPrepared(AlMediaPlayer mp);
	}
	
	public void setOnPreparedListener(OnPreparedListener listener) {
	    mOnPreparedListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
	    mOnBufferingUpdateListener = listener;
	}
	
	public interface OnBufferingUpdateListener {
	    /**
	     * Called to update the buffering status.
	     *
	     * @param mp      the MediaPlayer the update pertains to
	     * @param percent the buffering value reported by the native player
	     */
	    void onBufferingUpdate(AlMediaPlayer mp, int percent);
	}
	
	public void setOnCompletionListener(OnCompletionListener listener) {
	    mOnCompletionListener = listener;
	}
	
	public interface OnCompletionListener {
	    /**
	     * Called when the end of a media source has been reached
	     * during playback.
	     *
	     * @param mp the MediaPlayer that reached the end of the file
	     */
	    void onCompletion(AlMediaPlayer mp);
	}

	public void setOnErrorListener(OnErrorListener listener) {
	    mOnErrorListener = listener;
	}
	
	public interface OnErrorListener
	{
	    /**
	     * Called to indicate an error.
	     *
	     * @param mp      the MediaPlayer the error pertains to
	     * @param what the type of error that has occurred
	     * @param extra an extra code, specific to the error
	     * @return True if the method handled the error, false if it didn't.
	     * Returning false, or not having an OnErrorListener at all, will
	     * cause the OnCompletionListener to be called.
	     */
	    boolean onError(AlMediaPlayer mp, int what, int extra);
	}
	
	public void setOnInfoListener(OnInfoListener listener) {
	    mOnInfoListener = listener;
	}
	
	public interface OnInfoListener
	{
	    /**
	     * Called to indicate an info or a warning.
	     *
	     * @param mp      the MediaPlayer the info pertains to.
	     * @param what the type of info or warning.
	     * @param extra an extra code, specific to the info.
	     * @return True if the method handled the info, false if it didn't.
	     */    
	    boolean onInfo(AlMediaPlayer mp, int what, int extra);
	}	
	
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
	    mOnSeekCompleteListener = listener;
	}
	
	public interface OnSeekCompleteListener {
	    /**
	     * Called to indicate the completion of a seek operation.
	     *
	     * @param mp the MediaPlayer that issued the seek operation
	     */
	    void onSeekComplete(AlMediaPlayer mp);
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp        the MediaPlayer associated with this callback
         * @param width     the width of the video
         * @param height    the height of the video
         */
        void onVideoSizeChanged(AlMediaPlayer mp, int width, int height);
    }

	public void setOnDispStartListener(OnDispStartListener listener) {
	    mOnDispStartListener = listener;
	}
	
	/**
	 * onDispStart is called for MEDIA_DISP_START.
	 */
	public interface OnDispStartListener {

	    void onDispStart(AlMediaPlayer mp);
	}
	public void setOnKeyEnableListener(OnKeyEnableListener listener) {
	    mOnKeyEnableListener = listener;
	}
	
	/**
	 * onKeyDisable is called by seekTo in display-seek mode and on entering a restart; onKeyEnable
	 * is called for MEDIA_DISPSEEK_START and MEDIA_KEY_ENABLE.
	 */
	public interface OnKeyEnableListener {

	    void onKeyEnable(AlMediaPlayer mp);
	    void onKeyDisable(AlMediaPlayer mp);
	}		    

	/**
	 * Set by setWakeMode; stayAwake does nothing with the lock while it is null.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;    
    private SurfaceHolder mSurfaceHolder;
    private EventHandler mEventHandler;
    
	// ネイティブプレイヤー生成
	public native void createEngine(Object mediaPlayerRef, String manufacturer,
			int sdk, boolean mediacodecFlag);
	
	// ストリーム設定
	public static native boolean createStreamingMediaPlayer(String file);

	// 再生中設定
	public static native void setPlayingStreamingMediaPlayer(boolean isPlaying);

	// プレイヤーの終了処理
	public static native void shutdown();

	// surface設定
	public static native void setSurface(Surface surface);

	// 巻き戻し
	public static native void rewindStreamingMediaPlayer();

	// 再生位置取得
	public static native int GetPosition();

	// 再生時間取得
	public static native int GetDuration();

	// 再生位置変更
	public static native void SeekTo(int time);

	// リセット
	public static native void nativeReset();
	public static native void nativeReset2();
	
	// リジューム
	public static native void nativeResume();

	// 準備完了
	public static native void nativePrepare();

	// 表示縦幅取得
	public static native int getVideoHeight();

	// 表示横幅取得
	public static native int getVideoWidth();

	// 再生中取得
	public static native boolean nativeisPlaying();

	// プレイヤーの再作成？
	public static native void Recreate();
	
	// ストリーム切替
	public static native void ChengStream();
	
	// パラメータ設定
	public static void startServer(String port, String path,boolean isManual, int maxBand,int decMode,int fileFlag,int hlsPlayingMode,String surface_path,String contentID) {		
		// The two boolean conditions become ints 0/1 for the native call, and the four branches
		// differ only in these. For example, isManual true when Tool.isTegra3Arrows() is false
		// passes 0 and 1.
		if(Tool.isTegra3Arrows()){
			//Tegra3のArrowsの場合
			if(isManual)
			{
				miniserverStart(port, path, 1, 1, maxBand,decMode,fileFlag,hlsPlayingMode,surface_path,Build.MODEL,Tool.isIntelAndroid(),Tool.rateLimitMode(),Tool.getUserAgent(),contentID);
			}else{
				miniserverStart(port, path, 1, 0, maxBand,decMode,fileFlag,hlsPlayingMode,surface_path,Build.MODEL,Tool.isIntelAndroid(),Tool.rateLimitMode(),Tool.getUserAgent(),contentID);
			}
		}else{
			
			if(isManual)
			{
				miniserverStart(port, path, 0, 1, maxBand,decMode,fileFlag,hlsPlayingMode,surface_path,Build.MODEL,Tool.isIntelAndroid(),Tool.rateLimitMode(),Tool.getUserAgent(),contentID);
			}else{
				miniserverStart(port, path, 0, 0, maxBand,decMode,fileFlag,hlsPlayingMode,surface_path,Build.MODEL,Tool.isIntelAndroid(),Tool.rateLimitMode(),Tool.getUserAgent(),contentID);
			}
		}
	}
	
	// サーバ開始
	private native static void miniserverStart(String port, String path,int isTegra3,int isDown,int maxBand,int decMode,int recordFileFlag,int mode,String surface_path,String model,int isIntel,int isRelease,String userAgent,String contentID);

	// サーバ停止
	private native static void miniserverStop();

	// サーバ停止
	private native static void miniserverStop2();
	
	/**
	 * init() stops the run loop, and nulling eventThread also ends it through the identity check;
	 * setDataSource starts a new one.
	 */
	public static void stopServer(){
		miniserverStop();
		if(eventThread!=null)eventThread.init();
		eventThread = null;
	}
	
	/**
	 * Stops the server with the second native call and leaves the event thread running.
	 */
	public static void stopServer2(){
		miniserverStop2();
	}	

	// Android 6以上でのデコード用
	public static volatile decodeThread mDec = null;
	/**
	 * Set only in initMediaPlayer's SDK 23+ software case; otherwise it stays null.
	 */
	public Surface mSurface; 
	// ABS状態取得
	private native static int checkabs();

	public static int checkABS() {
		return checkabs();
	}

	// 非連続状態取得
	private native static int checkdiscontinuty();

	/**
	 * Returns -2 while RestartFlag is set, without calling the engine.
	 */
	public static int checkDiscontinuty() {
		if(RestartFlag)
			return -2;
		return checkdiscontinuty();
	}
	
	private native static int getplayerstate();
	
	public static int getPlayerState()
	{
		return getplayerstate();
	}
	
	private native static int gethlsmode();
	
	public int getHLSMode()
	{
		return gethlsmode();
	}		

	public native static int getvideoprofile();
	
	public int getVideoProfile()
	{
		return getvideoprofile();
	}	
	
	public native static int getvideolevel();
	
	public int getVideoLevel()
	{
		return getvideolevel();
	}	
	
	public native static int getvideobitrate();
	
	public int getVideoBitRate()
	{
		return getvideobitrate();
	}	
	
	public boolean resetCheck()
	{
		return true;
	}

	// 再生中取得
	public static native int playingCheck();

	/**
	 * True only when the engine returns exactly 1.
	 */
	public  boolean isPlayingCheck() {
		if (playingCheck() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	// 自作関数
	public native int getNumABR();
	public native void getDataABR(int flag[]);
	public native void nchangeABR(int num,int decMode);

	private boolean dispSeekFlag = false;
	/**
	 * startSurfaceFlag is cleared first, so the drawing thread drops its bitmap and waits for
	 * MEDIA_SET_VIDEO_SIZE to reallocate for the new resolution.
	 */
	public void changeABR(int num,int decMode) {
		
		startSurfaceFlag =false;
		nchangeABR(num,decMode);
	}
	
	public native void nchangeABR2(int num,int decMode);
	
	/**
	 * Same as changeABR but uses the second native switch.
	 */
	public void changeABR2(int num,int decMode) {
		
		startSurfaceFlag =false;
		nchangeABR2(num,decMode);
	}	
	
	public native int setABSMode(int flag);
	public native int getABSMode();
	
	/**
	 * ABR BandWidth数を取得する
	 * @return 数
	 */
	public int getABR_Num() {
		return getNumABR();
	}

	/**
	 * ABR BandWidth情報を取得する
	 * @return 数分のBandWidth情報
	 */
	public int[] getABR_Data(int num) {
		// The array has one slot more than num, and the engine fills it in place; num 3 gives 4
		// ints.
		int[] data = new int[num + 1];
		getDataABR(data);
		for (int i = 0; i < data.length; i++) {

		}
		return data;
	}

	/**
	 * ABS状態設定する
	 * @param hand, true:手動, false:自動
	 * @return setABSModeの戻り値
	 */
    public int setABR_Mode( boolean hand ) {
		// Manual mode sends 1 and automatic sends 0; the starting -1 is always overwritten.
		int ret = -1;
		if (hand) {
			ret = setABSMode(1);
		} else {
			ret = setABSMode(0);
		}
		return ret;
	}

	/**
	 * ABS状態を取得する
	 * @return ABS状態
	 */
    public int getABR_Mode() {
		return getABSMode();
	}
	

    /**
     * Used only when handling MEDIA_SET_RESTART.
     */
    private Context context = null;
	public void setContext(Context con){
		context = con;
	}
	
    public native void setConnectMode(int con);
    
	/**
	 * Enters display-seek mode: seekTo disables keys, reset2 uses nativeReset2, and EventThread
	 * skips playCheck. Completion with a listener, MEDIA_DISPSEEK_START and MEDIA_KEY_ENABLE clear
	 * it.
	 */
	public void setDispSeekFlag() {
		dispSeekFlag = true;
	}

	public boolean getDispSeekFlag() {
		return dispSeekFlag;
	 }

	/**
	 * Static, so one polling thread serves all instances; replacing it makes the old thread's loop
	 * exit.
	 */
	private static volatile EventThread eventThread = null;
	private class EventThread extends Thread {
		private volatile boolean isRun = false; 
		public void init() {
			isRun = false; 
		}
		
		@Override
		public void run() {	
			isRun = true;
			// Ends when init() clears isRun or when eventThread no longer refers to this thread.
			while(isRun && eventThread == this){
				try {
					Tool.sleep(200);
					// The position is read before eventCheck. playCheck gets it only while
					// playing, outside display-seek mode, and with ABS mode 0, which is automatic
					// under setABR_Mode. Exceptions are swallowed so a failed poll does not end
					// the loop.
					int time = GetPosition();
					eventCheck();					
					if(isPlaying()){
						if(!dispSeekFlag && getABSMode() ==0)
						{
							playCheck(time);
						}	
					}
				} catch (Exception e) {
					
				}
			} 
		}
	}
	private static native void eventCheck();
	private static native void playCheck(int time);
	public static native long getTotalRecvSize(int resetFlag);
	public static native void setChangeABSFlag(int flag);
	
	private static native void setSurfaceData(byte[] data);
	public native int getBufferTimePosition();

    /**
     * Reads the static mDec once into a local, so a seek that nulls mDec between the check and the
     * call cannot cause a NullPointerException; frames are dropped while no decoder exists.
     */
    private static  void SetFrameData(byte[] data, int size, long time)
    {
    	decodeThread dec = mDec;
    	if(dec!=null)
    	{
    		dec.SetFrameData(data, size, time);
    	}
    }
	
    public native void GlInit(int width, int height);
    public native void DrawFrame();
    private static MyGLSurfaceView GlView;
	
    /**
     * Stored statically and linked back to this player, so the view can call GlInit and DrawFrame
     * on it.
     */
    public void setGlView(MyGLSurfaceView mGlView)
    {
    	GlView = mGlView;
    	GlView.setPlayer(this);
    }
    
    public native String getMasterPlayListData();
    public native void resetMasterPlayListData();
    
    public static native void DecodeThread();
    public static native void AudioStart();
    public static native int AudioPosition();
    public static native int CompleteChack(boolean done);
}
