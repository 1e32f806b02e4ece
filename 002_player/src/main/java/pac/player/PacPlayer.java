/*
 * Wraps a selectable playback backend and sends HLS (.m3u8) sources through a local MiniServer.
 * setDataSource rewrites the remote URL to the server's /playHLS path, hands the remote host and
 * directory, query and last segment to the server, then restarts a CheckChangeABSThread. Static
 * flags, set by a background thread that setInit starts, gate init, which waits up to a minute for
 * them. A caller constructs with a Context, calls init, then setDataSource, setDisplay, prepare or
 * prepareAsync and start. While plChangeflag is set, seeks, ABR changes and playlist changes are
 * refused; only the thread started in setPrepared clears it.
 */
package pac.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class PacPlayer{

	/**
	 * Host and directory of the remote HLS URL in modes 0, 1 and 100; in other modes, the whole
	 * URL including its query; empty for non-HLS sources.
	 */
	private String connectPath  = null;
	/**
	 * Query part of the remote URL, starting at '?', in modes 0, 1 and 100; empty otherwise.
	 */
	private String oneDayPath   = null;
	private PlayerBackend mMediaPlayer;
	private MiniServer mServer = null;
	private int dispWidth  = -1;
	private int dispHeight = -1;
	/**
	 * Static, so shared by all instances: -1 before any check, 0 after a successful
	 * checkAuthentication, -2 after a failed one.
	 */
	private static int isCheckDataSDK = -1;
	private String authenticationURL = "";
	private Context context = null;
	private CheckChangeABSThread ccABS = null;
	/**
	 * Starts true, so seeks and playlist changes are refused until the first playback started via
	 * setPrepared has run for a while.
	 */
	private boolean plChangeflag = true;
	private String plChangeURL = "";
	private SurfaceHolder mSurfaceHolder;
	private Object mAuthenticationSync = new Object();
	private PrepareTimer prepareTimer = null;
	private Resume resume = null;
	/**
	 * Static authentication results written by the setInit thread and read by init; init polls
	 * isAuthenticationCheck to learn that the thread has finished.
	 */
	private static boolean isAppAuthenticationRet     = false;
	private static boolean isServerAuthenticationRet  = false;
	private static boolean isPlayerEnable             = false;
	private static boolean isAuthenticationCheck      = false;
	private static String  authenticationPath         = null;
	private static int     authenticationAppID        = -1;
	private static Context authenticationCont         = null;
	/**
	 * Set to 1 for "dvr-lh" URLs by setDataSource, which recomputes it on every call, and passed
	 * to MiniServer.setPath.
	 */
	private int dvrflag                               = 1;
	/**
	 * Master playlist saved by stop() and the path it belongs to; setDataSource reuses the data
	 * only when the same path is played again.
	 */
	private static String masterPlayListData          = "";
	private static String masterPlayListPath          = "";

	public PacPlayer() {
	}

	public PacPlayer(Context context)
	{

		this.context = context;

		//画面のサイズを保持
		setSize(context);
		// Gives Tool the app's private files directory before any other Tool call from this
		// instance.
		Tool.setContextPath(this.context.getFilesDir().getAbsolutePath());

		resume = new Resume();
	}

	private void setSize(Context context)
	{
		Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		dispWidth  = disp.getWidth();
		dispHeight = disp.getHeight();
	}

	/**
	 * Returns -1 when Tool.checkRoot fails, -3 when Tool.Tamper fails, -2 when playback is not
	 * enabled, and 0 on success; the backend is left null on every failure path.
	 */
	public int init(String path)
	{
		//ルート化チェック
		if(!Tool.checkRoot()){
			mMediaPlayer = null;
			return -1;
		}

		if(!Tool.Tamper(context)){
			mMediaPlayer = null;
			return -3;
		}

		//認証チェック
		int cnt = 0;
		// Polls every 100 ms, up to 600 times (about 60 s), for the setInit thread; if it has not
		// finished, playback is treated as disabled.
		while(!isAuthenticationCheck && cnt < 600){		//認証中に再生できないので認証を待つ制限を１分までに設定する
			sleep(100);
			cnt++;
		}
		if(!isAuthenticationCheck){
			isPlayerEnable = false;
		}
		// Below Honeycomb, playback is enabled whatever the authentication result was.
		if(!isPlayerEnable && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			isPlayerEnable = true;
		}

		if(isPlayerEnable){
			Tool.getSelectNetworkConnect(context);
		}else{
			mMediaPlayer = null;
			return -2;
		}

		// The backend type depends on Tool.usePacMediaPlayer(); see getMediaPlayer.
		mMediaPlayer = getMediaPlayer(dispWidth, dispHeight);
		mMediaPlayer.setPacPlayer(this);
		if(Tool.isBch){
			Tool.checkErrorLogSend();
		}
		return 0;
	}

	public void setDataSource(String path)
	{
		setDataSource(path, false);
	}

	public void setDataSource(String path, boolean isManual)
	{
		setDataSource(path, isManual, -1, -1);
	}

	public void setDataSource(String path, boolean isManual, int bwidth)
	{
		setDataSource(path, isManual, bwidth, -1);
	}

	public void setDataSource(String path, boolean isManual, int bwidth, int seektime)
	{
		//スラッシュを置換
		{
			// Collapses doubled slashes after the scheme only, so "host//dir//a.m3u8" becomes
			// "host/dir/a.m3u8"; a run of three slashes becomes two, since replace works on
			// non-overlapping pairs.
			int index = path.indexOf("http://");
			if(index != -1){
				//"http://"は置換しない
				String path1 = path.substring(0, index+7);
				String path2 = path.substring(index+7);
				path2 = path2.replace("//", "/");
				path = path1 + path2;
			}else{
				int index2 = path.indexOf("https://");
				if(index2 != -1){
					//"https://"は置換しない
					String path1 = path.substring(0, index2+8);
					String path2 = path.substring(index2+8);
					path2 = path2.replace("//", "/");
					path = path1 + path2;
				}	
			}
		}
		
		//タブレット
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
				&& Build.MODEL.equals("Nexus 7") && Build.HARDWARE.equals("grouper")){
			//5.0以降のNexus7(2012)
			Tool.checkAudioOnlyM3u8(path);
		}
		
		//前再生の終了処理をここでも行ってみる
		if(mMediaPlayer != null){
			mMediaPlayer.initMediaPlayer();
		}
		//daiコンテンツかの判定
		final String fullPath = path;
		// dvrflag is 0 under Tool.isPacific or Tool.isBch, else 1 only when the URL contains
		// "dvr-lh".
		if(Tool.isPacific || Tool.isBch){
			dvrflag = 0;
		}else{
			int index = path.indexOf("dvr-lh");
			if(index != -1){
				dvrflag = 1;
			}else{
				dvrflag = 0;
			}
		}
		
		String  urlPath = null;
		boolean ishttps = false;

		if(path.startsWith("https://")){
			ishttps = true;
		}else{
			ishttps = false;
		}

		//ローカルのMiniServer経由で再生するためURLを書き換える
		if(path.indexOf(".m3u8") != -1){
			int index = -1;
			if(ishttps){
				index = path.indexOf("https://");
			}else{
				index = path.indexOf("http://");
			}
			String path2 = "";
			int index2 = path.indexOf("?");
			String path3 = "";
			String path4 = "";
			urlPath = "";
			int mode = Tool.usePacMediaPlayer();
			// Modes 0 and 100 always give the local URL an http scheme, even for an https source;
			// if no '/' follows the host, urlPath stays empty.
			if(mode == 0 || mode == 100){
				if(index != -1 && index2 != -1){
					if(ishttps){
						path2 = path.substring(index + 8, index2);
					}else{
						path2 = path.substring(index + 7, index2);
					}
					path3 = path.substring(index2);
					int index3 = path2.lastIndexOf("/");
					if(index3 != -1){
						path4 = path2.substring(0, index3);
						urlPath = path2.substring(index3);
					}
					path = "http://127.0.0.1:18083//playHLS" + urlPath;

				}else if(index != -1 && index2 == -1){
					if(ishttps){
						path2 = path.substring(index + 8);
					}else{
						path2 = path.substring(index + 7);
					}
					int index3 = path2.lastIndexOf("/");
					if(index3 != -1){
						path4 = path2.substring(0, index3);
						urlPath = path2.substring(index3);
					}
					path = "http://127.0.0.1:18083//playHLS" + urlPath;
				}
			}else if(mode == 1){
				if(index != -1 && index2 != -1){
					if(ishttps){
						path2 = path.substring(index + 8, index2);
					}else{
						path2 = path.substring(index + 7, index2);
					}
					path3 = path.substring(index2);
					int index3 = path2.lastIndexOf("/");
					if(index3 != -1){
						path4 = path2.substring(0, index3);
						urlPath = path2.substring(index3);
					}
					if(ishttps){
						path = "https://127.0.0.1:18083//playHLS" + urlPath;
					}else{
						path = "http://127.0.0.1:18083//playHLS" + urlPath;
					}
				}else if(index != -1 && index2 == -1){
					if(ishttps){
						path2 = path.substring(index + 8);
					}else{
						path2 = path.substring(index + 7);
					}
					int index3 = path2.lastIndexOf("/");
					if(index3 != -1){
						path4 = path2.substring(0, index3);
						urlPath = path2.substring(index3);
					}
					path = "http://127.0.0.1:18083//playHLS" + urlPath;
					if(ishttps){
						path = "https://127.0.0.1:18083//playHLS" + urlPath;
					}else{
						path = "http://127.0.0.1:18083//playHLS" + urlPath;
					}
				}
			}else{
				// Other modes do not rewrite path; the full remote URL with its query goes into
				// connectPath, and oneDayPath is emptied.
				if(index != -1 && index2 != -1){
					path2 = path.substring(index, index2);
					path3 = path.substring(index2);
					path4 = path2 + path3;
					path3 = "";
				}else{
					path4 = path;
				}
			}
			connectPath = path4;
			oneDayPath  = path3;

		}else{
			connectPath = "";
			oneDayPath  = "";
		}


		// Rechecked on the possibly rewritten path; the server and ABS thread are only set up for
		// HLS.
		if(path.indexOf(".m3u8") != -1){
			int cnt = 0;
			int cnt2 = 0;
			// Waits until any previous MiniServer has died, polling every 10 ms. Every 500 polls
			// (about 5 s), it stops this instance's server; with no server of its own, it calls
			// MiniServer.stopServer3 only after more than four such rounds.
			while(MiniServer.isAlive){
				Tool.sleep(10);
				++cnt;
				if(cnt > 500){
					if(mServer != null){
						mServer.stopServer();
					}else{
						++cnt2;
						if(cnt2 > 4){
							MiniServer.stopServer3();
						}
					}
					cnt = 0;
				}
			}
			if(mMediaPlayer != null){
				mMediaPlayer.setContext(context);
			}
			int index = Tool.getSelectNetworkConnect(context);
			
			//ここで，ビデオ情報を保持しているかをチェックし，必要ならマスタライトに書き換える
			boolean rebootflag = false;
			// Cached master playlist data counts only for the same path and only if stop() saved
			// some; a different path discards the cache.
			if(path.equals(masterPlayListPath)){
				if(masterPlayListData.length() > 0){
					rebootflag = true;
				}
			}
			else{
				masterPlayListData = "";
			}
			//パスに何かあった場合の処理
			masterPlayListPath = path;
			
			// An existing server is only given the new path; a new one is created and started.
			// Both branches then pause 500 ms.
			if(mServer != null){
				if(rebootflag){
					mServer.setPath(connectPath, oneDayPath, urlPath, ishttps, isManual, bwidth, seektime, index, dvrflag, fullPath, masterPlayListData);
				}else{
					mServer.setPath(connectPath, oneDayPath, urlPath, ishttps, isManual, bwidth, seektime, index, dvrflag, fullPath);	
				}
				sleep(500);
			}else{
				mServer = new MiniServer();
				if(rebootflag){
					mServer.setPath(connectPath, oneDayPath, urlPath, ishttps, isManual, bwidth, seektime, index, dvrflag, fullPath, masterPlayListData);
				}else{
					mServer.setPath(connectPath, oneDayPath, urlPath, ishttps, isManual, bwidth, seektime, index, dvrflag, fullPath);
				}
				mServer.start();
				sleep(500);
			}
			//今後のチェックのため初期化する
			masterPlayListData = "";

			//0.1秒間隔
			if(ccABS != null){
				ccABS.stopThread();
				while(ccABS.isAlive()){
					sleep(100);
				}
				ccABS = null;
			}
			ccABS = new CheckChangeABSThread(this);
			ccABS.start();
			sleep(500);
		}

		if(mMediaPlayer != null){
			// If the backend rejects the source, reset() tears down the ABS thread and server, so
			// the next setDataSource builds a new server.
			boolean isSet = mMediaPlayer.setDataSource(context, Uri.parse(path), null);
			if(!isSet){
				print("setDataSource Error reset start");
				reset();
				print("setDataSource Error reset end");
			}
		}
	}

	public void setDisplay(SurfaceHolder surfaceHolder)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setDisplay(surfaceHolder);
		}
		mSurfaceHolder = surfaceHolder;
	}

	public void prepare()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.prepare();
		}
	}

	public void prepareAsync()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.prepareAsync();
		}
	}

	public void start()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.start();
		}
	}

	/**
	 * Saves the master playlist first, while the backend still holds it, so a later setDataSource
	 * for the same path can reuse it. The ABS thread is told to stop but not waited for.
	 */
	public void stop()
	{
		//マスタープレイリストを保持
		setMasterPlayListData();
		
		
		if(ccABS != null){
			ccABS.stopThread();
		}
		if(mServer != null){
			mServer.stopServer();
		}
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
	}

	//httpリクエストを終了させるstop2
	public void stop2()
	{
		// Unlike stop(), stop2 saves no playlist and leaves the ABS thread running; it uses the
		// server's stopServer2.
		if(mServer != null){
			mServer.stopServer2();
		}
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
	}

	/**
	 * Teardown order matters: the ABS thread is stopped and joined (polling every 200 ms) before
	 * the backend resets. The backend gets up to 3 s (30 × 100 ms) to report resetCheck, plus 2 s
	 * first under Tool.isSoftware. Only then is the server stopped and polled for up to 4 s via
	 * ckThread before being dropped.
	 */
	public void reset()
	{
		//マスタープレイリスト情報をリセット
		if(mMediaPlayer != null){
			mMediaPlayer.resetMasterPlayListData();
		}
		
		if(ccABS != null){
			ccABS.stopThread();
			while(ccABS.isAlive()){
				Tool.sleep(200);
			}
			ccABS = null;
		}
		stopVideoEventMonitoring();
		if(mMediaPlayer != null){
			mMediaPlayer.reset();
		}

		if(Tool.isSoftware()){
			Tool.sleep(2000);
		}

		if(mMediaPlayer != null){
			int i;
			for(i = 0; i < 30; ++i){
				if(mMediaPlayer.resetCheck()){
					break;
				}
				Tool.sleep(100);
			}
		}
		int mode;
		if(mServer != null){
			mode = Tool.usePacMediaPlayer();
			if(mode == 0 || mode == 100){
				mServer.stopServer2();
			}else{
				mServer.stopServer();
			}
			Tool.sleep(200);
			int i;
			for(i = 0; i < 20; ++i){
				boolean check = mServer.ckThread();
				if(check){
					break;
				}
				Tool.sleep(200);
			}
			mServer = null;
		}
	}

	public void release()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.release();
		}
	}

	public boolean isPlaying()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.isPlaying();
		}else{
			return false;
		}
	}

	public boolean changePlayList(String path){
		return changePlayList(path, false, -1, -1);
	}
	
	public boolean changePlayList(String path, boolean isManual){
		return changePlayList(path, isManual, -1, -1);
	}

	public boolean changePlayList(String path, boolean isManual, int bwidth){
		return changePlayList(path, isManual, bwidth, -1);
	}
	
	
	/**
	 * Returns false while a seek is pending or while plChangeflag is set, which includes before
	 * the first prepare completes. On true, the change has only started: reset, a new source and
	 * prepareAsync. plChangeflag stays set until setPrepared's thread sees playback running.
	 */
	public boolean changePlayList(String path, boolean isManual, int bwidth, int seektime)
	{
		//チェック情報が存在する場合再生変更を実行する
		if(mMediaPlayer.getDispSeekFlag()){
			return false;
		}
		
		if(!plChangeflag){
			//プレイリスト変更中フラグを変更
			plChangeflag = true;

			plChangeURL = path;
			reset();
			//connectPathの変更処理
			setDataSource(plChangeURL, isManual, bwidth, seektime);
			prepareAsync();
			// Reattaches the holder saved by setDisplay to the backend.
			mMediaPlayer.setDisplay(mSurfaceHolder);
			return true;
		}
		return false;
	}


	public void pause()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
		}
	}

	public int getCurrentPosition()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getCurrentPosition();
		}else{
			return 0;
		}
	}

	public int getDuration()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getDuration();
		}else{
			return 0;
		}
	}

	/**
	 * Ignored while a seek is pending or a playlist change is in progress. It tells the ABS thread
	 * about the seek, starts playback if paused, and sets the seek flag before seeking.
	 */
	public void seekTo(int msec)
	{
		if(mMediaPlayer != null){
			if(mMediaPlayer.getDispSeekFlag()){
				return;
			}

			if(plChangeflag){
				return;
			}

			if(ccABS != null){
				ccABS.setSeek();
			}
			if(!isPlaying()){
				start();
			}
			mMediaPlayer.setDispSeekFlag();
			mMediaPlayer.seekTo(msec);
		}
		return;
	}

	/**
	 * Same guards as seekTo, but it does not start playback when paused.
	 */
	public void seekTo2(int msec)
	{
		if(mMediaPlayer != null){
			if(mMediaPlayer.getDispSeekFlag()){
				return;
			}

			if(plChangeflag){
				return;
			}
			if(ccABS != null){
				ccABS.setSeek();
			}
			mMediaPlayer.setDispSeekFlag();
			mMediaPlayer.seekTo(msec);
		}
		return;
	}

	public void setAudioStreamType(int streamtype)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setAudioStreamType(streamtype);
		}
	}

	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	public int getVideoHeight()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getVideoHeight();
		}else{
			return 0;
		}
	}

	public int getVideoWidth()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getVideoWidth();
		}else{
			return 0;
		}
	}
	
	public int getVideoLevel()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getVideoLevel();
		}else{
			return 0;
		}
	}
	
	public int getVideoProfile()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getVideoProfile();
		}else{
			return 0;
		}
	}
	
	public int getVideoBitRate()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getVideoBitRate();
		}else{
			return 0;
		}
	}

	public int getHLSMode()
	{
		if(mMediaPlayer != null){
			return mMediaPlayer.getHLSMode();
		}else{
			return -1;
		}
	}


	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnBufferingUpdateListener(listener);
		}
	}


	public void setOnCompletionListener(OnCompletionListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnCompletionListener(listener);
		}
	}


	public void setOnErrorListener(OnErrorListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnErrorListener(listener);
		}
	}

	public void setOnInfoListener(OnInfoListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnInfoListener(listener);
		}
	}


	public void setOnPreparedListener(OnPreparedListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnPreparedListener(listener);
		}
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnVideoSizeChangedListener(listener);
		}
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnSeekCompleteListener(listener);
		}
	}

	public void setOnDispStartListener(OnDispStartListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnDispStartListener(listener);
		}
	}

	public void setOnKeyEnableListener(OnKeyEnableListener listener)
	{
		if(mMediaPlayer != null){
			mMediaPlayer.setOnKeyEnableListener(listener);
		}
	}

	/**
	 * Modes 0 and 100 use MediaPlayerWrapper, 1 LegacyMediaPlayerWrapper and 2 AlPlayerWrapper;
	 * any other mode yields null.
	 */
	private PlayerBackend getMediaPlayer(int width, int height){
		int mode = Tool.usePacMediaPlayer();
		if(mode == 0 || mode == 100){
			return new MediaPlayerWrapper(width, height);
		}else if(mode == 1){
			return new LegacyMediaPlayerWrapper(width, height);
		}else if(mode == 2){
			return new AlPlayerWrapper(width, height);
		}
		return null;
	}

	/**
	 * Blocks the calling thread for 10 s between stop2 and preparing again.
	 */
	public void test(){
		pause();
		stop2();
		sleep(10000);
		int mode = Tool.usePacMediaPlayer();
		if(mode == 0 || mode == 100){
			prepareAsync();
		}else{
			prepare();
		}
	}

	/**
	 * If a playlist change is pending, a thread polls every 200 ms until playback runs past
	 * position 1. It then waits another 3.5 s, clears plChangeflag and enables keys. Exceptions
	 * while polling are swallowed and polling continues.
	 */
	public void setPrepared(){
		if(ccABS != null){
			ccABS.setPrepared();
		}
		
		if(plChangeflag){
			Thread t = new Thread(new Runnable(){
				public void run(){
					boolean check = true;
					int pos = 0;
					while(check){
						try{
							Tool.sleep(200);
							boolean playFlag = isPlaying();
							pos = getCurrentPosition();
							if(pos > 1 && playFlag){
								check = false;
								Tool.sleep(3500);
							}
						}catch(Exception e){
						}
					}
					plChangeflag = false;
					mMediaPlayer.keyEnable();
				}
			});
			t.start();
		}
	}

	/**
	 * True while a playlist change or the first playback start is still pending.
	 */
	public boolean BysyCheck(){
		if(plChangeflag){
			return true;
		}
		return false;
	}

	/**
	 * Defaults resetFlag to 1.
	 */
	public long getTotalRecieveSize() {
		return getTotalRecieveSize(1);
	}

	public long getTotalRecieveSize(int resetFlag) {
		if(mMediaPlayer != null){
			return mMediaPlayer.getTotalRecieveSize(resetFlag);
		}else{
			return 0;
		}
	}
	
	/**
	 * Delivered only when the constructor's Context implements StillInterface; otherwise the image
	 * is dropped.
	 */
	public void sendBitmap(StillItem mStillItem){
		if(context instanceof StillInterface){
			((StillInterface)context).onSetStillImage(mStillItem);
		}
	}

	/**
	 * Has an effect only when the backend is a MediaPlayerWrapper.
	 */
	public void setStillFlag()
	{
		if(mMediaPlayer instanceof MediaPlayerWrapper){
			((MediaPlayerWrapper)mMediaPlayer).setStillFlag();
		}
	}

	/**
	 * Skipped once a check has passed for any instance, since isCheckDataSDK is static. On
	 * failure, -2 is set under mAuthenticationSync and the backend is notified.
	 */
	public void checkAuthentication()
	{
		if(isCheckDataSDK == 0){
			//認証済みの場合再認証処理は行わない
			return;
		}

		long time = System.currentTimeMillis();
		Thread th = new Thread(new Runnable(){
			public void run(){
				long time = System.currentTimeMillis();
				boolean ret = Tool.Authentication(authenticationURL);
				if(ret){
					isCheckDataSDK = 0;
				}else{
					synchronized(mAuthenticationSync){
						isCheckDataSDK = -2;
						if(isCheckDataSDK == -2 && mMediaPlayer != null){
							onAuthenticationError();
						}
					}
				}
			}
		});
		th.start();
	}

	/**
	 * Lets a caller deliver a recorded authentication failure again, for example to a backend that
	 * is in place now.
	 */
	public void checkAuthenticationState()
	{
		synchronized(mAuthenticationSync){
			if(isCheckDataSDK == -2){
				onAuthenticationError();
			}
		}
	}

	private void onAuthenticationError(){
		if(mMediaPlayer != null){
			mMediaPlayer.onAuthenticationError();
		}
	}

	public void setGlView(MyGLSurfaceView glView){
		mMediaPlayer.setGlView(glView);
	}

	/**
	 * Stops any running timer before replacing it, so at most one timer started here is active.
	 */
	public void startPrepareTimer(int time, int state){
		if(prepareTimer != null){
			prepareTimer.stop();
		}
		prepareTimer = null;
		prepareTimer = new PrepareTimer(this);
		prepareTimer.init(time, state);
		prepareTimer.start();
	}

	/**
	 * Only modes 0, 2 and 100 react; in mode 1 this does nothing.
	 */
	public void lineStateError(){
		if(mMediaPlayer != null){
			int mode = Tool.usePacMediaPlayer();
			if(mode == 0 || mode == 2 || mode == 100){
				mMediaPlayer.onLineStateError();
				mMediaPlayer.stop();
			}
		}
	}

	public boolean isPlayingCheck(){
		if(mMediaPlayer != null){
			return mMediaPlayer.isPlayingCheck();
		}
		return false;
	}

	public int getNumABR(){
		if(mMediaPlayer != null){
			return mMediaPlayer.getNumABR();
		}else{
			return -1;
		}
	}

	public int[] getDataABR(int n){
		if(mMediaPlayer != null){
			return mMediaPlayer.getDataABR(n);
		}else{
			return null;
		}
	}

	public void changeABR(int idx){
		changeABR(idx, 1);
	}
	
	/**
	 * Same guards as seekTo. Outside mode 100, the change is followed by a seek to the current
	 * position, and by a start if paused; in mode 100 only the backend's changeABR runs.
	 */
	public void changeABR(int idx, int isManual){
		if(mMediaPlayer != null){
			if(mMediaPlayer.getDispSeekFlag()){
				return;
			}
			if(plChangeflag){
				return;
			}
			mMediaPlayer.setDispSeekFlag();
			
			mMediaPlayer.changeABR(idx, isManual);
			
			int mode = Tool.usePacMediaPlayer();
			if(mode != 100){
				if(ccABS != null){
					ccABS.setSeek();
				}
				mMediaPlayer.seekTo(getCurrentPosition());
				if(!isPlaying()){
					start();
				}
			}
		}
	}

	public void changeABRBandWidth(int id){
		changeABRBandWidth(id, 1);
	}
	
	/**
	 * Same flow as changeABR, but it selects by bandwidth ID through changeABR2.
	 */
	public void changeABRBandWidth(int id, int isManual){
		if(mMediaPlayer != null){
			if(mMediaPlayer.getDispSeekFlag()){
				return;
			}
			if(plChangeflag){
				return;
			}
			mMediaPlayer.setDispSeekFlag();

			mMediaPlayer.changeABR2(id, isManual);
			
			int mode = Tool.usePacMediaPlayer();
			if(mode != 100){
				if(ccABS != null){
					ccABS.setSeek();
				}
				mMediaPlayer.seekTo(getCurrentPosition());
				if(!isPlaying()){
					start();
				}
			}
		}
	}

	/**
	 * Refreshes the backend's network connect mode first. If the backend returns an index of 0 or
	 * more, it switches to it, passing isManual 1 when ret is true and 0 when false.
	 */
	public void setABSMode(boolean ret){
		if(mMediaPlayer != null){
			int index = Tool.getSelectNetworkConnect(context);
			mMediaPlayer.setConnectMode(index);
			
			int abrNo = mMediaPlayer.setABSMode(ret);
			if(abrNo > -1){
				if(ret){
					changeABR(abrNo, 1);
				}else{
					changeABR(abrNo, 0);
				}
			}
		}
	}

	public int getABSMode(){
		if(mMediaPlayer != null){
			return mMediaPlayer.getABSMode();
		}else{
			return -1;
		}
	}
	
	public void setResumeURL(String url){
		if(resume != null){
			resume.setResumeURL(url);
		}
	}

	public void setResume(String deviceID, String contentID, int time){
		if(resume != null){
			resume.setResume(deviceID, contentID, time);
		}
	}

	/**
	 * Seeks on the backend directly, bypassing seekTo's guards, and only for a stored position
	 * above 0.
	 */
	public void getResume(String deviceID, String contentID){
		if(resume != null){
			int pos = resume.getResume(deviceID, contentID);
			if(pos > 0 && mMediaPlayer != null){
				mMediaPlayer.seekTo(pos);
			}
		}
	}
	
	/**
	 * Keys are disabled while a playlist change or seek is pending; with no backend, they count as
	 * enabled.
	 */
	public boolean isKeyEnable()
	{
		if(plChangeflag){
			return false;
		}
		
		if(mMediaPlayer == null){
			return true;
		}
		if(mMediaPlayer.getDispSeekFlag()){
			return false;
		}
		return true;
	}

	/**
	 * Static, so it can run before any instance is built. The thread starts only if no check has
	 * finished yet. Tool.isPacific selects Authentication2. Because the app result is always set
	 * true, isPlayerEnable ends up equal to the server result.
	 */
	public static void setInit(Context context, String host, int appID){
		authenticationPath = host;
		authenticationAppID = appID;
		authenticationCont = context;
		if(!isAuthenticationCheck){
			//認証は別スレッドで行い、init側で完了を待つ
			Thread th = new Thread(new Runnable(){
				public void run(){
					if(Tool.isPacific){
						isServerAuthenticationRet = Tool.Authentication2(authenticationPath);
					}else{
						isServerAuthenticationRet = Tool.Authentication(authenticationPath);
					}
					isAppAuthenticationRet    = true;
					isAuthenticationCheck     = true;
					if(isServerAuthenticationRet && isAppAuthenticationRet){
						isPlayerEnable = true;
					}else{
						isPlayerEnable = false;
					}
				}
			});
			th.start();
		}
	}
	
	/**
	 * Overwritten by the next setDataSource, which recomputes dvrflag.
	 */
	public void setDvrflag(boolean flag){
		if(flag){
			dvrflag = 1;
		}else{
			dvrflag = 0;
		}
	}
	
	public void stopVideoEventMonitoring(){
		if(mMediaPlayer != null){
			mMediaPlayer.stopVideoEventMonitoring();
		}
	}
	
	public static String getPlayerVersion(){
		return Tool.PLAYER_VERSION;
	}

	public static void setContentCode(String contentCode){
		//コンテンツコード情報の設定を行う
		Tool.setContentCode(contentCode);
	}

	public int getBufferTimePosition(){
		if(mMediaPlayer != null){
			return mMediaPlayer.getBufferTimePosition();
		}else{
			return 0;
		}
	}
	
	//マスタープレイリストを保持しておくやつ
	private void setMasterPlayListData(){
		// The local variable shadows the static field, hence the class-qualified assignment. Null
		// or empty data leaves any earlier saved playlist in place.
		if (mMediaPlayer == null) {
			return;
		}
		String masterPlayListData = mMediaPlayer.getMasterPlayListData();
		if (masterPlayListData == null || masterPlayListData.length() == 0) {
			return;
		}
		PacPlayer.masterPlayListData = masterPlayListData;
	}

	/**
	 * Interruptions are swallowed, so callers always continue after the pause.
	 */
	private void sleep(long time)
	{
		try{
			Thread.sleep(time);
		}catch(Exception ex){
		}
	}

	/**
	 * Has an empty body, so the setDataSource error messages are not written anywhere.
	 */
	private void print(String str)
	{
	}

}//end PacPlayer
