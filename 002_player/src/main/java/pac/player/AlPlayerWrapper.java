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
	private static int winW = 0;
	private static int winH = 0;
	private AlMediaPlayer mediaPlayer = null;
	private OnBufferingUpdateListener bul;
	private OnCompletionListener cl;
	private OnErrorListener el;
	private OnInfoListener il;
	private OnPreparedListener pl;
	private OnVideoSizeChangedListener vsl;
	private OnSeekCompleteListener dispSeekCompleteListener;
	private OnDispStartListener dispStartListener;
	private OnKeyEnableListener keyEnableListener;
	private PacPlayer p_Player;

	public AlPlayerWrapper(int winW1, int winH1) {
		winW = winW1;
		winH = winH1;
		mediaPlayer = new AlMediaPlayer();
		print(mediaPlayer);
	}

	@Override
	public void setPacPlayer(PacPlayer p) {
		p_Player = p;
	}

	@Override
	public final int getCurrentPosition() {
		try {
			int i = mediaPlayer.getCurrentPosition();
			return i;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final int getDuration() {
		int i = mediaPlayer.getDuration();
		return i;
	}

	@Override
	public final int getVideoHeight() {
		int i = AlMediaPlayer.getVideoHeight();
		return i;
	}

	@Override
	public final int getVideoWidth() {
		int i = AlMediaPlayer.getVideoWidth();
		return i;
	}

	@Override
	public final int getVideoLevel() {
		int i = mediaPlayer.getVideoLevel();
		return i;
	}

	@Override
	public final int getVideoProfile() {
		int i = mediaPlayer.getVideoProfile();
		return i;
	}

	@Override
	public final int getVideoBitRate() {
		int i = mediaPlayer.getVideoBitRate();
		return i;
	}

	@Override
	public final int getHLSMode() {
		return mediaPlayer.getHLSMode();
	}

	@Override
	public final boolean isPlaying() {

		boolean b = mediaPlayer.isPlaying();
		return b;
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
		} catch (Throwable e) {
			print(e);
			onError(mediaPlayer, 1, -1);
		}
	}

	@Override
	public final void release() {
		print("i3 release start");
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
	public final void seekTo(int i) {
		mediaPlayer.seekTo(i);

		long l = mediaPlayer.getCurrentPosition();
		print("-seek start--->" + l);
	}

	@Override
	public final void setAudioStreamType(int i) {
		mediaPlayer.setAudioStreamType(i);
	}

	@Override
	public final boolean setDataSource(Context context, Uri uri, Map map) {
		print(context + " " + uri);
		try {
			boolean b = mediaPlayer.setDataSource(context, uri);

			return b;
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
	public final void setLooping(boolean boo) {

	}

	@Override
	public final void setScreenOnWhilePlaying(boolean boo) {
		mediaPlayer.setScreenOnWhilePlaying(boo);
	}

	@Override
	public final void setUseModifyExtractor() {

	}

	@Override
	public final void setDataSource(String s) {
		try {
			mediaPlayer.setDataSource(s);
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
		bul = onbufferingupdatelistener;
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	@Override
	public final void setOnCompletionListener(
			OnCompletionListener oncompletionlistener) {
		cl = oncompletionlistener;
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public final void setOnErrorListener(OnErrorListener onerrorlistener) {
		el = onerrorlistener;
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public final void setOnInfoListener(OnInfoListener oninfolistener) {
		il = oninfolistener;
		mediaPlayer.setOnInfoListener(this);
	}

	@Override
	public final void setOnPreparedListener(OnPreparedListener onpreparedlistener) {
		pl = onpreparedlistener;
		mediaPlayer.setOnPreparedListener(this);
	}

	@Override
	public final void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener onvideosizechangedlistener) {
		vsl = onvideosizechangedlistener;
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}

	@Override
	public final void setOnSeekCompleteListener(
			OnSeekCompleteListener onseekcompletelistener1) {
		dispSeekCompleteListener = onseekcompletelistener1;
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
	public final void onBufferingUpdate(AlMediaPlayer mp, int k) {
		print("i2 onBufferingUpdate k ::" + k);
		if (bul != null)
			bul.onBufferingUpdate(p_Player, k);

	}

	@Override
	public final void onCompletion(AlMediaPlayer mp) {
		print("i3 onCompletion c ::");

		if (cl != null) {
			cl.onCompletion(p_Player);
		}
	}

	@Override
	public final boolean onError(AlMediaPlayer mp, int k, int l) {
		print("i2 onError :: k ::" + k + " l ::" + l);
		boolean b1 = false;
		if (el != null)
			b1 = el.onError(p_Player, k, l);
		return b1;
	}

	@Override
	public final boolean onInfo(AlMediaPlayer mp, int k, int l) {
		print("i2 onInfo :: k ::" + k + " l ::" + l);
		boolean b2 = false;
		if (il != null)
			b2 = il.onInfo(p_Player, k, l);
		return b2;
	}

	@Override
	public final void onPrepared(AlMediaPlayer mp) {
		print("i2 onPrepared start ::");
		if (p_Player != null) {
			p_Player.setPrepared();
		}
		if (pl != null) {
			pl.onPrepared(p_Player);
		}
	}

	@Override
	public final void onVideoSizeChanged(AlMediaPlayer mp, int k, int l) {
		print("i3 onVideoSizeChanged k ::" + k + " l ::" + l);
		if (vsl != null)
			vsl.onVideoSizeChanged(p_Player, k, l);
	}

	@Override
	public final void onSeekComplete(AlMediaPlayer mp) {
		print("i2 onSeekComplete start ::");
		if (dispSeekCompleteListener != null)
			dispSeekCompleteListener.onSeekComplete(p_Player);
	}

	@Override
	public final void onDispStart(AlMediaPlayer mp) {
		print("i3 onDispStart start ::");
		if (dispStartListener != null)
			dispStartListener.onDispStart(p_Player);
	}

	@Override
	public final void onKeyEnable(AlMediaPlayer mp) {
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyEnable(p_Player);
	}

	@Override
	public final void onKeyDisable(AlMediaPlayer mp) {
		print("i3 onKeyDisable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyDisable(p_Player);
	}

	@Override
	public void keyEnable() {
		print("i3 onKeyEnable start ::");
		if (keyEnableListener != null)
			keyEnableListener.onKeyEnable(p_Player);
	}

	@Override
	public boolean resetCheck() {
		if ((mediaPlayer != null)) {
			final boolean boo = mediaPlayer.resetCheck();
			return boo;
		}
		return true;
	}

	@Override
	public final void onAuthenticationError() {
		print("i3 onAuthenticationError start ::");
		boolean flag = false;
		if (el != null)
			flag = el.onError(p_Player, 100, 500);
		print("i3 onAuthenticationError flag ::" + flag);
		if ((!flag) && (cl != null))
			cl.onCompletion(p_Player);
		print("i3 onAuthenticationError end ::");
	}

	@Override
	public long getTotalRecieveSize(int i) {
		if ((mediaPlayer != null)) {
			long l2 = AlMediaPlayer.getTotalRecvSize(i);
			return l2;
		}
		return 0;
	}

	@Override
	public void setGlView(MyGLSurfaceView mysurfaceview) {
		if ((mediaPlayer != null)) {
			mediaPlayer.setGlView(mysurfaceview);
		}
	}

	@Override
	public final void onLineStateError() {
		print("i3 onLineStateError start ::");
		boolean flag = false;
		if (el != null)
			flag = el.onError(p_Player, 100, 550);
		print("i3 onLineStateError flag ::" + flag);
		if ((!flag) && (cl != null))
			cl.onCompletion(p_Player);
		print("i3 onLineStateError end ::");
	}

	@Override
	public boolean isPlayingCheck() {
		if ((mediaPlayer == null)) {
			return false;
		} else {
			boolean boo = mediaPlayer.isPlayingCheck();
			return boo;
		}
	}

	@Override
	public void setDispSeekFlag() {
		if ((mediaPlayer == null)) {
			return;
		} else {
			mediaPlayer.setDispSeekFlag();
			return;
		}
	}

	@Override
	public boolean getDispSeekFlag() {
		if ((mediaPlayer == null)) {
			return true;
		} else {
			boolean boo = mediaPlayer.getDispSeekFlag();
			return boo;
		}
	}

	public void print(Object o) {
	}

	@Override
	public int getNumABR() {
		if ((mediaPlayer != null))
			return mediaPlayer.getABR_Num();
		return -1;
	}

	@Override
	public int[] getDataABR(int i) {
		if ((mediaPlayer != null))
			return mediaPlayer.getABR_Data(i);
		return null;
	}

	@Override
	public void changeABR(int i, int i1) {
		if ((mediaPlayer != null))
			mediaPlayer.changeABR(i, i1);
	}

	@Override
	public void changeABR2(int i, int i1) {
		if ((mediaPlayer != null))
			mediaPlayer.changeABR2(i, i1);
	}

	@Override
	public int setABSMode(boolean flag) {
		if ((mediaPlayer != null)) {
			final int i = mediaPlayer.setABR_Mode(flag);
			return i;
		}
		return -1;
	}

	@Override
	public int getABSMode() {
		if ((mediaPlayer != null))
			return mediaPlayer.getABR_Mode();
		return -1;
	}

	@Override
	public void setContext(Context context) {
		if ((mediaPlayer != null))
			mediaPlayer.setContext(context);
	}

	@Override
	public void setConnectMode(int i) {
		if ((mediaPlayer != null))
			mediaPlayer.setConnectMode(i);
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
		if ((mediaPlayer != null))
			return mediaPlayer.getBufferTimePosition();
		return 0;
	}

	@Override
	public void initMediaPlayer() {
		if ((mediaPlayer != null))
			mediaPlayer.initMediaPlayer();
	}

	@Override
	public String getMasterPlayListData() {
		if ((mediaPlayer != null)) {
			final String playListData = mediaPlayer.getMasterPlayListData();
			return playListData;
		}
		return "";
	}

	@Override
	public void resetMasterPlayListData() {
		if ((mediaPlayer != null))
			mediaPlayer.resetMasterPlayListData();
	}
}
