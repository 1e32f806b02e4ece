/*
 * Adapts a MediaPlayer instance to the PlayerBackend interface that a PacPlayer drives. Control
 * calls are passed straight through to the MediaPlayer created in the constructor, sometimes
 * guarded by a null check or a fixed fallback value. The wrapper registers itself as every
 * MediaPlayer callback and stores the caller's listener. Each event is then forwarded with
 * pacPlayer in place of the MediaPlayer, so setPacPlayer should run before events arrive or
 * listeners receive null. onError latches a flag that filters later errors, and some failures are
 * routed through onError or turned into completion events.
 */
package pac.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public final class MediaPlayerWrapper
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnDispStartListener, MediaPlayer.OnKeyEnableListener, PlayerBackend {

  private MediaPlayer mediaPlayer = null;

  private PacPlayer pacPlayer;
  /**
   * Latched by onError on the (1, -600) error. Because it is private and only set to true, once
   * set it stays set for the life of this wrapper.
   */
  private boolean errorflag600 = false;

  /**
   * Each listener is stored by its setter and stays null until then; a null listener means the
   * matching event is dropped after any logging.
   */
  private OnPreparedListener preparedListener;
  private OnCompletionListener completionListener;
  private OnBufferingUpdateListener bufferingUpdateListener;
  private OnSeekCompleteListener seekCompleteListener;
  private OnVideoSizeChangedListener videoSizeChangedListener;
  private OnErrorListener errorListener;
  private OnInfoListener infoListener;
  private OnDispStartListener dispStartListener;
  private OnKeyEnableListener keyEnableListener;

  public void setPacPlayer(PacPlayer pacplayer) {
    pacPlayer = pacplayer;
  }

  /**
   * The wrapper passes itself to setParent, which lets the MediaPlayer call back into methods such
   * as onAuthenticationError, onLineStateError and sendBitmap.
   */
  public MediaPlayerWrapper(int width, int height) {
    mediaPlayer = new MediaPlayer(width, height);
    mediaPlayer.setParent(this);
  }

  /**
   * Any exception from the player yields 0 rather than propagating, so callers cannot tell a
   * failure from position zero.
   */
  public final int getCurrentPosition() {
    int position = 0;
    try {
      position = mediaPlayer.getCurrentPosition();
    } catch (Exception exception) {
    }
    return position;
  }

  public final int getDuration() {
    return mediaPlayer.getDuration();
  }

  public final int getVideoHeight() {
    return mediaPlayer.getVideoHeight();
  }

  public final int getVideoWidth() {
    return mediaPlayer.getVideoWidth();
  }

  public final int getVideoLevel() {
    return mediaPlayer.getVideoLevel();
  }

  public final int getVideoProfile() {
    return mediaPlayer.getVideoProfile();
  }

  public final int getVideoBitRate() {
    // Calls the static MediaPlayer method, so the value does not come from this wrapper's
    // instance.
    return MediaPlayer.getVideoBitRate();
  }

  public final int getHLSMode() {
    return MediaPlayer.getHLSMode();
  }

  public final boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  public final void pause() {
    mediaPlayer.pause();
  }

  public final void prepareAsync() {
    mediaPlayer.prepareAsync();
  }

  public final void release() {
    mediaPlayer.release();
  }

  public final void reset() {
    mediaPlayer.reset();
  }

  public final void seekTo(int msec) {
    mediaPlayer.seekTo(msec);
  }

  public final void setAudioStreamType(int streamtype) {
    mediaPlayer.setAudioStreamType(streamtype);
  }

  /**
   * Returns false if the player throws anything, Errors included, and true otherwise.
   */
  public final boolean setDataSource(Context context, Uri uri, Map headers) {
    try {
      mediaPlayer.setDataSource(context, uri);
    } catch (Throwable throwable) {
      return false;
    }
    return true;
  }

  public final void setDisplay(SurfaceHolder surfaceholder) {
    mediaPlayer.setDisplay(surfaceholder);
  }

  public final void setScreenOnWhilePlaying(boolean flag) {
    mediaPlayer.setScreenOnWhilePlaying(flag);
  }

  public final void setUseModifyExtractor() {
  }

  /**
   * A failure is not thrown but reported as onError(1, -1), so it reaches errorListener unless a
   * (1, -600) error was already seen.
   */
  public final void setDataSource(String path) {
    try {
      mediaPlayer.setDataSource(path);
    } catch (Exception exception) {
      onError(mediaPlayer, 1, -1);
    }
  }

  /**
   * Like setDataSource(String), a failed synchronous prepare is reported through onError(1, -1)
   * instead of being thrown.
   */
  public final void prepare() {
    try {
      mediaPlayer.prepare();
    } catch (Exception exception) {
      onError(mediaPlayer, 1, -1);
    }
  }

  public final void start() {
    mediaPlayer.start();
  }

  public final void stop() {
    mediaPlayer.stop();
  }

  public final void setLooping(boolean flag) {
    mediaPlayer.setLooping(flag);
  }

  /**
   * Reports true when no MediaPlayer exists.
   */
  @Override
  public boolean resetCheck() {
    if (mediaPlayer != null) {
      return mediaPlayer.resetCheck();
    }
    return true;
  }

  /**
   * Each setter stores the listener and then registers this wrapper, so the MediaPlayer always
   * calls the wrapper and the wrapper forwards to the stored listener.
   */
  public final void setOnBufferingUpdateListener(
          OnBufferingUpdateListener onbufferingupdatelistener) {
    bufferingUpdateListener = onbufferingupdatelistener;
    mediaPlayer.setOnBufferingUpdateListener(this);
  }

  public final void setOnCompletionListener(OnCompletionListener oncompletionlistener) {
    completionListener = oncompletionlistener;
    mediaPlayer.setOnCompletionListener(this);
  }

  public final void setOnErrorListener(OnErrorListener onerrorlistener) {
    errorListener = onerrorlistener;
    mediaPlayer.setOnErrorListener(this);
  }

  public final void setOnInfoListener(OnInfoListener oninfolistener) {
    infoListener = oninfolistener;
    mediaPlayer.setOnInfoListener(this);
  }

  public final void setOnPreparedListener(OnPreparedListener onpreparedlistener) {
    preparedListener = onpreparedlistener;
    mediaPlayer.setOnPreparedListener(this);
  }

  public final void setOnVideoSizeChangedListener(
          OnVideoSizeChangedListener onvideosizechangedlistener) {
    videoSizeChangedListener = onvideosizechangedlistener;
    mediaPlayer.setOnVideoSizeChangedListener(this);
  }

  public final void setOnSeekCompleteListener(OnSeekCompleteListener onseekcompletelistener) {
    seekCompleteListener = onseekcompletelistener;
    mediaPlayer.setOnSeekCompleteListener(this);
  }

  public final void setOnDispStartListener(OnDispStartListener onDispstartlistener) {
    dispStartListener = onDispstartlistener;
    mediaPlayer.setOnDispStartListener(this);
  }

  public final void setOnKeyEnableListener(OnKeyEnableListener onKeyEnablelistener) {
    keyEnableListener = onKeyEnablelistener;
    mediaPlayer.setOnKeyEnableListener(this);
  }

  /**
   * Forwards pacPlayer, not the MediaPlayer, as the event source.
   */
  public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
    if (bufferingUpdateListener != null) {
      bufferingUpdateListener.onBufferingUpdate(pacPlayer, percent);
    }
  }

  public final void onCompletion(MediaPlayer mediaplayer) {
    if (completionListener != null) {
      completionListener.onCompletion(pacPlayer);
    }
  }

  /**
   * Example: (1, -600) sets the latch and is still forwarded; a later (1, -1) then returns true
   * without reaching errorListener, while another (1, -600) is forwarded again. With no listener
   * the result is false.
   */
  public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
    // after a (1, -600) error, later errors are swallowed
    if (what == 1 && extra == -600) {
      errorflag600 = true;
    } else if (errorflag600) {
      return true;
    }
    boolean flag = false;
    if (errorListener != null) {
      flag = errorListener.onError(pacPlayer, what, extra);
    }
    return flag;
  }

  public final boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
    boolean flag = false;
    // Logs the raw codes before forwarding; the listener's return value becomes the result, and it
    // is false when no listener is set.
    print("i onInfo :: k ::" + what + " l ::" + extra);
    if (infoListener != null) {
      flag = infoListener.onInfo(pacPlayer, what, extra);
    }
    return flag;
  }

  /**
   * pacPlayer is marked prepared before the listener runs, so the listener already sees the
   * prepared state.
   */
  public final void onPrepared(MediaPlayer mediaplayer) {
    print("i onPrepared start ::");
    if (pacPlayer != null) {
      pacPlayer.setPrepared();
    }
    if (preparedListener != null) {
      preparedListener.onPrepared(pacPlayer);
    }
  }

  /**
   * The diagnostic logging runs only when a listener is set and pacPlayer is non-null, and it runs
   * after the listener has been notified.
   */
  public final void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
    print("i onVideoSizeChanged k ::" + width + " l ::" + height);
    if (videoSizeChangedListener != null) {
      videoSizeChangedListener.onVideoSizeChanged(pacPlayer, width, height);
      if (pacPlayer != null) {
        print("onVideoSizeChanged w ::" + pacPlayer.getVideoWidth());
        print("onVideoSizeChanged h ::" + pacPlayer.getVideoHeight());
        int profile = pacPlayer.getVideoProfile();
        // Profiles 0, 1 and 2 are logged as base, main and hi; any other value logs nothing.
        if (profile == 0) {
          print("onVideoSizeChanged getVideoProfile base Profile ::");
        } else if (profile == 1) {
          print("onVideoSizeChanged getVideoProfile main Profile ::");
        } else if (profile == 2) {
          print("onVideoSizeChanged getVideoProfile hi Profile   ::");
        }
        print("onVideoSizeChanged getVideoLevel   ::" + pacPlayer.getVideoLevel());
        print("onVideoSizeChanged BitRate ::" + pacPlayer.getVideoBitRate());
        int hlsMode = pacPlayer.getHLSMode();
        // HLS mode 0 is logged as VOD and 1 as LIVE; other values are not logged.
        if (hlsMode == 0) {
          print("onVideoSizeChanged getHLSMode VOD");
        } else if (hlsMode == 1) {
          print("onVideoSizeChanged getHLSMode LIVE");
        }
      }
    }
  }

  public final void onSeekComplete(MediaPlayer mediaplayer) {
    print("i onSeekComplete start ::");

    if (seekCompleteListener != null) {

      seekCompleteListener.onSeekComplete(pacPlayer);
    }
  }

  public final void onDispStart(MediaPlayer mediaplayer) {
    print("i onDispStart start ::");

    if (dispStartListener != null) {

      dispStartListener.onDispStart(pacPlayer);
    }
  }

  public final void onKeyEnable(MediaPlayer mediaplayer) {
    print("i onKeyEnable start ::");
    if (keyEnableListener != null) {
      keyEnableListener.onKeyEnable(pacPlayer);
    }
  }

  /**
   * Key enable and key disable share the single keyEnableListener.
   */
  public final void onKeyDisable(MediaPlayer mediaplayer) {
    print("i onKeyDisable start ::");
    if (keyEnableListener != null) {
      keyEnableListener.onKeyDisable(pacPlayer);
    }
  }

  /**
   * Does the same as onKeyEnable, for callers that have no MediaPlayer to pass.
   */
  @Override
  public void keyEnable() {
    print("i onKeyEnable start ::");
    if (keyEnableListener != null) {
      keyEnableListener.onKeyEnable(pacPlayer);
    }
  }

  /**
   * Reported as error (100, 500). If no error listener is set, or it returns false, completion is
   * signalled instead, so the owner still sees playback end.
   */
  public final void onAuthenticationError() {
    print("i onAuthenticationError start ::");
    boolean flag = false;
    if (errorListener != null) {
      flag = errorListener.onError(pacPlayer, 100, 500);
    }
    print("i onAuthenticationError flag ::" + flag);
    if (!flag && completionListener != null) {
      completionListener.onCompletion(pacPlayer);
    }
    print("i onAuthenticationError end ::");
  }

  /**
   * A single StillItem is reused for every still-image message and is reinitialised before each
   * send.
   */
  private StillItem mStillItem = new StillItem();

  /**
   * pacPlayer must be set; otherwise the send throws a NullPointerException.
   */
  public void sendBitmap(int msgType, Bitmap bmp) {
    mStillItem.init(mediaPlayer, msgType, bmp);
    pacPlayer.sendBitmap(mStillItem);
  }

  /**
   * Acts only when given this wrapper's own StillItem. The item is re-sent with the command and a
   * null bitmap, and any other item is ignored.
   */
  public void sendStillImageCmd(int cmd, StillItem item) {
    if (mStillItem == item) {
      mStillItem.init(mediaPlayer, cmd, null);
      pacPlayer.sendBitmap(mStillItem);
    }
  }

  public void setStillFlag(){
    mediaPlayer.setStillState(-1);
  }

  /**
   * Calls a static MediaPlayer method and returns 0 when no player exists; resetFlag is passed
   * through unchanged.
   */
  public long getTotalRecieveSize(int resetFlag){
    if(mediaPlayer != null){
      return MediaPlayer.getTotalRecvSize(resetFlag);
    }
    return 0;
  }

  public void setGlView(MyGLSurfaceView glv){
    mediaPlayer.setGlView(glv);
  }

  /**
   * Same fallback as onAuthenticationError, but reported as error (100, 550).
   */
  public final void onLineStateError() {
    print("i onLineStateError start ::");
    boolean flag = false;
    if (errorListener != null) {
      flag = errorListener.onError(pacPlayer, 100, 550);
    }
    print("i onLineStateError flag ::" + flag);
    if (!flag && completionListener != null) {
      completionListener.onCompletion(pacPlayer);
    }
    print("i onLineStateError end ::");
  }

  /**
   * Returns false when no player exists.
   */
  public boolean isPlayingCheck(){
    if(mediaPlayer == null){
      return false;
    }
    return mediaPlayer.isPlayingCheck();
  }

  public void setDispSeekFlag(){
    if(mediaPlayer != null) {
      mediaPlayer.setDispSeekFlag();
    }
  }

  /**
   * Defaults to true when no player exists.
   */
  public boolean getDispSeekFlag(){
    if(mediaPlayer == null){
      return true;
    }else {
      return mediaPlayer.getDispSeekFlag();
    }
  }

  /**
   * These ABR methods return -1, or null for the data, when no player exists.
   */
  public int getNumABR(){
    if(mediaPlayer != null){
      return mediaPlayer.getNumABR();
    }
    return -1;
  }

  public int[] getDataABR(int id){
    if(mediaPlayer != null){
      return mediaPlayer.getDataABR(id);
    }else{
      return null;
    }
  }

  public void changeABR(int id,int isManual){
    if(mediaPlayer != null){
      mediaPlayer.changeABR(id, isManual);
    }
  }

  public void changeABR2(int bitRate,int isManual){
    if(mediaPlayer != null){
      mediaPlayer.changeABR2(bitRate, isManual);
    }
  }

  /**
   * Delegates to setABR_Mode, and returns -1 when no player exists.
   */
  public int setABSMode(boolean manual){
    if(mediaPlayer != null){
      return mediaPlayer.setABR_Mode(manual);
    }else{
      return -1;
    }
  }

  public int getABSMode(){
    if(mediaPlayer != null){
      return mediaPlayer.getABR_Mode();
    }else{
      return -1;
    }
  }

  public void setContext(Context cont){
    if(mediaPlayer != null) {
      mediaPlayer.setContext(cont);
    }
  }

  public void setConnectMode(int mode){
    if(mediaPlayer != null) {
      mediaPlayer.setConnectMode(mode);
    }
  }

  public void stopVideoEventMonitoring(){
    if(mediaPlayer != null) {
      mediaPlayer.stopVideoEventMonitoring();
    }
  }

  public  boolean getCompleteFlag(){
    return mediaPlayer.getCompleteFlag();
  }

  /**
   * Returns 0 when no player exists.
   */
  public int getBufferTimePosition(){
    int cts=0;//currentTimestamp
    if(mediaPlayer != null) {
      cts = mediaPlayer.GetBufferTimePosition();
    }
    return cts;
  }

  public void initMediaPlayer(){
    // Nothing to do.
  }

  public String getMasterPlayListData() {
    return "";//no action.
  }

  public void resetMasterPlayListData() {
    //nothing to do
  }

  /**
   * All logging in this class goes through Tool.print.
   */
  public void print(String s) {
    Tool.print(s);
  }
}
