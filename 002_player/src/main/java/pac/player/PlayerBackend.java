/*
 * Declares the operations a playback engine offers. These cover setting a data source and display,
 * and the prepare, start, pause, seek, stop, reset and release lifecycle. They also cover queries
 * on position, duration and the video stream, adaptive bitrate selection, and registration of the
 * pac.player callback listeners. setPacPlayer gives the engine a PacPlayer, the type that
 * OnPreparedListener, OnInfoListener and the other listeners shown here pass first.
 */
package pac.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public interface PlayerBackend {

	public abstract void setPacPlayer(PacPlayer pacPlayer);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract int getVideoLevel();

	public abstract int getVideoProfile();

	public abstract int getVideoBitRate();

	public abstract int getHLSMode();

	public abstract boolean isPlaying();

	public abstract void pause();

	public abstract void prepareAsync();

	public abstract void release();

	public abstract void reset();

	public abstract void seekTo(int msec);

	public abstract void setAudioStreamType(int streamtype);

	/**
	 * Unlike the void setDataSource(String) overload, this one takes a Context, a Uri and a header
	 * map and reports its outcome as a boolean.
	 */
	public abstract boolean setDataSource(Context context, Uri uri, Map headers);

	public abstract void setDisplay(SurfaceHolder surfaceholder);

	public abstract void setScreenOnWhilePlaying(boolean flag);

	public abstract void setUseModifyExtractor();

	public abstract void start();

	public abstract void stop();

	public abstract void setLooping(boolean loop);

	public abstract void prepare();

	public abstract void setDataSource(String path);

	public abstract void setOnBufferingUpdateListener(
			OnBufferingUpdateListener onbufferingupdatelistener);

	public abstract void setOnCompletionListener(
			OnCompletionListener oncompletionlistener);

	public abstract void setOnErrorListener(OnErrorListener onerrorlistener);

	public abstract void setOnInfoListener(OnInfoListener oninfolistener);

	public abstract void setOnPreparedListener(
			OnPreparedListener onpreparedlistener);

	public abstract void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener onvideosizechangedlistener);

	public abstract void setOnSeekCompleteListener(
			OnSeekCompleteListener onseekcompletelistener);

	public abstract void setOnDispStartListener(
			OnDispStartListener ondispstartlistener);

	public abstract void setOnKeyEnableListener(
			OnKeyEnableListener onkeyenablelistener);

	public abstract boolean resetCheck();

	public abstract void onAuthenticationError();

	/**
	 * PrepareTimer passes 0 for resetFlag when it calls the same-named PacPlayer method, and it
	 * multiplies the result by 8 as a byte count.
	 */
	public abstract long getTotalRecieveSize(int resetFlag);

	public abstract void setGlView(MyGLSurfaceView myglsurfaceview);

	public abstract void onLineStateError();

	public abstract boolean isPlayingCheck();

	public abstract void setDispSeekFlag();

	public abstract boolean getDispSeekFlag();

	public abstract void keyEnable();

	public abstract int getNumABR();

	public abstract int[] getDataABR(int index);

	/**
	 * changeABR takes an index, as getDataABR does, whereas changeABR2 takes a bandwidth; both
	 * also take an isManual int rather than a boolean.
	 */
	public abstract void changeABR(int index,int isManual);

	public abstract int setABSMode(boolean abs);

	public abstract int getABSMode();

	public abstract void setContext(Context con);

	public abstract void setConnectMode(int mode);

	public abstract void stopVideoEventMonitoring();

	public abstract boolean getCompleteFlag();

	public abstract int getBufferTimePosition();
	void initMediaPlayer();
	void changeABR2(int bandWidth,int isManual);
	public String getMasterPlayListData();
	void resetMasterPlayListData();
	
}
