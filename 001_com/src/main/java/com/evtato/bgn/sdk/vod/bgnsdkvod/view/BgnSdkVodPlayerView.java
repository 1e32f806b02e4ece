/*
 * A SurfaceView that plays a video through the player library and runs the server calls around it.
 * initVod starts a chain of asynchronous tasks: first the country code, then the init request. The
 * init reply sets play_url and starts seekbar thumbnails, captions and, if an API key was given,
 * history; the chain ends in initVodComplete on the listener. beginMovie passes play_url to
 * setPlayPath, which prepares the player once init has set the holder, and onPrepared starts
 * playback, a 100 ms progress timer and, when the init reply enables it, a repeating putvl timer.
 * Timer ticks are posted to the Handler made in init, and close or surfaceDestroyed releases the
 * player.
 */
package com.evtato.bgn.sdk.vod.bgnsdkvod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtato.bgn.sdk.vod.api.listener.GetCaptionTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.GetCntryCdTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.GetSeekbarTnTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.GetSubttlListTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.InitTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.PutvlTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.SttmvTaskListener;
import com.evtato.bgn.sdk.vod.api.listener.ThumbnailCacheManagerListener;
import com.evtato.bgn.sdk.vod.api.listener.VwHstryTaskListener;
import com.evtato.bgn.sdk.vod.api.request.GetSeekbarTnRequestBean;
import com.evtato.bgn.sdk.vod.api.request.InitRequestBean;
import com.evtato.bgn.sdk.vod.api.request.PutvlRequestBean;
import com.evtato.bgn.sdk.vod.api.request.SttmvRequestBean;
import com.evtato.bgn.sdk.vod.api.request.VwHstryRequestBean;
import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;
import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean.TextlineAttr;
import com.evtato.bgn.sdk.vod.api.response.GetSeekbarTnResponseBean;
import com.evtato.bgn.sdk.vod.api.response.InitResponseBean;
import com.evtato.bgn.sdk.vod.api.response.PutvlResponseBean;
import com.evtato.bgn.sdk.vod.api.response.SttmvResponseBean;
import com.evtato.bgn.sdk.vod.api.response.ThumbnailResponseBean;
import com.evtato.bgn.sdk.vod.api.response.VwHstryResponseBean;
import com.evtato.bgn.sdk.vod.api.task.GetCaptionTask;
import com.evtato.bgn.sdk.vod.api.task.GetCntryCdTask;
import com.evtato.bgn.sdk.vod.api.task.GetSeekbarTnTask;
import com.evtato.bgn.sdk.vod.api.task.GetSubttlListTask;
import com.evtato.bgn.sdk.vod.api.task.InitTask;
import com.evtato.bgn.sdk.vod.api.task.PutvlTask;
import com.evtato.bgn.sdk.vod.api.task.SttmvTask;
import com.evtato.bgn.sdk.vod.api.task.SubttlManager;
import com.evtato.bgn.sdk.vod.api.task.ThumbnailCacheManager;
import com.evtato.bgn.sdk.vod.api.task.VwHstryTask;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.listener.BgnSdkVodListener;
import com.evtato.bgn.sdk.vod.core.Property;
import com.evtato.bgn.sdk.vod.exception.NotPreparationException;
import com.evtato.bgn.sdk.vod.sdk.bean.response.InitVodResponse;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pac.player.MyGLSurfaceView;
import pac.player.OnBufferingUpdateListener;
import pac.player.OnCompletionListener;
import pac.player.OnDispStartListener;
import pac.player.OnErrorListener;
import pac.player.OnInfoListener;
import pac.player.OnKeyEnableListener;
import pac.player.OnPreparedListener;
import pac.player.OnSeekCompleteListener;
import pac.player.OnVideoSizeChangedListener;
import pac.player.PacPlayer;
import pac.player.Tool;

