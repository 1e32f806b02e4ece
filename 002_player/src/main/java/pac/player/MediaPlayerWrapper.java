/*
 * Adapts the package's own MediaPlayer class to the PlayerBackend interface, mostly by direct
 * delegation. The wrapper registers itself as that player's listener for an event kind when a
 * client listener is set, and relays events with the PacPlayer from setPacPlayer as their source;
 * setParent also gives the player a reference back to the wrapper. Error callbacks pass a gate:
 * once an error with what 1 and extra -600 has been seen, later errors of other kinds are reported
 * as handled without reaching the client. Authentication and line-state failures become error
 * callbacks with what 100, falling back to completion when the client does not handle them. Still
 * images reach PacPlayer in one reused StillItem.
 */
package pac.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class MediaPlayerWrapper implements MediaPlayer.OnBufferingUpdateListener,
												MediaPlayer.OnCompletionListener,
												MediaPlayer.OnErrorListener,
												MediaPlayer.OnInfoListener,
												MediaPlayer.OnPreparedListener,
												MediaPlayer.OnSeekCompleteListener,
												MediaPlayer.OnVideoSizeChangedListener,
												MediaPlayer.OnDispStartListener,
												MediaPlayer.OnKeyEnableListener,
												PlayerBackend
{
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set only by onError and never cleared in this class, so once set it lasts for the wrapper's
	 * life, including across reset().
	 */
	private boolean errorflag600;	
	
	public MediaPlayerWrapper( int width, int height ) {
		errorflag600 = false;
		// The window size goes to the player's constructor.
		mediaPlayer = new MediaPlayer(width,height);
		// Lets the player reach this wrapper, for example to call sendBitmap or the listener
		// methods.
		mediaPlayer.setParent( this );
	}
	private PacPlayer pacPlayer;
	@Override
	public void setPacPlayer(PacPlayer pacPlayer) {
		this.pacPlayer = pacPlayer;
	}
	@Override
	public final int getCurrentPosition() {
		// Any exception from the player gives 0 rather than reaching the caller.
		try{
			return mediaPlayer.getCurrentPosition();	
		}catch( Exception e ) {
			return 0;
		}
	}
	@Override
	public final int getDuration() { return mediaPlayer.getDuration(); }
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
		return mediaPlayer.getVideoLevel();
	}
	@Override
	public final int getVideoProfile() {
		return mediaPlayer.getVideoProfile();
	}
	
	@Override
	public final int getVideoBitRate() {
		// Bit rate and HLS mode are read through static methods, not from this wrapper's player
		// instance.
		return MediaPlayer.getVideoBitRate();
	}
	
	@Override
	public final int getHLSMode() {
		return MediaPlayer.getHLSMode();
	}
	
	@Override
	public final boolean isPlaying() { return mediaPlayer.isPlaying(); }
	@Override
	public final void pause() {
		mediaPlayer.pause();
	}
	@Override
	public final void prepareAsync() {
		mediaPlayer.prepareAsync();
	}
	@Override
	public final void release() { mediaPlayer.release(); }
	@Override
	public final void reset() {	mediaPlayer.reset(); }
	@Override
	public final void seekTo(final int msec) { mediaPlayer.seekTo(msec); }
	@Override
	public final void setAudioStreamType(final int streamtype) {
		mediaPlayer.setAudioStreamType(streamtype);
	}
	@Override
	public final boolean setDataSource(final Context context,
			final Uri uri, final Map headers) {
		// The headers map is ignored; any Throwable gives false and no error callback.
		try{
			mediaPlayer.setDataSource(context, uri);	
		} catch( Throwable t ) {
			return false;
		}
		return true;
	}
	@Override
	public final void setDisplay(final SurfaceHolder surfaceHolder) {
		mediaPlayer.setDisplay(surfaceHolder);
	}
	@Override
	public final void setScreenOnWhilePlaying(final boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying( screenOn);
	}
	@Override
	public final  void setUseModifyExtractor() { }	
	@Override
	public final void setDataSource(final String path) {
		try {
			// The failure becomes onError(1, -1) and passes through the -600 gate, so after a -600
			// error it is swallowed.
			mediaPlayer.setDataSource(path);
		} catch (Exception ex) { onError(mediaPlayer, 1, -1); }
	}
	@Override
	public final void prepare() {
		try {
			mediaPlayer.prepare();
		} catch (Exception ex) { onError(mediaPlayer, 1, -1); }
	}
	@Override
	public final void start() { mediaPlayer.start(); }
	@Override
	public final void stop() { mediaPlayer.stop(); }
	@Override
	public final void setLooping(final boolean loop) {
		mediaPlayer.setLooping(loop); 
	}
	@Override
	public boolean resetCheck() {
		if( mediaPlayer != null ) {
			return mediaPlayer.resetCheck();
		}
		return true;
	}
	
	private OnBufferingUpdateListener bufferingUpdateListener = null;
	private OnCompletionListener completionListener = null;
	private OnErrorListener errorListener = null;
	private OnInfoListener infoListener = null;
	private OnPreparedListener preparedListener = null;
	private OnVideoSizeChangedListener videoSizeChangedListener = null;
	private OnSeekCompleteListener seekCompleteListener = null;
	private OnDispStartListener dispStartListener = null;
	private OnKeyEnableListener keyEnableListener = null;
	@Override
	public final void setOnBufferingUpdateListener(final OnBufferingUpdateListener bufferingUpdateListener)  {
		this.bufferingUpdateListener = bufferingUpdateListener;
		// The player calls this wrapper only after the matching setter has run; the wrapper
		// forwards to the stored listener.
		mediaPlayer.setOnBufferingUpdateListener( this );		
	}
	@Override	
	public final void setOnCompletionListener(final OnCompletionListener completionListener) {
		this.completionListener = completionListener;
		mediaPlayer.setOnCompletionListener( this );
	}
	@Override
	public final void setOnErrorListener(final OnErrorListener errorListener) {
		this.errorListener = errorListener;
		mediaPlayer.setOnErrorListener( this );
	}
	@Override	
	public final void setOnInfoListener(final OnInfoListener infoListener)  {
		this.infoListener = infoListener;
		mediaPlayer.setOnInfoListener( this );
	}	
	@Override	
	public final void setOnPreparedListener(final OnPreparedListener preparedListener)  {
		this.preparedListener = preparedListener;
		mediaPlayer.setOnPreparedListener( this );
	}	
	@Override	
	public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener videoSizeChangedListener)  {
		this.videoSizeChangedListener = videoSizeChangedListener;
		mediaPlayer.setOnVideoSizeChangedListener( this );
	}	
	@Override	
	public final void setOnSeekCompleteListener(final OnSeekCompleteListener seekCompleteListener)  {
		this.seekCompleteListener = seekCompleteListener;
		mediaPlayer.setOnSeekCompleteListener( this );
	}	
	@Override	
	public final void setOnDispStartListener(final OnDispStartListener dispStartListener)  {
		this.dispStartListener = dispStartListener;
		mediaPlayer.setOnDispStartListener( this );
	}	
	@Override	
	public final void setOnKeyEnableListener(final OnKeyEnableListener keyEnableListener)  {
		this.keyEnableListener = keyEnableListener;
		mediaPlayer.setOnKeyEnableListener( this );
	}
	@Override
	public final void onBufferingUpdate(final MediaPlayer mediaplayer, final int percent) {
		if( this.bufferingUpdateListener != null)
			this.bufferingUpdateListener.onBufferingUpdate( pacPlayer, percent);
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mediaplayer) {
		if( this.completionListener != null)
			this.completionListener.onCompletion( pacPlayer);
	}
	@Override
	public final boolean onError(final MediaPlayer mediaplayer, final int what, final int extra)  {
		boolean handled = false;
		
		// Trace: (1, -600) sets the flag and is forwarded; a later (1, -1) returns true without
		// reaching the listener; a repeated (1, -600) is forwarded again. Before any -600, every
		// error is forwarded.
		if( what == 1 && extra == -600 ) {
			errorflag600 = true;
		}
		else if( errorflag600 ) {
			return true;
		}		
		// With no listener the result is false.
		if( this.errorListener != null )
			handled = this.errorListener.onError( pacPlayer, what,  extra );
		
		return handled;
	}
	@Override
	public final boolean onInfo(final MediaPlayer mediaplayer, final int what, final int extra)  {
		boolean handled = false;
		
		print("i onInfo :: k ::" + what + " l ::" + extra);	
		if( this.infoListener != null)
			handled = this.infoListener.onInfo( pacPlayer, what,  extra );
		
		return handled;
	}
	@Override
	public final void onPrepared(final MediaPlayer mediaplayer)  {
		print("i onPrepared start ::");
		if( pacPlayer != null) {
			// The prepared state is set before the client listener runs, so the listener already
			// sees it.
			pacPlayer.setPrepared();
		}
		if( this.preparedListener != null)
			this.preparedListener.onPrepared( pacPlayer );
	}
	@Override
	public final void onVideoSizeChanged(final MediaPlayer mediaplayer,final int width,final int height)  {
	
		print("i onVideoSizeChanged k ::" + width + " l ::" + height);
		// The diagnostic logging below runs only when a listener is set, and it reads values back
		// through pacPlayer rather than the player.
		if( this.videoSizeChangedListener != null) {
			this.videoSizeChangedListener.onVideoSizeChanged( pacPlayer, width, height );
			if( pacPlayer!=null) {
				
				print("onVideoSizeChanged w ::" + pacPlayer.getVideoWidth() );
				print("onVideoSizeChanged h ::" + pacPlayer.getVideoHeight() );
				int profile = pacPlayer.getVideoProfile();
				// Profile codes 0, 1 and 2 are logged by name; any other code is not logged.
				if( profile == 0 ) {
					print("onVideoSizeChanged getVideoProfile base Profile ::" );
				}else
				if( profile == 1 ) {
					print("onVideoSizeChanged getVideoProfile main Profile ::" );
				}else
				if( profile == 2 ) {
					print("onVideoSizeChanged getVideoProfile hi Profile   ::" );
				}
				
				print("onVideoSizeChanged getVideoLevel   ::" + pacPlayer.getVideoLevel() );
				print("onVideoSizeChanged BitRate ::"  + pacPlayer.getVideoBitRate() );
				int hlsMode = pacPlayer.getHLSMode();
				// HLS mode 0 is logged as VOD and 1 as LIVE; other values are not logged.
				if( hlsMode == 0 ) {
					print("onVideoSizeChanged getHLSMode VOD" );
				}else
				if( hlsMode == 1 ) {
					print("onVideoSizeChanged getHLSMode LIVE" );
				}
			}
		}
	}
	@Override
	public final void onSeekComplete(final MediaPlayer mediaplayer)  {
		print("i onSeekComplete start ::");
		if( this.seekCompleteListener != null)
			this.seekCompleteListener.onSeekComplete( pacPlayer );
	}
	@Override
	public final void onDispStart(final MediaPlayer mediaplayer)  {
		print("i onDispStart start ::");
		if( this.dispStartListener != null)
			this.dispStartListener.onDispStart( pacPlayer );
	}
	@Override
	public final void onKeyEnable(final MediaPlayer mediaplayer)  {
		print("i onKeyEnable start ::");
		if( this.keyEnableListener != null)
			this.keyEnableListener.onKeyEnable( pacPlayer );
	}
	@Override
	public final void onKeyDisable(final MediaPlayer mediaplayer)  {
		print("i onKeyDisable start ::");
		// Key disable goes to the same listener as key enable.
		if( this.keyEnableListener != null)
			this.keyEnableListener.onKeyDisable( pacPlayer );
	}
	@Override	
	public void keyEnable() {
		print("i onKeyEnable start ::");
		if( this.keyEnableListener != null)
			this.keyEnableListener.onKeyEnable( pacPlayer );
	}

	@Override
	public final void onAuthenticationError()  {
		print("i onAuthenticationError start ::");
		boolean handled = false;
		if( this.errorListener != null)
			handled = this.errorListener.onError( pacPlayer, 100, 500 );
		print("i onAuthenticationError flag ::"+handled);
		if( handled == false )
			if( this.completionListener != null)
				this.completionListener.onCompletion( pacPlayer );
			
		print("i onAuthenticationError end ::");
	}	
	
	
	/**
	 * One StillItem is reused for every message, so each call overwrites the contents a receiver
	 * may still hold.
	 */
	private StillItem mStillItem = new StillItem();
	/**
	 * pacPlayer must have been set, or the send throws NullPointerException.
	 */
	public void sendBitmap(int msgType, Bitmap bm) {
		mStillItem.init( mediaPlayer, msgType, bm );
		pacPlayer.sendBitmap( mStillItem );
	}
	
	public void sendStillImageCmd( int key, StillItem item ) {
		// Identity comparison: the command is acted on only for the instance this wrapper handed
		// out; the item is re-initialised with the key and no bitmap.
		if( mStillItem == item ) {
			mStillItem.init( mediaPlayer, key, null );
			pacPlayer.sendBitmap( mStillItem );
		}
	}
	
	public void setStillFlag() {
		mediaPlayer.setStillState( -1 );
	}
	@Override
	public long getTotalRecieveSize(int resetFlag) {
		long rc = 0;
		// The size comes from a static method; 0 is returned when there is no player.
		if( mediaPlayer != null )
			rc = MediaPlayer.getTotalRecvSize(resetFlag);
		return rc;
	}
	@Override
	public void setGlView(MyGLSurfaceView view) {
		mediaPlayer.setGlView(view);
	}
	@Override
	public final void onLineStateError()  {
		print("i onLineStateError start ::");
		boolean handled = false;
		if( this.errorListener != null)
			handled = this.errorListener.onError( pacPlayer, 100, 550 );
		print("i onLineStateError flag ::"+handled);
		if( handled == false )
			if( this.completionListener != null)
				this.completionListener.onCompletion( pacPlayer );
			
		print("i onLineStateError end ::");
		
	}	
	@Override
	public boolean isPlayingCheck() {
		if( mediaPlayer == null ) {
			return false;
		}
		return mediaPlayer.isPlayingCheck();
	}
	@Override
	public void setDispSeekFlag() {
		if( mediaPlayer == null ) {
			return ;
		}
		mediaPlayer.setDispSeekFlag();
	}
	@Override
	public boolean getDispSeekFlag() {
		// Returns true when there is no player, while isPlayingCheck returns false in that case.
		if( mediaPlayer == null ) {
			return true;
		}
		return mediaPlayer.getDispSeekFlag();
	}
	@Override
	public int getNumABR() {
		if( mediaPlayer != null ) {
			return mediaPlayer.getNumABR();
		}
		return -1;
	}
	@Override
	public int[] getDataABR(int id) {
		if( mediaPlayer != null ) {
			return mediaPlayer.getDataABR(id);
		}
		return null;
	}

	@Override
	public void changeABR(int id, int isManual) {
		if( mediaPlayer != null ) {
			mediaPlayer.changeABR( id, isManual );
		}
		
	}
	
	@Override
	public void changeABR2(int bitRate, int isManual) {
		if( mediaPlayer != null ) {
			mediaPlayer.changeABR2( bitRate, isManual );
		}
		
	}
	
	@Override
	public int setABSMode( boolean manual ) {
		if( mediaPlayer != null ) {
			// Manual or automatic selection is forwarded; -1 is returned when there is no player.
			return mediaPlayer.setABR_Mode( manual );
		}
		return -1;
	}
	@Override
	public int getABSMode() {
		if( mediaPlayer != null ) {
			return mediaPlayer.getABR_Mode();
		}
		return -1;
	}
	@Override
	public void setContext(Context cont) {
		if( mediaPlayer != null ) {
			mediaPlayer.setContext(cont);		
		}	
	}
	@Override
	public void initMediaPlayer() {
	}
	@Override
	public void setConnectMode(int mode) {
		if( mediaPlayer != null ) {
			mediaPlayer.setConnectMode(mode);
		}
	}
	@Override
	public void stopVideoEventMonitoring() {
		if( mediaPlayer != null ) {
			mediaPlayer.stopVideoEventMonitoring();
		}		
	}
	@Override
	public String getMasterPlayListData() {
		return "";
	}
	@Override
	public void resetMasterPlayListData() {
	}
	// コンプリートフラグを取得
	@Override
	public boolean getCompleteFlag() {
		return mediaPlayer.getCompleteFlag();
	}
	// バッファ位置を取得
	@Override
	public int getBufferTimePosition() {
		int rc = 0;
		if( mediaPlayer != null ) {
			rc = mediaPlayer.GetBufferTimePosition();
		}
		return rc;
	}
	/**
	 * Log output goes to Tool.print.
	 */
	public void print(final String s) { Tool.print(s); }
}
