/*
 * Adapts the platform android.media.MediaPlayer to the PlayerBackend interface used by PacPlayer.
 * Each client listener is stored, and this object is registered as the platform listener, so
 * platform callbacks are relayed with the PacPlayer given to setPacPlayer as their source instead
 * of the platform player. Failures thrown by setDataSource(String), prepare and prepareAsync are
 * turned into an onError(1, -1) callback. After preparation near the start of playback, a daemon
 * thread polls the package MediaPlayer's buffering state and reports computed buffering
 * percentages until the first video-size callback changes the shared run flag. Features the
 * platform player lacks, such as ABR, return fixed defaults or do nothing.
 */
package pac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class LegacyMediaPlayerWrapper implements android.media.MediaPlayer.OnBufferingUpdateListener,
		android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener,
		android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener,
		android.media.MediaPlayer.OnSeekCompleteListener, android.media.MediaPlayer.OnVideoSizeChangedListener,
		PlayerBackend {
	/**
	 * width and height are stored in static fields, so every instance shares them and the last
	 * constructed wrapper's values are the ones kept.
	 */
	public LegacyMediaPlayerWrapper(int width, int height) {
		winW = width;
		winH = height;
		mediaPlayer = null;
		mediaPlayer = new android.media.MediaPlayer();
		print(mediaPlayer);
	}

	/**
	 * Created in the constructor and never replaced; once release() has run, the platform player
	 * must not be used again.
	 */
	private android.media.MediaPlayer mediaPlayer;
	private PacPlayer pacPlayer;
	private static int winW = 0;
	private static int winH = 0;

	@Override
	public void setPacPlayer(PacPlayer pacPlayer) {
		this.pacPlayer = pacPlayer;
	}

	@Override
	public final int getCurrentPosition() {
		// Any exception, such as calling in a state where the platform player refuses the query,
		// yields 0; onPrepared relies on this to treat an unreadable position as the start of
		// playback.
		try {
			return mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public final int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public final int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	@Override
	public final int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public final int getVideoLevel() {
		return 0;
	}

	@Override
	public final int getVideoProfile() {
		return 0;
	}

	@Override
	public final int getVideoBitRate() {
		// Bit rate and HLS mode come from static methods of the package's own MediaPlayer class,
		// not from the platform player instance.
		return MediaPlayer.getVideoBitRate();
	}
	
	@Override
	public final int getHLSMode() {
		return MediaPlayer.getHLSMode();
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
		try {
			mediaPlayer.prepareAsync();
		} catch (Throwable t) {
			print(t);
			// A synchronous failure is routed through onError, so the client sees it on the same
			// listener path as asynchronous platform errors.
			onError(mediaPlayer, 1, -1);
		}
	}

	@Override
	public final void release() {
		print("release");
		// Clearing the run flag ends the polling loop; the thread then sends one last buffering
		// update with the value 0.
		mBufferThreadRunFlag = 0;
		mediaPlayer.reset();
		mediaPlayer.release();
	}

	@Override
	public final void reset() {
		print("reset");
		mediaPlayer.reset();
	}

	@Override
	public final void seekTo(final int msec) {
		mediaPlayer.seekTo(msec);

		// The position is read straight after the seek request and is only logged.
		long time = mediaPlayer.getCurrentPosition();
		print("-seek start--->" + time);
	}

	@Override
	public final void setAudioStreamType(final int streamtype) {
		mediaPlayer.setAudioStreamType(streamtype);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final boolean setDataSource(final Context context, final Uri uri, final Map headers) {
		boolean retVal = true;
		print(context + " " + uri);

		try {
			mediaPlayer.setDataSource(context, uri);
		} catch (Throwable t) {
			print("i setDataSource error Throwable ::" + t);
			retVal = false;
		}

		return retVal;
	}

	@Override
	public final void setDisplay(final SurfaceHolder surfaceHolder) {
		print("setDisplay  ::");
		mediaPlayer.setDisplay(surfaceHolder);
	}

	@Override
	public final void setScreenOnWhilePlaying(final boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public final void setUseModifyExtractor() {
	}

	@Override
	public final void setDataSource(final String path) {
		try {
			// Nothing is returned here, so a failing path reaches the caller only through the
			// error listener as (1, -1).
			mediaPlayer.setDataSource(path);
		} catch (Exception ex) { onError(mediaPlayer, 1, -1); }
	}

	@Override
	public final void prepare() {
		try {
			mediaPlayer.prepare();
		} catch (Exception ex) {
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
	public final void setLooping(final boolean loop) {
	}

	/**
	 * Client listeners; while one is null, its event is only logged and dropped.
	 */
	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnSeekCompleteListener seekCompleteListener;

	private Thread mBufferThread = null;
	/**
	 * Run-flag protocol for the polling thread: -1 while it polls, 10 once onVideoSizeChanged has
	 * fired, 0 when idle or asked to stop. It is volatile because platform callbacks write it
	 * while the thread reads it.
	 */
	private volatile int mBufferThreadRunFlag = 0;

	private OnDispStartListener dispStartListener;
	private OnKeyEnableListener keyEnableListener;

	@Override
	public final void setOnBufferingUpdateListener(final OnBufferingUpdateListener bufferingUpdateListener) {
		this.bufferingUpdateListener = bufferingUpdateListener;
		// The platform player calls this wrapper only after the matching setter has run; the
		// wrapper then forwards to the stored listener.
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	@Override
	public final void setOnCompletionListener(final OnCompletionListener completionListener) {
		this.completionListener = completionListener;
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public final void setOnErrorListener(final OnErrorListener errorListener) {
		this.errorListener = errorListener;
		mediaPlayer.setOnErrorListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public final void setOnInfoListener(final OnInfoListener infoListener) {
		this.infoListener = infoListener;
		mediaPlayer.setOnInfoListener(this);
	}

	@Override
	public final void setOnPreparedListener(final OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
		mediaPlayer.setOnPreparedListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener videoSizeChangedListener) {
		this.videoSizeChangedListener = videoSizeChangedListener;
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}

	@Override
	public final void setOnSeekCompleteListener(final OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	public final void setOnDispStartListener(final OnDispStartListener dispStartListener) {
		this.dispStartListener = dispStartListener;
	}

	@Override
	public final void setOnKeyEnableListener(final OnKeyEnableListener keyEnableListener) {
		this.keyEnableListener = keyEnableListener;
	}

	@Override
	public final void onBufferingUpdate(final android.media.MediaPlayer mediaplayer, final int percent) {
		print("i2 onBufferingUpdate k ::" + percent);
		// pacPlayer is the source handed to listeners; it is null if setPacPlayer was never
		// called.
		if (this.bufferingUpdateListener != null)
			this.bufferingUpdateListener.onBufferingUpdate( pacPlayer, percent);
	}

	@Override
	public final void onCompletion(final android.media.MediaPlayer mediaplayer) {
		print("i2 onCompletion c ::");
		if (this.completionListener != null)
			this.completionListener.onCompletion( pacPlayer);
	}

	@Override
	public final boolean onError(final android.media.MediaPlayer mediaplayer, final int what, final int extra) {
		boolean handled = false;

		print("i2 onError :: k ::" + what + " l ::" + extra);

		// With no listener the result is false, which tells the platform player the error was not
		// handled, so it goes on to call onCompletion.
		if (this.errorListener != null)
			handled = this.errorListener.onError( pacPlayer, what, extra);

		return handled;
	}

	@Override
	public final boolean onInfo(final android.media.MediaPlayer mediaplayer, final int what, final int extra) {
		boolean handled = false;

		print("i2 onInfo :: k ::" + what + " l ::" + extra);
		if (this.infoListener != null)
			handled = this.infoListener.onInfo( pacPlayer, what, extra);

		return handled;
	}

	@Override
	public final void onPrepared(final android.media.MediaPlayer mediaplayer) {
		print("i2 onPrepared start ::");
		// The prepared state is set before the client listener runs, so the listener already sees
		// it.
		if( pacPlayer != null) {
			pacPlayer.setPrepared();
		}
		if (this.preparedListener != null)
			this.preparedListener.onPrepared( pacPlayer);
		
		long position = getCurrentPosition();
		// Near the start of playback, poll the buffering state and report progress until the video size arrives
		if( position <  1000 ) {
			final android.media.MediaPlayer player = mediaplayer;
			// A previous polling thread still running is told to stop, and join waits for it to
			// leave its loop, which happens within about one 100 ms sleep, before a new thread is
			// made.
			if( mBufferThreadRunFlag < 0 ) {
				mBufferThreadRunFlag = 0;
				if( mBufferThread != null ) {
					try{
						mBufferThread.join();
					}catch(InterruptedException ie) {
					}
				}
			}
			mBufferThread = new Thread( new Runnable(){
				@Override
				public void run() {
					int n = 0;
					try{
						// The first query passes 1 and its result is overwritten by the query
						// inside the loop.
						long state = MediaPlayer.getBufferingState( 1 );
						for( n=0;  mBufferThreadRunFlag < 0 ; n++ ) {
							state = MediaPlayer.getBufferingState( 0 );
							// The low 16 bits are a count and the bits above them a value.
							long count = state & 0x0000ffff; int value = (int)(state >> 16);
							int tick = 20;
							int percent = 0;
							// Each step closes a fifth of the gap to 20 with integer division:
							// counts 0, 1, 2, 3 give 0, 4, 7, 9, and the gap stops closing at 16
							// because 4 / 5 is 0.
							for( int i = 0; i < count; i++ ) {
								percent += (tick - percent) / 5;
							}
							// The value then scales the remaining gap over 2500; for example count
							// 2 and value 1250 give 7 + 13 * 1250 / 2500 = 7 + 6 = 13.
							percent += (tick - percent ) * value / 2500;
							onBufferingUpdate( player, percent );
							Thread.sleep( 100 );
						}
						
						// Reports the flag that ended the loop as a final percentage: 10 after
						// onVideoSizeChanged, 0 after release or a restart.
						onBufferingUpdate( player, mBufferThreadRunFlag );
					}catch( Throwable t ) {
					}
					// Resetting to 0 means a later onPrepared finds no running thread and does not
					// try to join.
					mBufferThreadRunFlag = 0;
				}				
			} );
			
			// A daemon thread does not keep the process alive if playback is abandoned.
			mBufferThread.setDaemon( true );
			// Set before start so the loop condition already holds when the thread begins.
			mBufferThreadRunFlag = -1;
			mBufferThread.start();
		}
	}

	@Override
	public final void onVideoSizeChanged(final android.media.MediaPlayer mediaplayer, final int width, final int height) {
		print("i2 onVideoSizeChanged ::");
		if (this.videoSizeChangedListener != null)
			this.videoSizeChangedListener.onVideoSizeChanged(pacPlayer,width, height);

		// Setting 10 ends the polling loop; the thread then reports 10 as its last buffering
		// percentage.
		mBufferThreadRunFlag = 10;
		
		if (this.dispStartListener != null)
			this.dispStartListener.onDispStart( pacPlayer );
	}

	@Override
	public final void onSeekComplete(final android.media.MediaPlayer mediaplayer) {
		print("i2 onSeekComplete start ::");
		if (this.seekCompleteListener != null)
			this.seekCompleteListener.onSeekComplete( pacPlayer );
	}

	@Override
	public void keyEnable() {
		print("i2 onKeyEnable start ::");
		if( this.keyEnableListener != null)
			this.keyEnableListener.onKeyEnable( pacPlayer );
	}

	@Override
	public boolean resetCheck() {
		return true;
	}

	@Override
	public final void onAuthenticationError()  {
		print("i2 onAuthenticationError start ::");
		boolean handled = false;
		if( this.errorListener != null)
			handled = this.errorListener.onError( pacPlayer, 100, 500 );
		print("i2 onAuthenticationError flag ::"+handled);
		if( handled == false )
			if( this.completionListener != null)
				this.completionListener.onCompletion( pacPlayer );
			
		print("i2 onAuthenticationError end ::");
	}	
	
	@Override
	public long getTotalRecieveSize(int resetFlag) {

		return 0;
	}

	@Override
	public void setGlView(MyGLSurfaceView view) {
		
	}

	@Override
	public final void onLineStateError()  {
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
		return false;
	}

	/**
	 * Without ABR support the count is -1, the data is null, and changes and mode requests are
	 * ignored.
	 */
	@Override
	public int getNumABR() {
		return -1;
	}

	@Override
	public int[] getDataABR(int id) {
		return null;
	}

	@Override
	public void changeABR(int id, int isManual) {
	}
	
	@Override
	public void changeABR2(int bandwidth, int isManual) {
	}

	@Override
	public int setABSMode(boolean manual) {
		return -1;
	}

	@Override
	public int getABSMode() {
		return -1;
	}

	@Override
	public void setContext(Context cont) {
	}

	@Override
	public void initMediaPlayer() {

	}

	@Override
	public void setConnectMode(int mode) {
	}

	@Override
	public void stopVideoEventMonitoring() {
		
	}

	@Override
	public String getMasterPlayListData() {
		return "";
	}

	@Override
	public void resetMasterPlayListData() {
	}

	@Override
	public boolean getCompleteFlag() {
		return false;
	}
	@Override
	public int getBufferTimePosition() {
		return 0;
	}
	public void print(final Object s) {
	}

}
