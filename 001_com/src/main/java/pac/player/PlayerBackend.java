/*
 * Contract for a playback engine used by the player layer. It covers data source setup, the
 * prepare, start, pause, stop, reset and release lifecycle, the usual media listeners plus a
 * display-start listener, and queries on video size, bitrate, profile, position and buffering. It
 * also covers adaptive-bitrate control through a count, per-index data, and switching by index or
 * bandwidth. The interface itself enforces no call order; that is left to each implementation.
 */
package pac.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public interface PlayerBackend {
	public void setUseModifyExtractor();
	public void setGlView(MyGLSurfaceView glView);
	public void setOnKeyEnableListener(OnKeyEnableListener listener);
	public void onAuthenticationError();
	public void onLineStateError();
	public void pause();
	public void prepare();
	public void prepareAsync();
	public void release();
	public void reset();
	public void seekTo(int msec);
	public void setAudioStreamType(int streamtype);
	public void setContext(Context context);
	public void setDataSource(String path);
	/**
	 * Unlike the path overload, this one takes a Context, a Uri and a raw header Map, and reports
	 * success as a boolean.
	 */
	public boolean setDataSource(Context context, Uri uri, Map headers);
	public void setDisplay(SurfaceHolder sh);
	public void setLooping(boolean looping);
	public void setConnectMode(int mode);
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	public void setOnCompletionListener(OnCompletionListener listener);
	public void setOnErrorListener(OnErrorListener listener);
	public void setOnInfoListener(OnInfoListener listener);
	public void setOnPreparedListener(OnPreparedListener listener);
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
	
	public void setOnDispStartListener(OnDispStartListener listener);
	
	public void setScreenOnWhilePlaying(boolean flag);
	public void start();
	public void stop();
	public void stopVideoEventMonitoring();
	public void initMediaPlayer();
	public long getTotalRecieveSize(int resetFlag);
	public int getVideoWidth();
	public int getVideoHeight();
	public int getVideoBitRate();
	public int getVideoProfile();
	public int getVideoLevel();
	public boolean isPlayingCheck();
	public boolean isPlaying();
	public int getHLSMode();
	public void keyEnable();
	public boolean resetCheck();
	public int getDuration();
	public int getCurrentPosition();
	public boolean getCompleteFlag();
	public boolean getDispSeekFlag();
	public int getBufferTimePosition();
	public void setDispSeekFlag();
	public int setABSMode(boolean flag);
	public int getABSMode();
	public int getNumABR();
	public int[] getDataABR(int idx);
	/**
	 * changeABR picks a variant by index and changeABR2 by bandwidth; both pass isManual as an
	 * int.
	 */
	public void changeABR(int idx, int isManual);
	public void changeABR2(int bandwidth, int isManual);
	public void setPacPlayer(PacPlayer pacPlayer);
	public String getMasterPlayListData();
	public void resetMasterPlayListData();
}
