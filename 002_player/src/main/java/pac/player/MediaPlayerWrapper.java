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
	private boolean errorflag600;	
	
	public MediaPlayerWrapper( int ww, int wh ) {
		errorflag600 = false;
		mediaPlayer = new MediaPlayer(ww,wh);
		mediaPlayer.setParent( this );
	}
	private PacPlayer pacPlayer;
	@Override
	public void setPacPlayer(PacPlayer pacPlayer) {
		this.pacPlayer = pacPlayer;
	}
	@Override
	public final int getCurrentPosition() {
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
	public final boolean setDataSource(final Context paramContext,
			final Uri paramUri, final Map paramMap) {
		try{
			mediaPlayer.setDataSource(paramContext, paramUri);	
		} catch( Throwable t ) {
			return false;
		}
		return true;
	}
	@Override
	public final void setDisplay(final SurfaceHolder paramSurfaceHolder) {
		mediaPlayer.setDisplay(paramSurfaceHolder);
	}
	@Override
	public final void setScreenOnWhilePlaying(final boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying( screenOn);
	}
	@Override
	public final  void setUseModifyExtractor() { }	
	@Override
	public final void setDataSource(final String s) {
		try {
			mediaPlayer.setDataSource(s);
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
	public final void setLooping(final boolean b) {
		mediaPlayer.setLooping(b); 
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
		mediaPlayer.setOnBufferingUpdateListener( (MediaPlayer.OnBufferingUpdateListener)this );		
	}
	@Override	
	public final void setOnCompletionListener(final OnCompletionListener completionListener) {
		this.completionListener = completionListener;
		mediaPlayer.setOnCompletionListener( (MediaPlayer.OnCompletionListener)this );
	}
	@Override
	public final void setOnErrorListener(final OnErrorListener errorListener) {
		this.errorListener = errorListener;
		mediaPlayer.setOnErrorListener( (MediaPlayer.OnErrorListener)this );
	}
	@Override	
	public final void setOnInfoListener(final OnInfoListener infoListener)  {
		this.infoListener = infoListener;
		mediaPlayer.setOnInfoListener( (MediaPlayer.OnInfoListener)this );
	}	
	@Override	
	public final void setOnPreparedListener(final OnPreparedListener preparedListener)  {
		this.preparedListener = preparedListener;
		mediaPlayer.setOnPreparedListener( (MediaPlayer.OnPreparedListener)this );
	}	
	@Override	
	public final void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener videoSizeChangedListener)  {
		this.videoSizeChangedListener = videoSizeChangedListener;
		mediaPlayer.setOnVideoSizeChangedListener( (MediaPlayer.OnVideoSizeChangedListener)this );
	}	
	@Override	
	public final void setOnSeekCompleteListener(final OnSeekCompleteListener seekCompleteListener)  {
		this.seekCompleteListener = seekCompleteListener;
		mediaPlayer.setOnSeekCompleteListener( (MediaPlayer.OnSeekCompleteListener)this );
	}	
	@Override	
	public final void setOnDispStartListener(final OnDispStartListener dispStartListener)  {
		this.dispStartListener = dispStartListener;
		mediaPlayer.setOnDispStartListener( (MediaPlayer.OnDispStartListener)this );
	}	
	@Override	
	public final void setOnKeyEnableListener(final OnKeyEnableListener keyEnableListener)  {
		this.keyEnableListener = keyEnableListener;
		mediaPlayer.setOnKeyEnableListener( (MediaPlayer.OnKeyEnableListener)this );
	}
	@Override
	public final void onBufferingUpdate(final MediaPlayer mediaplayer, final int n) {
		if( this.bufferingUpdateListener != null)
			this.bufferingUpdateListener.onBufferingUpdate( pacPlayer, n);
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mediaplayer) {
		if( this.completionListener != null)
			this.completionListener.onCompletion( pacPlayer);
	}
	@Override
	public final boolean onError(final MediaPlayer mediaplayer, final int k, final int l)  {
		boolean bool = false;
		
		if( k == 1 && l == -600 ) {
			errorflag600 = true;
		}
		else if( errorflag600 ) {
			return true;
		}		
		if( this.errorListener != null )
			bool = this.errorListener.onError( pacPlayer, k,  l );
		
		return bool;
	}
	@Override
	public final boolean onInfo(final MediaPlayer mediaplayer, final int k, final int l)  {
		boolean bool = false;
		
		print("i onInfo :: k ::" + k + " l ::" + l);	
		if( this.infoListener != null)
			bool = this.infoListener.onInfo( pacPlayer, k,  l );
		
		return bool;
	}
	@Override
	public final void onPrepared(final MediaPlayer mediaplayer)  {
		print("i onPrepared start ::");
		if( pacPlayer != null) {
			pacPlayer.setPrepared();
		}
		if( this.preparedListener != null)
			this.preparedListener.onPrepared( pacPlayer );
	}
	@Override
	public final void onVideoSizeChanged(final MediaPlayer mediaplayer,final int k,final int l)  {
	
		print("i onVideoSizeChanged k ::" + k + " l ::" + l);
		if( this.videoSizeChangedListener != null) {
			this.videoSizeChangedListener.onVideoSizeChanged( pacPlayer, k, l );
			if( pacPlayer!=null) {
				
				print("onVideoSizeChanged w ::" + pacPlayer.getVideoWidth() );
				print("onVideoSizeChanged h ::" + pacPlayer.getVideoHeight() );
				int n = pacPlayer.getVideoProfile();
				if( n == 0 ) {
					print("onVideoSizeChanged getVideoProfile base Profile ::" );
				}else
				if( n == 1 ) {
					print("onVideoSizeChanged getVideoProfile main Profile ::" );
				}else
				if( n == 2 ) {
					print("onVideoSizeChanged getVideoProfile hi Profile   ::" );
				}
				
				print("onVideoSizeChanged getVideoLevel   ::" + pacPlayer.getVideoLevel() );
				print("onVideoSizeChanged BitRate ::"  + pacPlayer.getVideoBitRate() );
				n = pacPlayer.getHLSMode();
				if( n == 0 ) {
					print("onVideoSizeChanged getHLSMode VOD" );
				}else
				if( n == 1 ) {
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
		boolean bool = false;
		if( this.errorListener != null)
			bool = this.errorListener.onError( pacPlayer, 100, 500 );
		print("i onAuthenticationError flag ::"+bool);
		if( bool == false )
			if( this.completionListener != null)
				this.completionListener.onCompletion( pacPlayer );
			
		print("i onAuthenticationError end ::");
	}	
	
	
	private StillItem mStillItem = new StillItem();
	public void sendBitmap(int msgType, Bitmap bm) {
		mStillItem.init( mediaPlayer, msgType, bm );
		pacPlayer.sendBitmap( mStillItem );
	}
	
	public void sendStillImageCmd( int key, StillItem item ) {
		if( mStillItem == item ) {
			mStillItem.init( mediaPlayer, key, null );
			pacPlayer.sendBitmap( mStillItem );
		}
	}
	
	public void setStillFlag() {
		mediaPlayer.setStillState( -1 );
	}
	@Override
	public long getTotalRecieveSize(int n) {
		long rc = 0;
		if( mediaPlayer != null )
			rc = MediaPlayer.getTotalRecvSize(n);
		return rc;
	}
	@Override
	public void setGlView(MyGLSurfaceView view) {
		mediaPlayer.setGlView(view);
	}
	@Override
	public final void onLineStateError()  {
		print("i onLineStateError start ::");
		boolean bool = false;
		if( this.errorListener != null)
			bool = this.errorListener.onError( pacPlayer, 100, 550 );
		print("i onLineStateError flag ::"+bool);
		if( bool == false )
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
	public void changeABR(int id, int mode) {
		if( mediaPlayer != null ) {
			mediaPlayer.changeABR( id, mode );
		}
		
	}
	
	@Override
	public void changeABR2(int bitRate, int mode) {
		if( mediaPlayer != null ) {
			mediaPlayer.changeABR2( bitRate, mode );
		}
		
	}
	
	@Override
	public int setABSMode( boolean manual ) {
		if( mediaPlayer != null ) {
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
	public void print(final String s) { Tool.print(s); }
}