/**
* 再生クラス
*/
public class BgnSdkVodPlayerView extends SurfaceView
                             implements SurfaceHolder.Callback, 
                                        OnBufferingUpdateListener, 
                                        OnCompletionListener, 
                                        OnErrorListener, 
                                        OnInfoListener, 
                                        OnPreparedListener, 
                                        OnSeekCompleteListener, 
                                        OnVideoSizeChangedListener,
                                        OnDispStartListener,
                                        OnKeyEnableListener,
                                        GetCaptionTaskListener,
                                        GetSubttlListTaskListener,
                                        GetCntryCdTaskListener,
                                        InitTaskListener,
                                        PutvlTaskListener,
                                        VwHstryTaskListener,
                                        SttmvTaskListener,
                                        GetSeekbarTnTaskListener,
                                        ThumbnailCacheManagerListener{
	/** player */
	private PacPlayer pPlayer = null;
	/** context */
	private Context context = null;
    /** playPath */
    private String playPath = null;
	
    /**
     * Non-null once init has run. While it is null, setPlayPath does nothing and initPlayer will
     * not build a player.
     */
    private SurfaceHolder surfaceHolder = null;
	/**
	 * Optional GL view handed to the player only when initPlayer creates one, so it must be set
	 * through setGlView before that point; an existing player is not updated.
	 */
	private MyGLSurfaceView GlView = null;
    
    /** 前回再生位置 */
    private int first_play_sec = 0;

	/** バックグラウンド再生の開始要求 */
	private boolean foregroundStartFlag = false;
	/** バックグラウンド再生開始位置 */
	private int foregroundStartPos;
	/** バックグラウンド再生パス */
	private String foregroundStartPath;
	
	/** タイマー */
    private Timer progressTimer;
	/** TimerTask */
    private TimerTask playTimeObserver;
    /** イベントリスナー */
    private BgnSdkVodListener sdkListener;
    /** 表示中の字幕 */
    private CaptionResponseBean.TextlineAttr caption;
    /** BgnSdkVodPlayerViewオブジェクトを動作させるHandler */
    private Handler handler;
	
	/** 字幕のxml 所在 */
	private String caption_url;
	/** 再生場所 */
	private String play_url;
	
	/** 字幕のxml */
	private CaptionResponseBean subttlXmlBean;
	/** 字幕の言語コード */
	private String activeSubtitleLang;
	private String allCaption;
	private String currentLang;
	
	/** INIT レスポンス*/
	private InitResponseBean initResponseBean;
	
	/** ムービー情報 */
	private InitVodResponse movieInformation;
	
	/** putvlリクエスト */
	private PutvlRequestBean putvlRequestBean;
	
	/** 開始準備完了フラグ */
	private boolean isPrepared;
	/** 再生開始フラグ */
	private boolean isPlaying;
	
	/** hasThumbNail サムネイル画像が存在するか */
	private boolean hasThumbnail;
    /**
     * Repeating putvl timer, created in onPrepared only when the init reply has vl_enable_f "1".
     * initVod and close both cancel it.
     */
    private Timer putvlTimer;
    private TimerTask putvl_timer;
    private TimerTask putvl_k_timer;
    private TimerTask putvl_timeout_timer;
    private int putvl_c;
    private int putvl_k;
    private int putvl_error;
    
    /** 国コード取得先 */
    private String getCntryCdUrl = "http://country.video-portal.example/ct/get_cntry_c.xml";
    /** パラメータＳ **/
    private String initParamS;
    /** パラメータＡ **/
    private String initParamA;
    /** パラメータＤ **/
    private String initParamD;
    /** パラメータＥ **/
    private String initParamE;
	/** INIT リクエスト送信先 */
	private String initUrl = "https://api.video-portal.example/if/init2.php";
	/** INIT履歴取得 */
	private String vwHstryUrl = "https://history.video-portal.example/user/history";
	
	/**
	 * Used by floatFormat to turn clock fields into seconds: hours are multiplied by both
	 * constants, so 1 hour gives 3600 seconds.
	 */
	private static final int HOUR_MINUTES = 60;
	private static final int MINUTE_SECONDS = 60;

	/**
	 * Period of the progress timer in ms. Each tick reports the position and refreshes the
	 * caption, so captions change at most every 100 ms.
	 */
	private static final int PROGRESS_INTERVAL_MSEC = 100;
	
    /**
     * Bounds on the server-supplied putvl timeout in seconds: a value of 2 becomes 5 and a value
     * of 900 becomes 300.
     */
    private static final int PUTVL_MINIMUM_TIMEOUT = 5;
    private static final int PUTVL_MAXMUM_TIMEOUT = 300;
    
    /** 視聴履歴APIキー */
    private String vwhstryApiKey;

    /** 視聴ログ送信回数 */
    private int putvlRequestCnt = 0;
    /** 視聴ログ送信エラー回数 */
    private int putvlErrorCnt = 0;
    
    /**
     * Copies of the init reply values, set together in initOnResponse. rtn is the one onPrepared
     * reads to decide on the putvl timer and to build the putvl request.
     */
    private String ssrcd;
    private String init_id;
    private String sttmv_url;
    private String vl_enable_f;
    private String vl_url;
    private int vl_interval_sec;
    private int vl_timeout_sec;
    private int vl_errlimit_cnt;
    private InitResponseBean.Rtn rtn;
    /**
     * Wall-clock start of playback in ms. initVod resets it to 0, and the first onPrepared after
     * that sets it; putvlProcess subtracts it to get the elapsed seconds sent as K.
     */
    private long startPlayTime = 0;
    /**
     * Seekbar thumbnail endpoint, requested by getSeekbarTnProcess with the init_id from the init
     * reply.
     */
    private final String getSeekbarTnUrl = "http://api.video-portal.example/if/getseekbartn.php";
    
    /**
     * Created lazily by getSubttlManager and shared by the caption task and the subtitle-list
     * task.
     */
    private SubttlManager subttlManager;
    /**
     * Set only when the seekbar thumbnail reply arrives, so getThumbnail returns null until then.
     */
    ThumbnailCacheManager thumbnailCacheManager;
	
	/**
	* コンストラクタ
	* @param context context
	*/
	public BgnSdkVodPlayerView(Context context) {
		super(context);

		this.context = context;
		// Each constructor only stores the context and initializes Property. The player waits for
		// init and a play path.
		Property.initialize(context);
	}
	
	/**
	* コンストラクタ
	* @param context context
	* @param attrs AttributeSet
	*/
	public BgnSdkVodPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		Property.initialize(context);
	}
	
	/**
	* コンストラクタ
	* @param context context
	* @param attrs AttributeSet
	* @param defStyle int
	*/
	public BgnSdkVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		Property.initialize(context);
	}

	/**
	* ﾌﾟﾚｰﾔが有効かを返す。
	* @see android.view.View#isEnabled()
	* @return boolean プレイヤーが有効かどうかの可否を示すboolean
	*/
	public boolean isEnabled() {
		// Overrides View.isEnabled to report whether a player instance exists. It becomes false
		// after close, endPhase or surfaceDestroyed.
		return pPlayer != null;
	}

	/**
	* ムービーパスの設定
	* @param playPath String
	* @param kbps MIN kbps
	*/
	public void setPlayPath(String playPath, int kbps) {
		// The path is stored first because initPlayer refuses to build a player while playPath is
		// null.
		this.playPath = playPath;
	    
	    // initPlayer returns early when a player already exists, so a repeated call sets the new
	    // data source on the existing player.
	    if(surfaceHolder != null){
	        //画面準備完了
	        initPlayer();
	        pPlayer.setDisplay(surfaceHolder);
	        
	        // A kbps of 0 or less passes false with no rate. Otherwise true is passed with the
	        // rate in bits per second, so 800 becomes 800000.
	        if (kbps <= 0) {
	        	pPlayer.setDataSource(playPath, false);
	        } else {
	        	pPlayer.setDataSource(playPath, true, kbps*1000);
	        }
	
	        pPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        
	        pPlayer.setScreenOnWhilePlaying(true); //再生時スクリーンセーバーを消さない。
	        // Preparation runs asynchronously, and playback begins later from onPrepared.
	        pPlayer.prepareAsync();			
	    }
	}

	/**
	* ムービーパスの設定
	* @param playPath String
	* @param time int
	* @param kbps MIN kbps
	*/
    public void setPlayPath(String playPath, int time, int kbps) {
		try{
			BLog.d("-->VideoSurfaceView#setPlayPath");
			this.playPath = playPath;
		    
		    if(surfaceHolder != null){
		        //画面準備完了
		        initPlayer();
		        pPlayer.setDisplay(surfaceHolder);
		        // Same flow as the two-argument form, but the start position in ms is passed on as
		        // well. The no-rate case passes -1 in the rate slot.
		        if (kbps <= 0) {
		        	//time PACKET LOSS等で前回のポジションを入れる
		        	pPlayer.setDataSource(playPath, false, -1, time);
		        }else {
		        	pPlayer.setDataSource(playPath, true, kbps*1000, time);
		        }
		        pPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		        pPlayer.setScreenOnWhilePlaying(true); //再生時スクリーンセーバーを消さない。
		        pPlayer.prepareAsync();
		    }
		  
		}finally{
			BLog.d("<--VideoSurfaceView#setPlayPath");
		}
	}
    /**
     * 再生準備
     * @param listener listener
     */
    public void init(BgnSdkVodListener listener){
    	
        // Must run before setPlayPath or beginMovie. It stores the listener, creates the Handler
        // the timer tasks post to, and registers this view for surface callbacks.
        this.sdkListener = listener;
        
        // new Handler() binds to the Looper of the calling thread, so init has to run on a thread
        // that has one. Progress and putvl ticks then execute there.
        handler = new Handler();
        
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
     
        // Software rendering gets a normal surface and any other mode gets push buffers. Both
        // branches fetch the same holder again.
        if (Tool.isSoftware()){
        	SurfaceHolder surfaceHolder = getHolder();
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else{
        	SurfaceHolder surfaceHolder = getHolder();
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.setWillNotDraw(true);
        
        // No player is created here unless a play path was already set, since initPlayer needs
        // both a path and a holder.
        initPlayer();
        
        requestLayout();
        invalidate();
    }
    
    /**
     * プレイヤーの初期化
     */
    private void initPlayer() {
		try{
			BLog.d("-->VideoSurfaceView#initPlayer");
	        // データパス＆画像用Surfaceが無効な場合は抜ける
	        if ((playPath == null) || (surfaceHolder == null)) {
	            return;
	        }
	        
	        // Keeps a single player. To get a new one, the old player must be released and the
	        // field nulled first, as close, endPhase and surfaceDestroyed do.
	        if (pPlayer != null) {
	            return;
	        }
	        
	        try {
	            // Playerの新規作成
	            pPlayer = new PacPlayer(context);

	            // 初期化
	            int ret = pPlayer.init("sp.video-portal.example");	           
	            // On a nonzero init result the method returns before the GL view and any listener
	            // are attached.
	            if (ret != 0) {
	                return;
	            }
	            
			   	// The GL view is attached only if setGlView was called before this point.
			   	if(null != GlView){
			    	pPlayer.setGlView(GlView);
			   	}
	
	            // Listner設定
	            pPlayer.setOnBufferingUpdateListener(this);
	            // This view receives every player event and forwards most of them to sdkListener.
	            pPlayer.setOnCompletionListener(this);
	            pPlayer.setOnErrorListener(this);
	            pPlayer.setOnInfoListener(this);
	            pPlayer.setOnPreparedListener(this);
	            pPlayer.setOnVideoSizeChangedListener(this);
	            pPlayer.setOnSeekCompleteListener(this);
	            pPlayer.setOnDispStartListener(this);
	            pPlayer.setOnKeyEnableListener(this);
	            
	        } catch (Exception ex) {
	        }
		}finally{
			BLog.d("<--VideoSurfaceView#initPlayer");
		}
    }

    /**
     * サーフェイス生成時に呼び出し
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    public void surfaceCreated(SurfaceHolder holder) {
		try{
			BLog.d("-->VideoSurfaceView#surfaceCreated");
			// Cleared so that the next onPrepared counts as a fresh start and again sends the
			// first putvl and movieDidPlayBegin.
			isPrepared = false;

	        // onBgnSdkReady is skipped when a foreground start is pending, because that path
	        // restarts playback itself below.
	        if(null != sdkListener && !foregroundStartFlag) {   	
	            sdkListener.onBgnSdkReady(holder);
	        }
	
			surfaceHolder = holder;
			
	    	// Handles a request made by foregroundStart: the saved path is reopened at the saved
	    	// position with no rate, and the flag is cleared so this runs only once.
	    	if(foregroundStartFlag) {
	    		setPlayPath(foregroundStartPath, foregroundStartPos, 0);
	    		foregroundStartFlag = false;
	    	}
		}finally{
			BLog.d("<--VideoSurfaceView#surfaceCreated");
		}
	}

	/**
	 * サーフェイス情報変更時に呼び出し
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * サーフェイス破棄時に呼び出し
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		try{
			BLog.d("-->VideoSurfaceView#surfaceDestroyed");
	        // Releasing here means the player has to be rebuilt when the surface comes back.
	        // surfaceCreated does that by itself only when foregroundStart was called beforehand.
	        if (pPlayer != null) {
	            pPlayer.stop();
	            pPlayer.release();
	            pPlayer = null;
	        }
		}finally{
			BLog.d("<--VideoSurfaceView#surfaceDestroyed");
		}
	}

	@Override
	public void onVideoSizeChanged(PacPlayer mp, int width, int height) {        
	    if(null != sdkListener) {   	
	    	sdkListener.onVideoSizeChanged(mp, width, height);
	    }
	}
	
	@Override
	public void onSeekComplete(PacPlayer mediaplayer) {
		
		if(sdkListener != null){
			sdkListener.movieDidSeekComplete(mediaplayer.getCurrentPosition());
		}
	}

	@Override
    public void onPrepared(PacPlayer mp) {
        // Runs on every prepare, including restarts. The actions meant for the first start are
        // guarded by isPrepared below.
        if(null != sdkListener) {   	
        	sdkListener.movieDidReadyToPlay(mp.getDuration());
        }
        // Playback starts as soon as preparation finishes, before the timers exist.
        play();
        
        //開始時刻設定
        if (startPlayTime == 0) {
        	// Only the first prepare after initVod sets the start time, so K keeps counting across
        	// later re-prepares.
        	startPlayTime = System.currentTimeMillis();
        }
        
        //再生時刻取得タイマ
        if(progressTimer == null){
        	// Daemon timer created only once. close cancels it and sets it to null, so the next
        	// prepare builds a new one.
        	progressTimer = new Timer(true);
        	progressTimer.schedule(new ProgressTimerTask(), 0, PROGRESS_INTERVAL_MSEC);
        }
        
        //putvlタイマ
        if(rtn.getVl_enable_f().equals("1")){
        	
        	// The interval comes from the init reply in seconds; "30" gives a first send after
        	// 30000 ms and then one every 30000 ms. Integer.parseInt throws NumberFormatException
        	// for a non-numeric value.
        	int putvlInterval = Integer.parseInt(rtn.getVl_interval_sec()); 
	        // Any earlier putvl timer is cancelled so that only one schedule runs.
	        if (putvlTimer != null) {
	        	putvlTimer.cancel();
	        }
	        putvlTimer = new Timer(true);
	        putvlTimer.schedule(new PutvlTimerTask(), putvlInterval*1000, putvlInterval*1000);
        }
        
        if (!isPrepared) {
        	// A new request bean is built on each first start, and it takes its S value from the
        	// init reply.
        	putvlRequestBean = new PutvlRequestBean(rtn.getVl_url());
        	putvlRequestBean.setS(rtn.getInit_id()); //INIT APIのs値       
        	
        	try {
        		// first_play_sec is in seconds, so 12 becomes 12000 ms. putvlProcess sends only
        		// while the player reports that it is playing, and NotPreparationException is
        		// ignored here.
        		putvlProcess(first_play_sec * 1000);
			} catch (NotPreparationException e) {}
            
        	if (sdkListener != null) {
        		sdkListener.movieDidPlayBegin();
        	}
    		
        	isPrepared = true;
        }
    }

	@Override
	public boolean onInfo(PacPlayer mp, int what, int extra) {
	    
		if(null != sdkListener) {   	
	    	// Without a listener the event is reported as not handled.
	    	return sdkListener.onInfo(mp, what, extra);   
	    }else{
	    	return false;
	    }
	}

	@Override
	public boolean onError(PacPlayer pplayer, int what, int extra) {
        
		String errMessage;
		
    	// A what of 1 or 100 gives a connection message that carries both codes. A what of 100
    	// with an extra of 550 returns true without any listener call. Every other path passes its
    	// message to playerDidError and returns false.
    	if(what == 1){
    		if(extra == -1){
    			errMessage = "接続できませんでした(-1/-1)";
    		}else{
    			errMessage = String.format("接続できませんでした(1/%d)", extra);
    		}
    	}else if(what == 100){
    		if(extra == 550){      		
        		String value = "回線状況が悪く再生開始できません。";
            	if (0 < value.length()) {
            	}
        		return true;
        	}else{
                errMessage = String.format("接続できませんでした(%d/%d)", what, extra);
        	}
        }else{
        	errMessage = String.format("不明なエラーが発生しました(%d/%d)", what, extra);
        }
    	
    	if(null != sdkListener) {
    		sdkListener.playerDidError(errMessage);
    	}
    	return false;
    }

	@Override
    public void onCompletion(PacPlayer mp) {
		isPlaying = false;
        if(null != sdkListener) {   	
        	sdkListener.movieDidPlayEnd();
        }
    }

	@Override
	public void onBufferingUpdate(PacPlayer mp, int percent) {
	    if(null != sdkListener) {   	
	    	sdkListener.onBufferingUpdate(mp, percent);
	    }
	}
	
	@Override
	public void onDispStart(PacPlayer mp) {
	}
	
	@Override
	public void onKeyEnable(PacPlayer mp){
		if(null != sdkListener) {   	
	    	sdkListener.onKeyEnable(mp);
	    }
	}
	@Override
	public void onKeyDisable(PacPlayer mp){
		if(null != sdkListener) {   	
	    	sdkListener.onKeyDisable(mp);
	    }
	}

    /**
     * Asks the player directly and returns false when no player exists.
     */
    public boolean isPlaying() {
        return (pPlayer != null) && (pPlayer.isPlaying());
    }
    

    private void play() {
        if (pPlayer != null) {
            pPlayer.start();
        }
    }

    public void pause() {
        // movieDidPause is sent whenever a player exists, even if it was already paused. Nothing
        // is sent when there is no player.
        if (pPlayer != null) {
            if (pPlayer.isPlaying()) {
                pPlayer.pause();
            }
            if(null != sdkListener){
            	sdkListener.movieDidPause();
            }
        }
    }

    public void resume(){
    	// Mirrors pause: movieDidResume is sent whenever a player exists, whether or not start was
    	// needed.
    	if (pPlayer != null) {
            if (!pPlayer.isPlaying()) {
                pPlayer.start();
            }
            if(null != sdkListener){
            	sdkListener.movieDidResume();
            }
        }
    }
    
    /**
     * Called when the putvl error limit is passed. It only stops a playing player and does not
     * release it.
     */
    private void stop() {
        if ((pPlayer != null) && (pPlayer.isPlaying())) {
            pPlayer.stop();
        }
    }
    
	/**
	 * -1 means no player. getVideoData labels 0 as VOD and 1 as LIVE.
	 */
	public int getHLSMode() {
		return pPlayer == null ? -1 : pPlayer.getHLSMode();
    }

    /**
     * Gives 0 when no player exists.
     */
    public int getCurrentPosition() {
    	int currentPosition = 0;
        if (pPlayer != null) {
        	currentPosition = pPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    public final int getDuration() {
    	int duration = 0;
        if (pPlayer != null) {
        	if (duration > 0) {
        		return duration;
        	}
        	duration = pPlayer.getDuration();
        } else {
        	duration = -1;
        }
        return duration;
    }

    public void seekTo(int pos) {
        if (pPlayer != null) {
            pPlayer.seekTo(pos);
        }
    }
    
    /**
     * Stops and releases the player like close does, but leaves the progress and putvl timers and
     * isPrepared unchanged.
     */
    public void endPhase() {
        if (pPlayer != null) {
            pPlayer.stop();
            pPlayer.release();
            pPlayer = null;
        }
    }

    public int getVideoWidth(){
    	return pPlayer==null?0:pPlayer.getVideoWidth();
    }
    
    public int getVideoHeight(){
    	return pPlayer==null?0:pPlayer.getVideoHeight();
    }
    
    /**
     * "n/a" stands for no player.
     */
    public String getVideoLevel() {
    	if(pPlayer==null)   	
    	{
    		return "n/a";
    	}else{
    		return String.valueOf(pPlayer.getVideoLevel());
    	}
    }
    
    public String getVideoProfile(){
    	// The player's profile value is used as an index into this table, so 0 to 3 map to n/a,
    	// BaseProfile, MainProfile and HighProfile.
    	String[] profile = {"n/a","BaseProfile","MainProfile","HighProfile"};
    	
    	int val = 0;
    	if(pPlayer==null)   	
    	{
    		return "n/a";
    	}else{
    		val = pPlayer.getVideoProfile();
    	}

    	return profile[val];
    }
    
    public int getVideoBitRate(){
    	return pPlayer==null?0:pPlayer.getVideoBitRate();
    }
    
    public String getVideoData(){
    	
    	// Builds a two-line summary such as "w ::1280   h ::720" followed by "BitRate ::2000
    	// VOD". Other HLS modes add no label, and with no player the result is an empty string.
    	StringBuffer sb = new StringBuffer(0);

		if (pPlayer != null) {
			
			sb.append("w ::" + pPlayer.getVideoWidth() + "   ");
			sb.append("h ::" + pPlayer.getVideoHeight() + "\n");
			sb.append("BitRate ::" + pPlayer.getVideoBitRate() + "  ");
			
			int i = pPlayer.getHLSMode();
			if(i == 0){
				sb.append("VOD");
			}else if(i == 1){
				sb.append("LIVE");
			}
		}
		
		return sb.toString();
    }
    
    /**設定可能ＡＢＲ番号を返す
     */
    public int getNumABR() {
    	// -1 means no player.
    	return pPlayer == null ? -1 : pPlayer.getNumABR();
     }
    
    /**ＡＢＲ情報を取得する
     * @param ABRID ABR番号
     * @return  ABR情報
     */
    public int[] getDataABR(int ABRID) {
    	return pPlayer==null?null:pPlayer.getDataABR(ABRID);
    }
    
    /**ＡＢＲを変更する
     * @param ABRID ABR番号
     */
    public void changeABR(int ABRID) {
    	if(pPlayer != null) {
    		// Measures how long the switch call takes and prints the elapsed ms to standard
    		// output.
    		long sttime = System.currentTimeMillis();
    		pPlayer.changeABR(ABRID);
	    	Long utime = System.currentTimeMillis() - sttime;
			System.out.println("VideoSurfaceView changeABR end time ::" + utime );
    	}
    }
    
    /**ＡＢＲ自動、手動切り替え
     * @param mode
     */
    public void setABSMode(boolean mode) {
    	if (pPlayer != null) {
    		pPlayer.setABSMode(mode);
    	}
    }
    
    /**ＡＢＲ自動、手動切り替え取得
     */
    public int getABSMode() {
    	return pPlayer == null ? -1 : pPlayer.getABSMode();
    }
    
   /**サーバー受信サイズ加算 (計測用)
     */
    public long getTotalRecieveSize(int kind) {
    	return pPlayer==null?0:pPlayer.getTotalRecieveSize(kind);
    }

    /**GlViewを設定
     * @param glview
     */
    public void setGlView(MyGLSurfaceView glview) {
    	GlView = glview;
    }
    
    /**
     * 準備タイマーの開始
     * @param second int
     * @param rele int
     */
    public void startPrepareTimer(int second, int rele) {
    	if (pPlayer != null) {
    		pPlayer.startPrepareTimer(second, rele);
    	}
    	
    }
    
    /**
     * キーEnableかどうかを返す。
     * @return boolean
     */
    public boolean isKeyEnable() {
    	// Keys are reported as enabled when there is no player.
    	return (pPlayer == null ? true : pPlayer.isKeyEnable());
    	
    }
    
    /**
     * バックグランドの再生開始を要求する。
     * @param startPos int
     * @return boolean
     */
    public boolean foregroundStart(int startPos) {
    	// Only records the request, and always returns true. The restart happens in the next
    	// surfaceCreated, which uses the current playPath and this position.
    	foregroundStartFlag = true;
    	foregroundStartPath = playPath;
    	foregroundStartPos = startPos;
    	return true;
    }
    
    public int getBufferdSize() {
    	// Gives 0 when no player exists.
    	return pPlayer == null ? 0 : pPlayer.getBufferTimePosition();
    }
    
    /**
     * 指定秒から再生を開始する。
     * @param seek 開始位置(秒)
     * @param max_kbps 最大kbps
     */
    public void beginMovie(int seek, int max_kbps) {
    	// The start second is kept for the first putvl send in onPrepared and passed to the player
    	// in ms, so seek 90 becomes 90000. play_url is set only by initOnResponse, so this call
    	// belongs after initVodComplete.
    	this.first_play_sec = seek;
		setPlayPath(play_url, seek*1000, max_kbps);
    }
    

    
	/**
	* @param msec 再生位置(ミリ秒)
	* @return 再生位置に対応したサムネイルのBitmapを返す。
	*/
	public Bitmap getThumbnail(int msec) {
		// Returns null until the seekbar thumbnail reply has created the cache.
		return thumbnailCacheManager == null ? null : thumbnailCacheManager.getThumbnailFromCache(msec);
	}
    
	//「HLS」のBW切換
	public void changeABRBandWidth(int bw) {
		if (pPlayer != null) {
		  pPlayer.changeABRBandWidth(bw);
		}
	}

	
	/**
	* 動画の初期化
	* @param initParamS パラメータＳ
	* @param initParamA パラメータＡ
	* @param initParamD パラメータＤ
	* @param initParamE パラメータＥ
	* @param vwhstryApiKey 視聴履歴APIキー
	*/
	public void initVod(String initParamS, String initParamA, String initParamD, String initParamE, String vwhstryApiKey) {
		// Starts the asynchronous init chain. Results arrive later through initVodComplete or
		// playerDidError.
		this.initParamS = initParamS;
		this.initParamA = initParamA;
		this.initParamD = initParamD;
		this.initParamE = initParamE;
		this.vwhstryApiKey = vwhstryApiKey;
		
		//前の動画の再生時間・送信回数をリセット
		startPlayTime = 0;
		// Together with startPlayTime, these resets make the next video's counters start fresh, so
		// putvl numbers C from 1 again and error counting restarts.
		putvlRequestCnt = 0;
		putvlErrorCnt = 0;
		
		//putvlタイマ
        if(putvlTimer != null){
        	// Stops putvl sends for the previous video. The progress timer is left running.
        	putvlTimer.cancel();
        }
		
		getCntryCdProcess();
	}
	
	/**
	* 動画の終了
	*/
	public void close() {
		// Releases the player and stops both timers. isPrepared is cleared so that a later prepare
		// repeats the first-start actions.
		if(pPlayer != null) {
            pPlayer.stop();
            pPlayer.release();
            pPlayer = null;
        }
		//再生時刻取得・putvlタイマの停止
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (putvlTimer != null) {
			putvlTimer.cancel();
		}
		isPrepared = false;
	}
	
	/**
    * SDK内部処理
    * 国コード取得
    */
   private void getCntryCdProcess() {
   	BLog.i("★国コード取得処理を開始");
   	// First step of the chain. On success the country code feeds initProcess.
   	GetCntryCdTask task = new GetCntryCdTask(getCntryCdUrl);
   	task.setGetCntryCdTaskListener(this);
   	task.execute();
   }

	@Override
	public void getCntryCdOnResponse(String countryCode) {
		BLog.i("○国コード取得処理が正常終了");
		initProcess(initParamS, initParamA, initParamD, countryCode);
	}

	@Override
	public void getCntryCdOnException(Exception error) {
		BLog.e("●国コード取得処理が異常終了");
		if (null != sdkListener) {
			// The chain stops here, and no init request is sent.
			sdkListener.playerDidError(String.format("国コード取得処理が異常終了しました:【%s】", error.getMessage()));
		}
   }
	
   /**
    * SDK内部処理
    * 初期処理
    * @param paramS パラメータＳ
    * @param paramA パラメータＡ
    * @param paramD パラメータＤ
    * @param countryCode 国コード
    */
	private void initProcess(String paramS,String paramA,String paramD,String countryCode){
		// Builds the init request from S, A, D and the fetched code. E, O and Bw_value are fixed
		// values.
		InitRequestBean req = new InitRequestBean(initUrl);
		
		req.setS(paramS);
		req.setA(paramA);
		req.setD(paramD);
		req.setC(countryCode);
		req.setE("http://www.video-portal.example/");
		req.setO("1");
		req.setBw_value("1");

	    initProcess(req);
	}
	
	/**
    * SDK内部処理
    * 初期処理
    * @param req 初期処理リクエスト
    */
	private void initProcess(InitRequestBean req){
		BLog.i("★初期処理を開始");
		InitTask task = new InitTask();
		task.setInitTaskListener(this);
		task.execute(req);
	}

	@Override
	public void initOnResponse(InitResponseBean response){
		BLog.i("○初期処理が正常終了");
		// The whole reply is kept because vwHstryProcess, caption mapping, putvlProcess and the
		// putvl callbacks read fields from it later.
		initResponseBean = response;
		
		rtn = response.getRtn();
		
		ssrcd = rtn.getSsrcd();
		init_id = rtn.getInit_id();
		play_url = rtn.getPlay_url();
		sttmv_url = rtn.getSttmv_url();
		vl_enable_f = rtn.getVl_enable_f();
		vl_url = rtn.getVl_url();
		// Integer.valueOf throws NumberFormatException if any of these three fields is not a
		// number, and in that case the steps below do not run.
		vl_interval_sec = Integer.valueOf(rtn.getVl_interval_sec());
		vl_timeout_sec = Integer.valueOf(rtn.getVl_timeout_sec());
		vl_errlimit_cnt = Integer.valueOf(rtn.getVl_errlimit_cnt());
		
		// Default movie info with no history position. VwHstryOnResponse replaces it when a
		// history entry is found.
		movieInformation = new InitVodResponse(response);
		
		//Seek画像
		getSeekbarTnProcess(response.getRtn().getInit_id());
		

		//字幕ファイル
		caption_url = rtn.getCaption_url();

		// Captions are fetched only when the reply gives a non-empty URL.
		if (!TextUtils.isEmpty(caption_url)) {
			getCaptionProcess(caption_url);
		}

		// With an API key, initVodComplete waits for the history reply. Without one it fires now,
		// while thumbnails and captions may still be loading.
		if(vwhstryApiKey != null){
			vwHstryProcess();
		}else {
			if(null != sdkListener) {
				sdkListener.initVodComplete(movieInformation);
			}
		}
	}

	@Override
	public void initOnException(Exception e) {
		BLog.e("●初期処理が異常終了");
		
		if (null != sdkListener) {
			sdkListener.playerDidError(String.format("初期処理が異常終了しました:【%s】", e.getMessage()));
		}
	}
	
	 /**
    * SDK内部処理
    * 視聴履歴
    */
   private void vwHstryProcess() {
   	// Asks for one entry (count "1", sort_date "true") for the session, movie and user ids taken
   	// from the init reply.
   	VwHstryRequestBean bean = new VwHstryRequestBean(vwHstryUrl, vwhstryApiKey);

   	//INITから取得した値をリクエストBeanにセット 
   	bean.setSs_id(initResponseBean.getRtn().getSs_id());
   	bean.setMv_id(initResponseBean.getRtn().getSs_mv_id());
   	bean.setUser_id(initResponseBean.getRtn().getSs_uid());
   	
   	//固定値を設定
   	bean.setSort_date("true");
   	bean.setCount("1");

   	vwHstryProcess(bean);
   }

   /**
    * SDK内部処理
    * 視聴履歴
    * @param req 視聴履歴リクエスト
    */
	private void vwHstryProcess(VwHstryRequestBean req){
		BLog.i("★履歴取得処理を開始");
		VwHstryTask task = new VwHstryTask();
		task.setVwHstryTaskListener(this);
		task.execute(req);
	}
	
	@Override
	public void VwHstryOnResponse(VwHstryResponseBean response){
		BLog.e("●履歴取得処理が正常終了");
		// Only a count of exactly 1 yields a position. The first entry's player_sec then becomes
		// part of a new movie info.
		if(response.getData().getCount() == 1){
			double play_sec = response.getData().getHistory().get(0).getPlayer_sec();
			movieInformation = new InitVodResponse(initResponseBean, play_sec);
		}
		
		if (null != sdkListener) {
			sdkListener.initVodComplete(movieInformation);
		}
   }

	@Override
	public void VwHstryOnException(Exception e) {
		BLog.e("●履歴取得処理が異常終了");

		// A failed history request does not count as an error: initVodComplete still fires with
		// the default movie info.
		if (null != sdkListener) {
			sdkListener.initVodComplete(movieInformation);
		}
   }
	
	private SubttlManager getSubttlManager() {
		// Created on first use, so the caption and subtitle-list tasks share one manager.
		if (null == subttlManager) {
			subttlManager = new SubttlManager(context);
		}
		return subttlManager;
	}
	
	/**
	 * SDK内部処理
	 * 字幕言語取得
	 * @param url 字幕ファイル位置
	 */
	private void getCaptionProcess(String url) {
		BLog.i("★字幕ファイル取得処理を開始");
		GetCaptionTask task = new GetCaptionTask(getSubttlManager());
		task.setGetCaptionTaskListener(this);
		task.execute(url);
	}
	
	@Override
	public void getCaptionTaskOnResponse(CaptionResponseBean response) {
		BLog.i("○字幕ファイル取得処理が正常終了");

		//字幕の言語コードを表示用の言語名に変換
		List<Map<String,String>> caption_lang = initResponseBean.getRtn().getCaption_lang();
		// Maps each language code to a display name. Every entry of every map in caption_lang is
		// scanned for a value equal to the code, and that entry's key is taken. For example, an
		// entry with value "en" and key "English" turns "en" into "English". A code with no match
		// keeps its own text, and a later match overwrites an earlier one.
		if (caption_lang != null) {
			List<String> cntryList = response.getCntryList();
			List<String> displayCntryList = new ArrayList<String>();
			// The display list starts as a copy of the code list so that each index lines up with
			// cntryList.
			for (String dCntry : cntryList) {
				displayCntryList.add(dCntry);
			}

			for (int i = 0; i < cntryList.size(); i++) {
				String lang = cntryList.get(i);
				for (Map<String, String> map : caption_lang) {
					for (Map.Entry<String, String> e : map.entrySet()) {
						if (e.getValue().equals(lang)) {
							displayCntryList.set(i, e.getKey());
						}
					}
				}
			}
			response.setDisplayCntryList(displayCntryList);
		}

		BLog.i("字幕言語取得成功");
		// The shared bean takes the lists and the document. Its subtitle map is reset to null, so
		// languages loaded earlier are dropped and enableCaption fetches them again.
		if (null == subttlXmlBean) {
			subttlXmlBean = new CaptionResponseBean();
		}
		subttlXmlBean.setDisplayCntryList(response.getDisplayCntryList());
		subttlXmlBean.setCntryList(response.getCntryList());
		subttlXmlBean.setSubttlMap(null);
		subttlXmlBean.setSubttlDoc(response.getSubttlDoc());
	}

	/**
	 * 字幕の表示
	 * @param cntryCd 言語ID
	 */
	public void enableCaption(String cntryCd) {
		activeSubtitleLang = cntryCd;

		BLog.i("字幕表示【%s】", activeSubtitleLang);
		
		// The language becomes active at once. If its lines are not loaded yet, a subtitle-list
		// task fetches them, and the caption shows on a later progress tick.
		if(subttlXmlBean == null || subttlXmlBean.getSubttlMap() == null || !subttlXmlBean.getSubttlMap().containsKey(activeSubtitleLang)){
			BLog.i("ファイルから未取得");
			String lang = activeSubtitleLang;
			getSubttlListProcess(lang);
		}else{
			BLog.i("ファイルから取得済み");
		}
	}
	
	/**
	 * 字幕の非表示
	 */	
	public void disableCaption() {
		// An empty code stops the progress task from searching for captions. Lines that are
		// already loaded stay in the map.
		activeSubtitleLang = "";
	}
	
	
	
	@Override
	public void getCaptionTaskOnException(Exception e) {
		if (null != sdkListener) {
			sdkListener.playerDidError(String.format("字幕情報が取得できませんでした:【%s】", e.getMessage()));
		}
   }


	/**
	 * SDK内部処理
	 * 字幕リスト取得
	 * @param lang 言語コード
	 */
	private void getSubttlListProcess(String lang) {
		BLog.i("★字幕リスト取得処理を開始");
		GetSubttlListTask task = new GetSubttlListTask(getSubttlManager());
		task.setGetSubttlListTaskListener(this);
		task.execute(lang);
	}
	
	@Override
	public void getSubttlListTaskOnResponse(Map<String, List<TextlineAttr>> map) {
		BLog.i("字幕取得成功");
		// Only the first key in the map's iteration order is stored.
		List<String> langList = new ArrayList<String>(map.keySet());
		String lang = langList.get(0);
		
		// The lines are stored only while a language is active, so a reply that arrives after
		// disableCaption is dropped.
		if (!TextUtils.isEmpty(activeSubtitleLang)) {
			if (null == subttlXmlBean) {
				subttlXmlBean = new CaptionResponseBean();
			}
			subttlXmlBean.addSubttlMap(lang, map.get(lang));
		}
	}
	
	@Override
	public void getSubttlListTaskOnException(Exception e) {
		if (null != sdkListener) {
			sdkListener.playerDidError(String.format("字幕情報が取得できませんでした:【%s】", e.getMessage()));
		}
   }

	/**
     * 指定した時間に表示すべき字幕のテキスト
     * 
     * @param time 時間
     * @return テキスト(見つからなかった場合はnull)
     */
    private TextlineAttr searchCurrentSubtitle(int time) {
    	TextlineAttr sTextAttribute = null;
    	
    	// Returns null when no lines are loaded, no language is active, or the active language has
    	// no lines.
    	if (subttlXmlBean != null && subttlXmlBean.getSubttlMap() != null){
    		if(TextUtils.isEmpty(activeSubtitleLang)){
    			return null;
    		}
    			
    		// The search works in seconds: the ms position is divided by 1000, so 65500 becomes
    		// 65.5. Each comparison parses the line's start and end strings through floatFormat,
    		// and the search relies on the list being in time order.
    		float f_time = time/1000f;
    		List<TextlineAttr> textList = subttlXmlBean.getSubttlMap().get(activeSubtitleLang);
    		if(textList == null || textList.size() == 0) return null;
    		//ハイブリット二分探索法
    		int currentIndex = textList.size()/2;
    		// minIndex and maxIndex record the last positions moved away from, and they end the
    		// search when the index lands on one of them.
    		int minIndex = 0;
    		int maxIndex = textList.size()-1;
    		sTextAttribute = textList.get(textList.size()/2);
    		// Loops until the current line satisfies start < t < end, with both bounds open.
    		while ( !(floatFormat(sTextAttribute.getStart()) < f_time) || !(f_time < floatFormat(sTextAttribute.getEnd())) ){
    			if ( f_time <= floatFormat(sTextAttribute.getStart()) ){
    				//前半を検索
    				maxIndex = currentIndex;
    				// Moving left halves the index itself rather than the range above minIndex. In
    				// 10 lines starting at 5, the index goes to 2, then 1, then 0.
    				currentIndex = (int)Math.floor(currentIndex / 2);
    				sTextAttribute = textList.get(currentIndex);
    			} else if ( floatFormat(sTextAttribute.getEnd()) <= f_time ){
    				//後半を検索
    				minIndex = currentIndex;
    				// Moving right advances by half the remaining distance, rounded up. With
    				// current 5 and max 9, the index goes to 7, then 8, then 9.
    				currentIndex = currentIndex + (int)Math.ceil((maxIndex - currentIndex)/2.0);
    				sTextAttribute = textList.get(currentIndex);
    			} else{
    				//想定の範囲外
    				sTextAttribute = null;
    				break;
    			}
    			//その他は継続。indexが最大、もしくは最小に張りついた場合は現在の字幕のみ判定する。
    			if ((currentIndex == maxIndex) || (currentIndex == minIndex)){
    				sTextAttribute = textList.get(currentIndex);
    				if ( floatFormat(sTextAttribute.getStart()) > f_time ||  f_time > floatFormat(sTextAttribute.getEnd())){
    					sTextAttribute = null;
    				}
    				break;
    				
    			}
    		}
    	}
        return sTextAttribute;
    }
    
    /**
    * 時間のフォーマットを変換する。
    * @param time HH:mm:ss.SSS形式の時間
    * @return 秒数
    */
    private float floatFormat(String time){
        // Converts "HH:mm:ss.SSS" to seconds, so "00:01:05.500" gives 0 + 60 + 5 + 0.5 = 65.5. A
        // string that fails to parse is logged and yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPAN);
        try {
            Date date = sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            float dh = cal.get(Calendar.HOUR_OF_DAY) * HOUR_MINUTES * MINUTE_SECONDS;
            float sm = cal.get(Calendar.MINUTE) * MINUTE_SECONDS;
            float ss = cal.get(Calendar.SECOND);
            float sms = cal.get(Calendar.MILLISECOND);
            return dh + sm + ss + sms/1000;
         } catch (ParseException e) {
        	 BLog.e("字幕表示時間の計算でエラーが発生しました。", e);
        	 
         }
        return 0;
    }
    
	
//=========================================================
//  putvl
//=========================================================
    
	/* putvlタイマ*/
	private class PutvlTimerTask extends TimerTask{
		
		/**
		 * Runs on the Timer thread, so the send is posted to the handler's thread. Both levels
		 * catch exceptions so that a failure does not end the schedule.
		 */
		public void run(){
			try {
				handler.post(new Runnable() {
				
					@Override
					public void run() {
						try{
							if (pPlayer != null) {
								putvlProcess(pPlayer.getCurrentPosition());
							}
						} catch (Exception e) {}
					}
				});
			} catch (Exception e) {}
		}
	}
	
    /**
     * 視聴ログ送信処理
     * @param currMoviePos long
     * @throws NotPreparationException
     */
    private void putvlProcess(long currMoviePos) throws NotPreparationException {

		try {
			BLog.d("-----> start BgnSdkVod#putvlProcess");
			// Sends nothing while the video is paused or there is no player, and in that case the
			// counter does not advance.
			if (pPlayer != null && pPlayer.isPlaying()) {
				BLog.i("★視聴ログ送信処理を開始");
				
				// 現在の番号
				putvlRequestCnt++;
				// C numbers the sends from 1 and P is the position in ms.
				putvlRequestBean.setC(putvlRequestCnt);

				// 現在の位置
				putvlRequestBean.setP(currMoviePos);
				
				// 再生時間
				long nowTime = System.currentTimeMillis();
				// K is whole seconds since startPlayTime, so 95400 ms elapsed gives 95.
				long totalPlayTime = (nowTime - startPlayTime) / 1000L;
    			putvlRequestBean.setK(totalPlayTime);
    			
    			InitResponseBean.Rtn rtn = initResponseBean.getRtn();
    			// The timeout is read from the init reply on every send and then clamped to the
    			// bounds.
    			int timeout = Integer.parseInt(rtn.getVl_timeout_sec());
    			
    			//タイムアウト秒設定
    			if(timeout < PUTVL_MINIMUM_TIMEOUT){
    				timeout = PUTVL_MINIMUM_TIMEOUT;
    			}else if(PUTVL_MAXMUM_TIMEOUT < timeout){
    				timeout = PUTVL_MAXMUM_TIMEOUT;
    			}
    			
    			// Each send uses a new task, and its result comes back through putvlOnResponse or
    			// putvlOnException.
    			PutvlTask task = new PutvlTask(timeout);
    			task.setPutvlTaskListener(this);
    			task.execute(putvlRequestBean);
    		}
		} finally {
			BLog.d("<----- end BgnSdkVod#putvlProcess");
		}
    }

	@Override
	public void putvlOnResponse(PutvlResponseBean response) {
		BLog.i("○視聴ログ送信処理が正常終了【rcd】%s", response.getRcd());
		// エラーチェック
    	// 正常以外の場合は、エラー回数を加算
    	if(!(response.getRcd().equals("00"))){
    		// Any rcd other than "00" counts as an error. Successes do not reset the count, so
    		// errors add up over the whole video until initVod resets them.
    		putvlErrorCnt ++;
    	}
    	
    	InitResponseBean.Rtn rtn = initResponseBean.getRtn();
    	
    	//エラーリミットなしの場合は0が入る
    	if (!(rtn.getVl_errlimit_cnt().equals("0"))){

    		// Playback stops once the count exceeds the limit; with a limit of 3, the fourth error
    		// stops it. A limit of "0" skips this check.
    		if(Integer.parseInt(rtn.getVl_errlimit_cnt()) < putvlErrorCnt){
    			///エラーリミットに達した場合は、再生停止
		    	stop();
		    	if( null != sdkListener ){
		    		sdkListener.playerDidStopByPutvlError(putvlErrorCnt);
		    	}
    		}
    	}
	}

	@Override
	public void putvlOnException(Exception e) {
		BLog.e("●視聴ログ送信処理が異常終了");
    	// A failed send counts the same as a reply with an error rcd.
    	putvlErrorCnt ++;

    	InitResponseBean.Rtn rtn = initResponseBean.getRtn();

    	// Uses the same limit rule as putvlOnResponse: "0" disables the check, otherwise playback
    	// stops once the count exceeds the limit.
    	if (!(rtn.getVl_errlimit_cnt().equals("0"))){
    		//エラーリミットに達した場合は、再生停止
    		if(Integer.parseInt(rtn.getVl_errlimit_cnt()) < putvlErrorCnt){
	    		stop();
	    		if( null != sdkListener ){
	    			sdkListener.playerDidStopByPutvlError(putvlErrorCnt);
	    		}
    		}
    	}
	}
	
    /**
     * SDK内部処理
     * 再生開始前処理
     * @param url 再生開始前処理URL
     * @param init_id INIT ID
     * @param isResume 再生中断時の再生開始又は再生開始直後失敗時の再生再開フラグ
     */
	private void sttmvProcess(String url, String init_id, boolean isResume){
		BLog.i("★再生開始前処理を開始");
		SttmvRequestBean req = new SttmvRequestBean(url);
		req.setS(init_id);
		
		// isResume is given to the task and comes back unchanged in sttmvOnResponse. The request
		// carries init_id as S.
		SttmvTask task = new SttmvTask(isResume);
		task.setSttmvTaskListener(this);
		task.execute(req);
	}
	
	@Override
	public void sttmvOnResponse(SttmvResponseBean response, boolean isResume) {
	}

	@Override
	public void sttmvOnException(Exception e) {
		if( null != sdkListener ){
    		sdkListener.playerDidError(String.format("再生開始前処理が異常終了しました:【%s】", e.getMessage()));
    	}	
	}
    
    /**
     * SDK内部処理
     * シークバーサムネイル処理
     * @param init_id イニットID
     */
    private void getSeekbarTnProcess(String init_id) {

    	//GetSeekbarTnRequestBean リクエスト作成
	    GetSeekbarTnRequestBean req = new GetSeekbarTnRequestBean(getSeekbarTnUrl);
	    // The thumbnail request is keyed only by the init_id of the current init reply.
	    req.setInit_id(init_id);
	    
	    GetSeekbarTnTask task = new GetSeekbarTnTask();
		task.setGetSeekbarTnTaskListener(this);
		task.execute(req);
    }

	@Override
	public void getSeekbarTnOnResponse(GetSeekbarTnResponseBean response) {
		// Replaces any earlier cache, so getThumbnail serves the newest video's images.
		thumbnailCacheManager = new ThumbnailCacheManager(response, context);
		thumbnailCacheManager.setThumbnailCacheManagerListener(this);
		thumbnailCacheManager.getThumbnailsFromWeb(0);
	}

	@Override
	public void getSeekbarTnOnException(Exception e) {
		// A failed request and a failed image download both report thumbnailDidNotFound, while a
		// 404 reports thumbnailDidNotFoundPartOf.
		if (null != sdkListener) {
			sdkListener.thumbnailDidNotFound();
    	}
	}

	@Override
	public void thumbnailOnResponse(ThumbnailResponseBean response) {
		if (null != sdkListener) {
			sdkListener.thumbnailDidFound();
    	}
	}

	@Override
	public void thumbnailOnException(Exception e) {
		if (null != sdkListener) {
			sdkListener.thumbnailDidNotFound();
    	}
	}
	
	@Override
	public void thumbnailOn404() {
		if (null != sdkListener) {
			sdkListener.thumbnailDidNotFoundPartOf();
		}
	}

    /**
     * BgnSdkVodListenerを実装して取得する時間通知用イベントクラス
     *
     */

    private class ProgressTimerTask extends TimerTask {
        /**
         * Each 100 ms tick runs on the handler's thread and acts only while the player is playing.
         * While paused, no positions are sent and the current caption stays as it is.
         */
        public void run() {
			try {
				handler.post(new Runnable() {
				
					@Override
					public void run() {
						try{
							if(sdkListener != null && pPlayer != null && pPlayer.isPlaying()){
								final int pos = pPlayer.getCurrentPosition();
				        		sdkListener.movieDidChangePos(pos);
							}

							// 字幕の処理
							if (sdkListener != null && pPlayer != null && pPlayer.isPlaying() && !TextUtils.isEmpty(activeSubtitleLang)) {
								// The position is read again here, so the caption check can use a
								// slightly later time than the position reported above.
								final int pos = pPlayer.getCurrentPosition();
								final TextlineAttr f_caption = searchCurrentSubtitle(pos);
								// The listener is called only on a change: captionShouldHide fires
								// once when the position leaves a line, and captionShouldShow
								// fires when a different line is found. The caption field records
								// what is on screen.
								if (f_caption == null && caption != null) {
									BLog.d("caption == null");
									sdkListener.captionShouldHide();
									caption = null;
								} else if (f_caption != null && (caption == null || !caption.equals(f_caption))) {
									BLog.d("caption: %s", f_caption.getTextline());
									sdkListener.captionShouldShow(f_caption.getTextline());
									caption = f_caption;
								}
							}
						}catch(Exception e){}
					}
				});
			} catch (Exception e) {}
        }
    }
}
