/*
 * Exposes a MediaPlayer-style API over one of several playback backends, chosen by
 * Tool.usePacMediaPlayer, and allows playback only after the Tool.checkRoot and Tool.Tamper
 * results and a one-time background authentication started by setInit. For HLS (.m3u8) URLs,
 * setDataSource splits the URL, hands the parts to a MiniServer, rewrites the URL to a loopback
 * address, and restarts a CheckChangeABSThread monitor before passing the URI to the backend. The
 * busy flag plChangeflag starts true and is set again by changePlayList; seeks and bitrate changes
 * are refused until the watcher thread started by setPrepared clears it. reset tears things down
 * in a fixed order: monitor thread, video event monitoring, backend, then server. Static fields
 * share the authentication results and a cached master playlist across instances.
 */
package pac.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class PacPlayer {

	/**
	 * Holds -1 until checkAuthentication runs, 0 after Tool.Authentication succeeds and -2 after
	 * it fails; a new check is started only while it is not 0.
	 */
	private static int isCheckDataSDK = -1;

	/**
	 * These are static, so every instance sees the result of setInit's single check;
	 * isAuthenticationCheck turns true when that thread finishes, and isPlayerEnable holds the
	 * verdict that init reads.
	 */
	private static boolean isAppAuthenticationRet = false;
	private static boolean isServerAuthenticationRet = false;
	private static boolean isPlayerEnable = false;
	private static boolean isAuthenticationCheck = false;
	private static String authenticationPath = null;
	private static int authenticationAppID = -1;
	private static Context authenticationCont = null;
	/**
	 * Filled by stop() from the backend. It is passed to MiniServer only when setDataSource is
	 * next called with the same rewritten path, and it is cleared after every server setup.
	 */
	private static String masterPlayListData = "";
	private static String masterPlayListPath = "";

	private SurfaceHolder mSurfaceHolder;

	private PlayerBackend mMediaPlayer;
	/**
	 * Host-and-directory part and query part of an HLS URL as split by setDataSource, both passed
	 * to MiniServer.setPath.
	 */
	private String connectPath = null;
	private String oneDayPath = null;
	private MiniServer mServer = null;
	/**
	 * Set from the default display by the Context constructor; they stay -1 after the no-argument
	 * constructor.
	 */
	private int dispWidth = -1;
	private int dispHeight = -1;
	private String authenticationURL = "";

	private Context context = null;
	private CheckChangeABSThread ccABS = null;

	/**
	 * Busy flag. Because it starts true, seeks and ABR changes are refused until the first
	 * setPrepared watcher clears it.
	 */
	private boolean plChangeflag = true;

	private String plChangeURL = "";

	/**
	 * Lock taken both by the failure branch of checkAuthentication's thread and by
	 * checkAuthenticationState, so the -2 state and the error callback are handled under one lock.
	 */
	private Object mAuthenticationSync = new Object();

	private PrepareTimer prepareTimer = null;

	private Resume resume = null;
	/**
	 * 1 or 0, passed to MiniServer.setPath; setDataSource recomputes it on every call, so a value
	 * set by setDvrflag lasts only until the next source.
	 */
	private int dvrflag = 1;

	public PacPlayer(){}

	public PacPlayer(Context cont) {
		super();

		context = cont;
		setSize(context);
		// Gives Tool the app's private files directory before this instance makes any other Tool
		// call.
		Tool.setContextPath(context.getFilesDir().getAbsolutePath());
		resume = new Resume();
	}

	/**
	 * Reads the size of the default display in pixels; getMediaPlayer passes these values to the
	 * backend constructor.
	 */
	private void setSize(Context context) {
		Display disp=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();
	}

	/**
	*PACMediaPlayer初期化
	*/
	public int init(String url) {
		// Returns 0 when a backend was created, -1 when Tool.checkRoot returns false, -2 when
		// playback is not allowed and -3 when Tool.Tamper returns false.
		int result = 0;
		if (Tool.checkRoot() == false) {
			mMediaPlayer = null;
			result = -1;
		} else if (Tool.Tamper(context)) {

			// Polls 600 times at 100 ms each, so init blocks its calling thread for up to about 60
			// seconds while setInit's thread has not finished.
			int cnt = 0;
			// 認証を待つ(最大60秒)
			while ((cnt < 600) && (isAuthenticationCheck == false)) {
				sleep(100);
				cnt++;
			}

			// 認証結果判定
			if (!isAuthenticationCheck) {
				// タイムアウト
				isPlayerEnable = false;
			}

			if ((isPlayerEnable == false) && (Build.VERSION.SDK_INT < 11)) {
				// API 11未満は認証NGでも再生を許可する
				isPlayerEnable = true;
			}

			if (isPlayerEnable) {
				// 再生サーバー取得
				Tool.getSelectNetworkConnect(context);

				// プレイヤー初期化
				mMediaPlayer = getMediaPlayer(dispWidth, dispHeight);
				mMediaPlayer.setPacPlayer(this);

				// ■エラーログ送信
				if (Tool.isBch) {
					Tool.checkErrorLogSend();
				}

			} else {
				mMediaPlayer = null;
				result = -2;
			}
		} else { //Tamper(context)
			mMediaPlayer = null;
			result = -3;
		}

		return result;
	}

	/**
	* PACMediaPlayer
	*/

	public void setDataSource(String path) {
		setDataSource(path, false);
	}

	public void setDataSource(String path, boolean isManual) {
		setDataSource(path, isManual, -1);
	}

	public void setDataSource(String path, boolean isManual, int bandWidth) {
		setDataSource(path, isManual, bandWidth, -1);
	}


	public void setDataSource(String path, boolean isManual, int bandWidth, int seektime) {

		// http://の後以外の//を/に変更
		int idx = path.indexOf("http://");
		if (idx != -1) {
			String s1 = path.substring(0, idx + 7);
			String s2 = path.substring(idx + 7);
			s2 = s2.replace("//", "/");

			path = s1 + s2;
		} else {
			idx = path.indexOf("https://");
			if (idx != -1) {
				String s1 = path.substring(0, idx + 8);
				String s2 = path.substring(idx + 8);
				s2 = s2.replace("//", "/");

				path = s1 + s2;
			}
		}

		// ■Audioチェック(hls)
		if (Build.VERSION.SDK_INT > 20) {
			// Tool.checkAudioOnlyM3u8 runs only on API levels above 20 and on a single device
			// model and hardware pair.
			if ((Build.MODEL.equals("Nexus 7")) && (Build.HARDWARE.equals("grouper"))) {
				Tool.checkAudioOnlyM3u8(path);
			} // end Nexus 7
		}

		// Each new source reinitializes the existing backend first.
		if (mMediaPlayer != null) {
			mMediaPlayer.initMediaPlayer();
		}
		String fullPath = path;
		if ((Tool.isPacific) || (Tool.isBch)) {
			dvrflag = 0;
		} else {
			int idxA = path.indexOf("dvr-lh");
			if (idxA != -1) {
				// その他
				dvrflag = 1;
			} else {
				// ライブ
				dvrflag = 0;
			}
		}

		String namePath = null;

		boolean ishttps = path.startsWith("https://");

		if (path.indexOf(".m3u8") != -1) {
			int idx1 = (ishttps) ? (path.indexOf("https://")) : (path.indexOf("http://"));
			int idx2 = path.indexOf("?");
			String ss1, ss2 = "", ss3 = "", ss4 = "";

			// Modes 0 and 100 rewrite to the loopback server over http. Mode 1 does the same but
			// keeps https when the source used it. Any other mode leaves path unchanged, stores
			// the whole URL from the scheme onward in connectPath, and leaves oneDayPath and
			// namePath empty.
			int ret = Tool.usePacMediaPlayer();
			if ((ret == 0) || (ret == 100)) {
				if ((idx1 != -1) && (idx2 != -1)) {
					ss1 = (ishttps) ? (path.substring(idx1 + 8, idx2)) : (path.substring(idx1 + 7, idx2));
					ss2 = path.substring(idx2);

					// When the address part has no "/", ss3 and ss4 stay empty, so connectPath is
					// "" and the rewritten path ends at "/playHLS".
					idx1 = ss1.lastIndexOf("/");
					if (idx1 != -1) {
						ss3 = ss1.substring(0,idx1);
						ss4 = ss1.substring(idx1);
					}

					path = "http://127.0.0.1:18083/" + "/playHLS" + ss4;

				} else if ((idx1 != -1) && (idx2 == -1)) {
					ss1 = (ishttps) ? (path.substring(idx1 + 8)) : (path.substring(idx1 + 7));

					idx1 = ss1.lastIndexOf("/");
					if (idx1 != -1) {
						ss3 = ss1.substring(0,idx1);
						ss4 = ss1.substring(idx1);
					}
					path = "http://127.0.0.1:18083/" + "/playHLS" + ss4;
				}
			} else if (ret == 1) {
				//LegacyMediaPlayer
				if ((idx1 != -1) && (idx2 != -1)) {
					//アドレス部分取得
					ss1 = (ishttps) ? (path.substring(idx1 + 8, idx2)) : (path.substring(idx1 + 7, idx2));

					//オプション部分取得
					ss2 = path.substring(idx2);

					//ファイル・ディレクトリ部分取得
					idx1 = ss1.lastIndexOf("/");
					if (idx1 != -1) {
						ss3 = ss1.substring(0,idx1);
						ss4 = ss1.substring(idx1);
					}

					if (ishttps) {
						path = "https://127.0.0.1:18083/" + "/playHLS" + ss4;
					} else {
						path = "http://127.0.0.1:18083/" + "/playHLS" + ss4;
					}

				} else if ((idx1 != -1) && (idx2 == -1)) {
					//アドレス部分取得
					ss1 = (ishttps) ? (path.substring(idx1 + 8)) : (path.substring(idx1 + 7));

					//ファイル・ディレクトリ部分取得
					idx1 = ss1.lastIndexOf("/");
					if (idx1 != -1) {
						ss3 = ss1.substring(0,idx1);
						ss4 = ss1.substring(idx1);
					}

					String path2 = "http://127.0.0.1:18083/" + "/playHLS" + ss4;

					if (ishttps) {
						path = "https://127.0.0.1:18083/" + "/playHLS" + ss4;
					} else {
						path = "http://127.0.0.1:18083/" + "/playHLS" + ss4;
					}
				}
			} else {
				// Without a query, ss3 is the whole original path, including any text before the
				// scheme.
				if ((idx1 != -1) && (idx2 != -1)) {
					ss1 = path.substring(idx1, idx2);
					ss2 = path.substring(idx2);
					ss3 = ss1 + ss2;
					ss2 = "";
				} else {
					ss3 = path;
					ss2 = "";
				}
			}
			connectPath = ss3;
			oneDayPath = ss2;
			namePath = ss4;
		} else {
			// Non-HLS URLs clear the split parts and skip the server and the monitor; the backend
			// gets the URL as given.
			connectPath = "";
			oneDayPath = "";
		}

		// This is tested on the rewritten path. If ss4 came out empty, the rewritten path no
		// longer contains ".m3u8" and no server is set up.
		if (path.indexOf(".m3u8") != -1) {
			int cnt = 0;
			int cnt2 = 0;
			// Waits, with no upper bound, until no MiniServer is alive. After every 500 polls it
			// asks for a stop: through this instance's server if there is one, otherwise through
			// the static stopServer3 once more than four such rounds have passed.
			while(MiniServer.isAlive == true){
				Tool.sleep(10);
				cnt++;
				if (cnt > 500) {
					if (mServer != null) {
						mServer.stopServer();
					} else {
						cnt2++;
						if (cnt2 > 4) {
							MiniServer.stopServer3();
						}
					}
					cnt = 0;
				}

			}

			if (mMediaPlayer != null) mMediaPlayer.setContext(context);
			int cm = Tool.getSelectNetworkConnect(context);
			boolean rebootflag = false;
			// Compares rewritten paths. For modes 0 and 100 these contain only the file name, so
			// two hosts serving "x.m3u8" match, and a cached playlist from one could be handed to
			// the server for the other.
			if (path.equals(masterPlayListPath)) {
				if (masterPlayListData.length() > 0) {
					rebootflag = true;
				}
			} else {
				masterPlayListData = "";
			}

			masterPlayListPath = path;
			// An existing server is reconfigured in place. Otherwise a new one is created and
			// started, and a 500 ms pause follows either way.
			if (mServer != null) {
				if (rebootflag) {
					mServer.setPath(connectPath, oneDayPath, namePath, ishttps, isManual, bandWidth, seektime, cm, dvrflag, fullPath, masterPlayListData);
				} else {
					mServer.setPath(connectPath, oneDayPath, namePath, ishttps, isManual, bandWidth, seektime, cm, dvrflag, fullPath);
				}
				sleep(500);

			} else {
				// MINIサーバー動作
				mServer = new MiniServer();
				if (rebootflag) {
					mServer.setPath(connectPath, oneDayPath, namePath, ishttps, isManual, bandWidth, seektime, cm, dvrflag, fullPath, masterPlayListData);
				} else {
					mServer.setPath(connectPath, oneDayPath, namePath, ishttps, isManual, bandWidth, seektime, cm, dvrflag, fullPath);
				}
				mServer.start();
				sleep(500);

			}
			// The cache is used at most once and is cleared whether or not it was passed on.
			masterPlayListData = "";

			// ABS切替監視スレッド起動
			if (ccABS != null) {
				ccABS.stopThread();

				while(ccABS.isAlive()) {
					sleep(100);
				}
				ccABS = null;
			}

			ccABS = new CheckChangeABSThread(this);
			ccABS.start();
			sleep(500);

		}

		// When the backend rejects the URI, reset also tears down the server and the monitor
		// started above.
		if (mMediaPlayer != null) {
			boolean flag = mMediaPlayer.setDataSource(context,  Uri.parse(path), null);

			if (flag == false) {
				// setDataSource失敗時はリセット
				print("setDataSource Error reset start");
				reset();
				print("setDataSource Error reset end");
			}
		}
	}

	public void setDisplay(SurfaceHolder surfaceHolder) {
		if (mMediaPlayer != null) mMediaPlayer.setDisplay(surfaceHolder);
		// Kept so changePlayList can reattach the surface after its reset.
		mSurfaceHolder = surfaceHolder;
	}

	public void prepare() {
		if (mMediaPlayer != null) mMediaPlayer.prepare();
	}


	public void prepareAsync() {
		if (mMediaPlayer != null) mMediaPlayer.prepareAsync();
	}

	public void start() {
		if (mMediaPlayer != null) mMediaPlayer.start();
	}

	public void stop() {
		// Saves the backend's master playlist before the server stops, so a restart with the same
		// path can reuse it. The monitor is asked to stop but is not waited for here.
		setMasterPlayListData();

		if (ccABS != null) {
			ccABS.stopThread();
		}

		if (mServer != null) {
			mServer.stopServer();
		}

		if (mMediaPlayer != null) mMediaPlayer.stop();
	}

	/**
	 * Stops only the server, through stopServer2, and the backend. It leaves the monitor running
	 * and saves no playlist.
	 */
	public void stop2() {

		if (mServer != null) {
			mServer.stopServer2();
		}

		if (mMediaPlayer != null) mMediaPlayer.stop();

	}

	public void reset() {

		// Clears the backend's playlist cache first, so stop() calls made after reset find nothing
		// to save.
		if (mMediaPlayer != null) mMediaPlayer.resetMasterPlayListData();

		if (ccABS != null) {
			ccABS.stopThread();

			// ABS切替監視スレッドの終了待ち
			while(ccABS.isAlive()) {
				Tool.sleep(200);
			}
			ccABS = null;
		}

		stopVideoEventMonitoring();

		if (mMediaPlayer != null) mMediaPlayer.reset();

		// Soft Decodeの場合は停止処理が動くまで待つ
		if (Tool.isSoftware()) {
			Tool.sleep(2000);
		}

		// リセット完了を待つ(最大30回)
		if (mMediaPlayer != null) {
			// Polls resetCheck at most 30 times, so the reset continues even if the backend never
			// confirms it.
			for(int i = 0; i < 30; i++) {
				boolean check = mMediaPlayer.resetCheck();
				if (check) break;
				Tool.sleep(100);
			}
		}

		if (mServer != null) {
			// Modes 0 and 100 stop the server with stopServer2, other modes with stopServer;
			// ckThread is then polled at most 20 times.
			int ver =  Tool.usePacMediaPlayer();
			if ((ver == 0) || (ver == 100)) {
				mServer.stopServer2();
			} else {
				mServer.stopServer();
			}
			Tool.sleep(200);
			for(int i = 0;i < 20; i++) {

				boolean end = mServer.ckThread();

				if (end) break;
				Tool.sleep(200);
			}



			// The server is dropped even if ckThread never reported true, so the next HLS
			// setDataSource creates a new one.
			mServer = null;
		}
	}

	public void release() {
		if (mMediaPlayer != null) mMediaPlayer.release();
	}

	public boolean isPlaying() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	public boolean changePlayList(String url) {
		return changePlayList(url, false, -1);
	}

	public boolean changePlayList(String url, boolean isManual) {
		return changePlayList(url, isManual, -1);
	}

	public boolean changePlayList(String url, boolean isManual, int bwidth) {
		return changePlayList(url, isManual, bwidth, -1);
	}

	/**
	 * Runs only while no seek is pending and the player is not busy, and returns false otherwise.
	 * It sets the busy flag before reloading, so seeks and ABR changes stay blocked until
	 * setPrepared's watcher clears it.
	 */
	public boolean changePlayList(String url, boolean isManual, int bwidth, int seektime) {

		if (!mMediaPlayer.getDispSeekFlag()) {
			if (!plChangeflag) {
				plChangeflag = true;
				plChangeURL = url;
				reset();
				setDataSource(plChangeURL, isManual, bwidth, seektime);
				prepareAsync();
				// reset does not clear mSurfaceHolder, so the surface saved by setDisplay is
				// attached to the reloaded backend.
				mMediaPlayer.setDisplay(mSurfaceHolder);

				return true;
			}
		}
		return false;
	}

	public void pause() {
		if (mMediaPlayer != null) mMediaPlayer.pause();
	}

	public int getCurrentPosition() {
		int time = 0;
		if (mMediaPlayer != null) {
			time = mMediaPlayer.getCurrentPosition();
		}
		return time;
	}

	public int getDuration() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * While getDispSeekFlag reports true or a playlist change is in progress, the call is ignored.
	 * It tells the monitor about the seek, resumes playback if paused, then marks the seek and
	 * performs it.
	 */
	public void seekTo(int position) {

		if (mMediaPlayer != null) {
			if (!mMediaPlayer.getDispSeekFlag()) {
				if (!plChangeflag) {
					if (ccABS != null) {
						ccABS.setSeek();
					}

					// スクラブ値を現在位置として再開
					if(!isPlaying()) {
						start();
					}
					mMediaPlayer.setDispSeekFlag();
					mMediaPlayer.seekTo(position);
				}
			}
		}
	}

	/**
	 * Same guards and steps as seekTo, except that paused playback is not resumed.
	 */
	public void seekTo2(int position) {

		if (mMediaPlayer != null) {
			if (!mMediaPlayer.getDispSeekFlag()) {
				if (!plChangeflag) {
					if (ccABS != null) {
						ccABS.setSeek();
					}

					mMediaPlayer.setDispSeekFlag();
					mMediaPlayer.seekTo(position);
				}
			}
		}
	}

	public void setAudioStreamType(int streamType) {
		if (mMediaPlayer != null) mMediaPlayer.setAudioStreamType(streamType);
	}

	public void setScreenOnWhilePlaying(boolean flag) {
		if (mMediaPlayer != null) mMediaPlayer.setScreenOnWhilePlaying(flag);
	}

	public int getVideoHeight() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getVideoHeight();
		} else {
			return 0;
		}
	}

	public int getVideoWidth() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getVideoWidth();
		} else {
			return 0;
		}
	}

	public int getVideoLevel() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getVideoLevel();
		} else {
			return 0;
		}
	}

	public int getVideoProfile() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getVideoProfile();
		} else {
			return 0;
		}
	}

	public int getVideoBitRate() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getVideoBitRate();
		} else {
			return 0;
		}
	}

	public int getHLSMode() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getHLSMode();
		} else {
			return -1;
		}
	}

	/**
	* PACMediaPlayerListner
	*/
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener bul) {
		if (mMediaPlayer != null) mMediaPlayer.setOnBufferingUpdateListener(bul);
	}

	public void setOnCompletionListener(OnCompletionListener cl) {
		if (mMediaPlayer != null) mMediaPlayer.setOnCompletionListener(cl);
	}

	public void setOnErrorListener(OnErrorListener el) {
		if (mMediaPlayer != null) mMediaPlayer.setOnErrorListener(el);
	}

	public void setOnInfoListener(OnInfoListener il) {
		if (mMediaPlayer != null) mMediaPlayer.setOnInfoListener(il);
	}

	public void setOnPreparedListener(OnPreparedListener pl) {
		if (mMediaPlayer != null) mMediaPlayer.setOnPreparedListener(pl);
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener vsl) {
		if (mMediaPlayer != null) mMediaPlayer.setOnVideoSizeChangedListener(vsl);
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener scl) {
		if (mMediaPlayer != null) mMediaPlayer.setOnSeekCompleteListener(scl);
	}

	public void setOnDispStartListener(OnDispStartListener dsl) {
		if (mMediaPlayer != null) mMediaPlayer.setOnDispStartListener(dsl);
	}

	public void setOnKeyEnableListener(OnKeyEnableListener kel) {
		if (mMediaPlayer != null) mMediaPlayer.setOnKeyEnableListener(kel);
	}

	/**
	 * MediaPlayer取得
	 */
	private PlayerBackend getMediaPlayer(int w, int h) {
		PlayerBackend mp = null;
		int ret = Tool.usePacMediaPlayer();
		if (ret == 0 || ret == 100) {
			mp = new MediaPlayerWrapper(w, h);
		} else if (ret == 1) {
			mp = new LegacyMediaPlayerWrapper(w, h);
		} else if (ret == 2) {
			mp = new AlPlayerWrapper(w, h);
		} else {
			mp = null;
		}

		return mp;
	}

	/**
	 * テスト用
	 */
	public void test() {
		// Pauses, stops the server and backend, blocks the caller for 10 seconds, then prepares
		// again: asynchronously for modes 0 and 100, synchronously otherwise.
		pause();
		stop2();
		sleep(10000);

		int ver =  Tool.usePacMediaPlayer();
		if ((ver == 0) || (ver == 100)) {
			prepareAsync();
		} else {
			prepare();
		}
	}

	public void setPrepared() {
		if (ccABS != null) ccABS.setPrepared();

		// The watcher polls every 200 ms until the position exceeds 1 while playing, waits 3500 ms
		// more, then clears the busy flag and enables keys. Exceptions inside the loop are
		// swallowed, so if playback never advances the thread keeps polling and the flag stays
		// set.
		if (plChangeflag) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean flag = true;

					while(flag) {
						try {
							Tool.sleep(200);
							boolean play = isPlaying();

							if ((getCurrentPosition() > 1) && (play)) {
								flag = false;
								Tool.sleep(3500);
							}
						} catch (Exception e) {
						}
					}

					plChangeflag = false;
					mMediaPlayer.keyEnable();
				}
			}).start();
		}
	}

	public boolean BysyCheck() {
		return plChangeflag;
	}

	public long getTotalRecieveSize() {
		return getTotalRecieveSize(1);
	}

	/**
	 * The no-argument overload passes 1; the result is 0 when there is no backend.
	 */
	public long getTotalRecieveSize(int resetFlag) {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getTotalRecieveSize(resetFlag);
		} else {
			return 0;
		}
	}

	public void sendBitmap(StillItem mStillItem) {
		// The still item is delivered only when the Context given to the constructor implements
		// StillInterface; otherwise it is dropped.
		if (context instanceof StillInterface) {
			((StillInterface)context).onSetStillImage(mStillItem);
		}
	}

	public void setStillFlag() {
		// Only a MediaPlayerWrapper backend supports still capture; the call is ignored for other
		// backends.
		if (mMediaPlayer instanceof MediaPlayerWrapper) {
			MediaPlayerWrapper still = (MediaPlayerWrapper)mMediaPlayer;
			still.setStillFlag();
		}
	}

	/**
	 * 認証チェック(別スレッドで実行)
	 * 認証完了時に認証OK判定となる
	 */
	public void checkAuthentication() {

		// Checks against this instance's authenticationURL, which starts as "". After a success
		// the state becomes 0 and later calls start no thread. A failure records -2 and forwards
		// the error only if a backend exists.
		if (isCheckDataSDK != 0) {
			long ss = System.currentTimeMillis();

			new Thread(new Runnable() {
				@Override
				public void run() {
					long ss2 = System.currentTimeMillis();
					// 認証サーバーチェック
					boolean ret = Tool.Authentication(authenticationURL);
					if (ret) {
						isCheckDataSDK = 0;
					} else {
						synchronized (mAuthenticationSync) {
							isCheckDataSDK = -2;
							if (isCheckDataSDK == -2) {
								if (mMediaPlayer != null) {
									onAuthenticationError();
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Lets a caller replay a recorded failure, for example after a backend has been created.
	 */
	public void checkAuthenticationState() {
		synchronized (mAuthenticationSync) {
			if (isCheckDataSDK == -2) {
				onAuthenticationError();
			}
		}
	}

	private void onAuthenticationError() {
		if (mMediaPlayer != null) {
			mMediaPlayer.onAuthenticationError();
		}
	}

	public void setGlView(MyGLSurfaceView glview) {
		mMediaPlayer.setGlView(glview);
	}

	public void startPrepareTimer(int sec, int rate) {
		// Stops any previous timer before replacing it, so only the newest PrepareTimer is
		// referenced.
		if (prepareTimer != null) {
			prepareTimer.stop();
		}
		prepareTimer = null;
		prepareTimer = new PrepareTimer(this);
		prepareTimer.init(sec, rate);
		prepareTimer.start();
	}

	public void lineStateError() {
		if (mMediaPlayer != null) {
			int m = Tool.usePacMediaPlayer();
			// Acts only in modes 0, 2 and 100: it notifies the backend, then stops it.
			if ((m == 0) || (m == 2) || (m == 100)) {
				mMediaPlayer.onLineStateError();
				mMediaPlayer.stop();
			}
		}
	}

	public boolean isPlayingCheck() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlayingCheck();
		}
		return false;

	}

	/**
	 * Returns -1 when there is no backend, and getDataABR returns null in the same case.
	 */
	public int getNumABR() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getNumABR();
		}
		return -1;
	}

	public int[] getDataABR(int num) {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getDataABR(num);
		}
		return null;
	}

	/**
	 * ABR変更(ユーザー指定)
	 */
	public void changeABR(int abrID) {
		changeABR(abrID, 1);
	}
	/**
	 * isManual is 1 for a user choice (the one-argument overload) and 0 for automatic selection
	 * from setABSMode. Except in mode 100, it then seeks to the current position and resumes
	 * playback to apply the new rate.
	 */
	public void changeABR(int abrID, int isManual) {
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.getDispSeekFlag()) {
				if (!plChangeflag) {
					mMediaPlayer.setDispSeekFlag();

					mMediaPlayer.changeABR(abrID, isManual);

					if (Tool.usePacMediaPlayer() != 100) {

						if (ccABS != null) {
							ccABS.setSeek();
						}

						// スクラブ値を現在位置として再開
						mMediaPlayer.seekTo(getCurrentPosition());
						if(!isPlaying()) {
							start();
						}
					}
				}
			}
		}
	}

	public void changeABRBandWidth(int bandwidth) {
		changeABRBandWidth(bandwidth, 1);
	}
	/**
	 * Same guards and follow-up as changeABR, but the backend picks the stream from a bandwidth
	 * value through changeABR2.
	 */
	public void changeABRBandWidth(int bandwidth, int isManual) {
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.getDispSeekFlag()) {
				if (!plChangeflag) {
					mMediaPlayer.setDispSeekFlag();
					mMediaPlayer.changeABR2(bandwidth, isManual);

					if (Tool.usePacMediaPlayer() != 100) {

						if (ccABS != null) {
							ccABS.setSeek();
						}

						// スクラブ値を現在位置として再開
						mMediaPlayer.seekTo(getCurrentPosition());
						if(!isPlaying()) {
							start();
						}
					}
				}
			}
		}
	}

	/**
	 * 自動ABR/フレキシブルABR 切替
	 */
	public void setABSMode(boolean isManual) {
		// Refreshes the backend's connection mode first. A returned index of 0 or more is then
		// applied through changeABR, flagged as manual or automatic.
		if (mMediaPlayer != null) {
			mMediaPlayer.setConnectMode(Tool.getSelectNetworkConnect(context));
			int ret = 	mMediaPlayer.setABSMode(isManual);
			if (ret > -1) {
				if (isManual) {
					changeABR(ret, 1);
				} else {
					changeABR(ret, 0);
				}
			}
		}
	}

	public int getABSMode() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getABSMode();
		}

		return -1;
	}

	/**
	 * レジュームURL変更
	 */
	public void setResumeURL(String url) {
		if (resume != null) {
			resume.setResumeURL(url);
		}
	}

	/**
	 * レジューム記録
	 */
	public void setResume(String userID, String titleName, int resumeTime) {
		if (resume != null) {
			resume.setResume(userID, titleName, resumeTime);
		}
	}

	/**
	 * レジューム取得
	 */
	public void getResume(String userID, String titleName) {
		if (resume != null) {
			// Seeks the backend directly, bypassing the seek and busy guards, and only when the
			// stored time is above 0.
			int stime = resume.getResume(userID, titleName);
			if (stime > 0) {
				if (mMediaPlayer != null) {
					mMediaPlayer.seekTo(stime);
				}
			}
		}
	}

	public boolean isKeyEnable() {
		// True only when the player is not busy and either there is no backend or no seek is
		// pending.
		if (!plChangeflag) {
			if (mMediaPlayer == null) {
				return true;
			} else {
				if (!mMediaPlayer.getDispSeekFlag()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 認証初期化(起動時に一回のみ)
	 */
	public static void setInit(Context cont, String host, int id) {
		// 認証情報を保存
		authenticationPath = host;
		// The host, id and Context are stored on every call. A check thread starts whenever
		// isAuthenticationCheck is still false, so calls made before the first check finishes each
		// start another thread.
		authenticationAppID = id;
		authenticationCont = cont;

		// 起動時に一度のみ実行
		if (!isAuthenticationCheck) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 認証
					if (Tool.isPacific) {
						// Pacific builds check through Authentication2; all others use
						// Authentication.
						isServerAuthenticationRet = Tool.Authentication2(authenticationPath);
					} else {
						isServerAuthenticationRet = Tool.Authentication(authenticationPath);
					}

					//アプリ認証は常にOK
					isAppAuthenticationRet = true;

					//認証完了フラグ
					isAuthenticationCheck = true;

					// 再生許可/不許可
					if ((isServerAuthenticationRet) && (isAppAuthenticationRet)) {
						isPlayerEnable = true;
					} else {
						isPlayerEnable = false;
					}
				}
			}).start();
		}
	}

	private void print(String s) {
	}

	public void setDvrflag(boolean flag) {
		if (flag) {
			this.dvrflag = 1;
		} else {
			this.dvrflag = 0;
		}
	}

	/**
	 * Any exception, including an interrupt, is swallowed, and Thread.sleep clears the thread's
	 * interrupt status when it throws.
	 */
	private void sleep(long level) {
		try {
			Thread.sleep(level);
		} catch (Exception e) {
		}
	}

	public void stopVideoEventMonitoring() {
		if (mMediaPlayer != null) mMediaPlayer.stopVideoEventMonitoring();
	}

	public static String getPlayerVersion() {
		return "2.1.6";
	}

	public static void setContentCode(String code) {
		Tool.setContentCode(code);
	}

	public int getBufferTimePosition() {
		return mMediaPlayer != null ? mMediaPlayer.getBufferTimePosition() : 0;
	}

	/**
	 * An existing cache is kept when the backend returns null or an empty string.
	 */
	private void setMasterPlayListData() {
		if (mMediaPlayer != null) {
			String s = mMediaPlayer.getMasterPlayListData();
			if (s != null) {
				if (s.length() != 0) {
					masterPlayListData = s;
				}
			}
		}
	}

}
