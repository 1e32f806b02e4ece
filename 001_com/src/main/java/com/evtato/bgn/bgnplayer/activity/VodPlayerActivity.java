/*
 * Full-screen player screen that drives a BgnSdkVodPlayerView and draws its own control overlay on
 * top of it. Control flows through listener callbacks. onBgnSdkReady passes the Intent extras to
 * initVod. initVodComplete fills the title, bitrate and caption choices, then either starts
 * playback or shows a poster image. Position, seek, thumbnail and caption callbacks then keep the
 * overlay in step with the player. The overlay is inflated in one of four variants (phone or
 * tablet, portrait or landscape) and is rebuilt on every configuration change, so its view fields
 * are looked up again each time. Panels are shown and hidden by fade animations plus auto-hide
 * Runnables posted on one Handler, with isAmimating and landScapeDisplayMode as the shared state.
 */
package com.evtato.bgn.bgnplayer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.R;
import com.evtato.bgn.bgnplayer.preference.Preference;
import com.evtato.bgn.bgnplayer.widget.ThumbnailImageView;
import com.evtato.bgn.bgnplayer.widget.ThumbnailSeekBar;
import com.evtato.bgn.bgnplayer.widget.ToggleButton;
import com.evtato.bgn.bgnplayer.widget.ToggleTextView;
import com.evtato.bgn.bgnplayer.widget.UrlImageView;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.BgnSdkVodPlayerView;
import com.evtato.bgn.sdk.vod.bgnsdkvod.view.listener.BgnSdkVodListener;
import com.evtato.bgn.sdk.vod.sdk.bean.response.InitVodResponse;

import java.util.ArrayList;
import java.util.Timer;

import pac.player.PacPlayer;

/**
 * Every callback (player, clicks, animations, seek bar) lands on this one instance and is told
 * apart by comparing the View or Animation reference.
 */
public class VodPlayerActivity extends AppCompatActivity
        implements BgnSdkVodListener
                , View.OnClickListener
                , Animation.AnimationListener
                , SeekBar.OnSeekBarChangeListener 
        {
	/**
	 * Keys of the Intent extras that onBgnSdkReady reads and passes, in this order, as the first
	 * four arguments of initVod.
	 */
	public static final String INTENT_PARAM_S = "s";
    public static final String INTENT_PARAM_A = "a";
    public static final String INTENT_PARAM_D = "d";
    public static final String INTENT_PARAM_E = "e";

    /**
     * Extra passed as the last argument of initVod.
     */
    public static final String INTENT_PARAM_VWHSTRYAPIKEY = "vwhstryApiKey";

    private final String LOGTAG = "GKPlayer";
    /**
     * Milliseconds that a shown panel waits before its fade-out Runnable runs. Every postDelayed
     * auto-hide uses this value.
     */
    private final int ANIMATION_DELAY_TIME = 5000;
    /**
     * Set when a fade sequence starts and cleared in onAnimationEnd. While it is true,
     * dispatchAnimation and the portrait fade methods ignore new taps, so two fades cannot overlap
     * on the same panels.
     */
    private boolean isAmimating = false;
    /**
     * Landscape overlay state read by dispatchAnimation: 1 means the panels are hidden, 2 means
     * the player bar and title are shown, 3 means the settings menu is shown as well. Several
     * reset paths set it back to 1.
     */
    private int landScapeDisplayMode = 1;
 
    /**
     * Divisor that converts the player's millisecond positions to whole seconds in
     * convertTimeString.
     */
    private static final int MILLISECOND = 1000;

    /**
     * Seconds per minute and minutes per hour for convertTimeString.
     */
    private static final int DECIMAL_60 = 60;

    /**
     * Created in onCreate on the UI thread. It carries the delayed auto-hide Runnables and the key
     * enable/disable work, so all of that runs on the UI thread.
     */
    private Handler handler = null;
    
    private boolean isPrepared = false;
    private boolean isAdjustSurfaceView = false;
    /**
     * Player position captured in onPause and restored in onResume. Zero means there is nothing to
     * restore, so a pause at exactly the start is not replayed by position.
     */
    private int playPos = 0;
    /**
     * Zero means automatic bitrate, shown by selecting bandOnOff. Any other value is the Integer
     * tag of the chosen band button. initBandInfo uses it to reselect that button after the
     * overlay is rebuilt.
     */
    private Integer activeBandWidth = 0;
    
    /**
     * Video width and height reported by onVideoSizeChanged. They start at 1, so before the first
     * report adjustSurfaceView fits a 1:1 square to the screen.
     */
    private int width = 1;
    private int height = 1;

    private RelativeLayout parentView;
	private RelativeLayout videoSurfaceViewBox;
	private LinearLayout progressBar;
	private BgnSdkVodPlayerView videoSurfaceView;

    private RelativeLayout startImageBox;
    private UrlImageView startImage;

    private LinearLayout movieTitleBox;
	private TextView movieTitle;
	private TextView subtitle;
	private LinearLayout thumbnailBox;
    private RelativeLayout thumbnailLayout;
    private RelativeLayout thumbnailL;
    private RelativeLayout thumbnailC;
    private RelativeLayout thumbnailR;
    private ImageView thumbnailBackgroundL;
    private ImageView thumbnailBackgroundC;
    private ImageView thumbnailBackgroundR;
    private ProgressBar thumbnailProgressBarL;
    private ProgressBar thumbnailProgressBarC;
    private ProgressBar thumbnailProgressBarR;
    private ThumbnailImageView thumbmailImageL;
    private ThumbnailImageView thumbmailImageC;
    private ThumbnailImageView thumbmailImageR;
    private TextView thumbnailTimeL;
    private TextView thumbnailTimeC;
    private TextView thumbnailTimeR;

	private LinearLayout playerLayout;
	private LinearLayout menuLayout;
	private ToggleButton playPause;
	private ToggleButton lockScreen;
	private ToggleButton setting;
    private ThumbnailSeekBar thumbnailSeekBar;
	private TextView currentTime;
	private TextView endTime;
	/**
	 * Shows the current video bitrate, refreshed on every movieDidChangePos.
	 */
	private TextView bandwitdhValue;

	private ToggleTextView bandOnOff;
	private ToggleTextView bandOnOff1;
	private ToggleTextView bandOnOff2;
	private ToggleTextView bandOnOff3;
	private ToggleTextView bandOnOff4;
	private ToggleTextView bandOnOff5;

	/**
	 * The five band buttons in display order. Index i matches entry i of the response's band
	 * lists, and any entries past the fifth are never shown.
	 */
	private ArrayList<ToggleTextView> bands;

	private LinearLayout subtitleToggleLayout;
	private ToggleTextView subtitleOnOff;
	private ToggleTextView subtitle1OnOff;
	private ToggleTextView subtitle2OnOff;
	private ToggleTextView subtitle3OnOff;
	private ToggleTextView subtitle4OnOff;
	private ToggleTextView subtitle5OnOff;
	/**
	 * The five caption-language buttons, indexed the same way as the response's caption lists.
	 */
	private ArrayList<ToggleTextView> subtitles;
	private FrameLayout subtitleLayout;
    /**
     * Language tag of the caption now turned on. Null or empty means captions are off, and that is
     * the case in which initSubtitle selects subtitleOnOff.
     */
    private String activeSubtitle;

	/**
	 * Null until initVodComplete. Every init method that reads it checks for null first, so it is
	 * safe to call them during an overlay rebuild that happens before the response arrives.
	 */
	private InitVodResponse initVodResponse;
	
	/**
	 * Each fade is its own Animation object, so onAnimationStart and onAnimationEnd can tell which
	 * panel's fade has finished by comparing references.
	 */
	private Animation movieOptionFadeInAnimation;
	private Animation movieOptionFadeOutAnimation;
	private Animation playerLayoutFadeInAnimation;
	private Animation playerLayoutFadeOutAnimation;
	private Animation menuLayoutFadeInAnimation;
	private Animation menuLayoutFadeOutAnimation;
	private Animation movieTitleBoxFadeInAnimation;
	private Animation movieTitleBoxFadeOutAnimation;

	
    private Timer completionTimer;

    private Timer progressTimer;
    /**
     * True while the user drags the seek bar. While it is set, player position callbacks do not
     * move the thumb, so the thumb does not jump away from the finger.
     */
    private boolean trackingFlg = false;

    /**
     * One dialog slot shared by the resume prompt in playMovie and by showErrorDialog. The
     * prompt's buttons set it back to null once the user answers.
     */
    private AlertDialog selectDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and requestWindowFeature must all be set before setContentView.
        // requestWindowFeature throws if it is called after content has been added.
        super.onCreate(savedInstanceState);

        Log.d(LOGTAG, "-->PlayerActivity#onCreate()");
        
        // Must run before findViewOnce, which reads the screen-lock preferences to choose the
        // overlay layout.
        Preference.initialize(getApplicationContext());
        // FLAG_SECURE keeps the window content out of screenshots and of non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Immersive-sticky system UI flags exist only from KitKat on. Older devices rely on
        // FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(R.layout.activity_player);
        
        try {
            // The Handler has to exist before findViewOnce, because findViewOnce reaches
            // adjustLayout, which calls initAnimationFlags, which calls handler.removeCallbacks.
            handler = new Handler();
            // Runs before findViewOnce so that PacPlayer has been set up with this Activity before
            // the player view's init is called.
            PacPlayer.setInit(this, "sp.player.example", -1);
            findViewOnce();
            // The animations must be loaded before setListenersOnce attaches this Activity to them
            // as their listener.
            setAnimationsOnce();
            setListenersOnce();
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#onCreate()");
        }
    }

    

    /**
     * Binds the views that belong to activity_player and survive overlay rebuilds. It then
     * inflates a first overlay that matches the lock preference and the orientation, and hands off
     * to findViews and adjustLayout.
     */
    private void findViewOnce() {
    	
    	boolean isLock = false;
    	
    	parentView = (RelativeLayout) findViewById(R.id.parentView);
    	
    	videoSurfaceViewBox = (RelativeLayout) findViewById(R.id.videoSurfaceViewBox);
    	progressBar = (LinearLayout) findViewById(R.id.progressBar);
        videoSurfaceView = (BgnSdkVodPlayerView) findViewById(R.id.videoSurfaceView);
        // Passes this Activity, which implements BgnSdkVodListener, to the player view.
        videoSurfaceView.init(this);

        startImageBox = (RelativeLayout)findViewById(R.id.startImageBox);
        startImage = (UrlImageView)findViewById(R.id.startImage);
        
    	movieTitleBox = (LinearLayout) findViewById(R.id.movieTitleBox);
        movieTitle    = (TextView)findViewById(R.id.movieTitle);
        subtitle    = (TextView)findViewById(R.id.subTitle);
        thumbnailBox = (LinearLayout) findViewById(R.id.thumbnailBox);
        thumbnailLayout = (RelativeLayout) findViewById(R.id.thumbnailLayout);
        thumbnailL = (RelativeLayout)findViewById(R.id.thumbnailL);
        thumbnailC = (RelativeLayout)findViewById(R.id.thumbnailC);
        thumbnailR = (RelativeLayout)findViewById(R.id.thumbnailR);
        thumbnailBackgroundL = (ImageView)findViewById(R.id.thumbnailBackgroundL);
        thumbnailBackgroundC = (ImageView)findViewById(R.id.thumbnailBackgroundC);
        thumbnailBackgroundR = (ImageView)findViewById(R.id.thumbnailBackgroundR);
        thumbnailProgressBarL = (ProgressBar)findViewById(R.id.thumbnailProgressBarL);
        thumbnailProgressBarC = (ProgressBar)findViewById(R.id.thumbnailProgressBarC);
        thumbnailProgressBarR = (ProgressBar)findViewById(R.id.thumbnailProgressBarR);
        thumbmailImageL = (ThumbnailImageView)findViewById(R.id.thumbnailImageL);
        thumbmailImageC = (ThumbnailImageView)findViewById(R.id.thumbnailImageC);
        thumbmailImageR = (ThumbnailImageView)findViewById(R.id.thumbnailImageR);
        thumbnailTimeL = (TextView)findViewById(R.id.thumbnailTimeL);
        thumbnailTimeC = (TextView)findViewById(R.id.thumbnailTimeC);
        thumbnailTimeR = (TextView)findViewById(R.id.thumbnailTimeR);
        subtitleLayout = (FrameLayout)findViewById(R.id.subtitleLayout);
        subtitle = (TextView)findViewById(R.id.subTitle);
    	
        LayoutInflater layoutInf = LayoutInflater.from(this);
        
        isLock = Preference.getLockScreen() ;
 
        // No lock is set, so the layout follows the current device class and orientation. The four
        // conditions exclude each other, so exactly one overlay is inflated.
        if (isLock == false) {
            if (isSmartPhone() && isPortrait()) {
                layoutInf.inflate(R.layout.view_sp_port, parentView);
            }
            if (isSmartPhone() && !isPortrait()) {
                layoutInf.inflate(R.layout.view_sp_land, parentView);
            }
            if (!isSmartPhone() && isPortrait()) {
                layoutInf.inflate(R.layout.view_tab_port, parentView);
            }
            if (!isSmartPhone() && !isPortrait()) {
                layoutInf.inflate(R.layout.view_tab_land, parentView);
            }
        } else {
            // A lock is set. True means a portrait lock, because lockScreenOnClick stores true
            // when it locks in portrait. The layout follows the stored orientation, not the
            // current one, because the requested orientation may not have taken effect yet.
            if(Preference.getLockScreenOriantation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (isSmartPhone()) {
                    layoutInf.inflate(R.layout.view_sp_port, parentView);
                } else {
                    layoutInf.inflate(R.layout.view_tab_port, parentView);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (isSmartPhone()) {
                    layoutInf.inflate(R.layout.view_sp_land, parentView);
                } else {
                    layoutInf.inflate(R.layout.view_tab_land, parentView);
                }
            }
        }
        
        // findViews has to run before adjustLayout, which uses thumbnailBox, playerLayout and the
        // other overlay fields right away.
        findViews();
        
        adjustLayout();
    }

    /**
     * Looks up every control that lives inside the inflated overlay. It must run again after each
     * inflate, because the old references point at views that were removed from the hierarchy.
     */
    private void findViews() {
        
    	playerLayout = (LinearLayout) findViewById(R.id.playerLayout);
    	
    	menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
    	
    	playPause = (ToggleButton) findViewById(R.id.playPause);
    	lockScreen = (ToggleButton) findViewById(R.id.lockScreen);
    	
        setting = (ToggleButton) findViewById(R.id.settings);

        thumbnailSeekBar = (ThumbnailSeekBar) findViewById(R.id.seekBar);
        
        currentTime = (TextView)findViewById(R.id.currentTime);
        endTime = (TextView)findViewById(R.id.endTime);
        bandwitdhValue = (TextView)findViewById(R.id.bandwidthValue);

        bandOnOff = (ToggleTextView)findViewById(R.id.bandOnOff);

        bandOnOff1 = (ToggleTextView)findViewById(R.id.bandOnOff1);
        bandOnOff2 = (ToggleTextView)findViewById(R.id.bandOnOff2);
        bandOnOff3 = (ToggleTextView)findViewById(R.id.bandOnOff3);
        bandOnOff4 = (ToggleTextView)findViewById(R.id.bandOnOff4);
        bandOnOff5 = (ToggleTextView)findViewById(R.id.bandOnOff5);
        // Built again on each call so that the list holds the current overlay's buttons and not
        // those of the removed one.
        bands = new ArrayList<ToggleTextView>();
        bands.add(bandOnOff1);
        bands.add(bandOnOff2);
        bands.add(bandOnOff3);
        bands.add(bandOnOff4);
        bands.add(bandOnOff5);

        subtitleToggleLayout = (LinearLayout)findViewById(R.id.subtitleToggleLayout);
        subtitleOnOff = (ToggleTextView)findViewById(R.id.subtitleOnOff);

        subtitle1OnOff = (ToggleTextView)findViewById(R.id.subtitle1);
        subtitle2OnOff = (ToggleTextView)findViewById(R.id.subtitle2);
        subtitle3OnOff = (ToggleTextView)findViewById(R.id.subtitle3);
        subtitle4OnOff = (ToggleTextView)findViewById(R.id.subtitle4);
        subtitle5OnOff = (ToggleTextView)findViewById(R.id.subtitle5);
        subtitles = new ArrayList<ToggleTextView>();
        subtitles.add(subtitle1OnOff);
        subtitles.add(subtitle2OnOff);
        subtitles.add(subtitle3OnOff);
        subtitles.add(subtitle4OnOff);
        subtitles.add(subtitle5OnOff);
        
        // A new overlay starts with all panels in their default state, so the animation state goes
        // back to hidden as well.
        isAmimating = false;
        landScapeDisplayMode = 1;
    }

    /**
     * Hooks up the views and animations that live for the whole Activity, then the overlay
     * controls through setListeners, which adjustLayout calls again after each rebuild.
     */
    private void setListenersOnce() {
    	
   		parentView.setOnClickListener(this);
   		videoSurfaceView.setOnClickListener(this);
        startImage.setOnClickListener(this);
    	
    	movieOptionFadeInAnimation.setAnimationListener(this);
    	movieOptionFadeOutAnimation.setAnimationListener(this);
    	playerLayoutFadeInAnimation.setAnimationListener(this);
    	playerLayoutFadeOutAnimation.setAnimationListener(this);
    	menuLayoutFadeInAnimation.setAnimationListener(this);
    	menuLayoutFadeOutAnimation.setAnimationListener(this);
    	movieTitleBoxFadeInAnimation.setAnimationListener(this);
    	movieTitleBoxFadeOutAnimation.setAnimationListener(this);
    	
    	isAmimating = false;
    	landScapeDisplayMode = 1;
    	
    	setListeners();
    }

    /**
     * Hooks up the overlay controls, all of which call back into onClick or the seek bar
     * callbacks. It must follow every findViews call, because the new views have no listeners yet.
     */
    private void setListeners() {
    	
        try {

            Log.d(LOGTAG, "-->PlayerActivity#setListeners()");

            
            playPause.setOnClickListener(this);
            lockScreen.setOnClickListener(this);
            
            // Of the overlay controls, only the settings button is null-checked before its
            // listener is set.
            if (setting != null) {
            	setting.setOnClickListener(this);
            }
            
            thumbnailSeekBar.setOnSeekBarChangeListener(this);
            
            bandOnOff.setOnClickListener(this);
            bandOnOff1.setOnClickListener(this);
            bandOnOff2.setOnClickListener(this);
            bandOnOff3.setOnClickListener(this);
            bandOnOff4.setOnClickListener(this);
            bandOnOff5.setOnClickListener(this);
            
            subtitleOnOff.setOnClickListener(this);
            subtitle1OnOff.setOnClickListener(this);
            subtitle2OnOff.setOnClickListener(this);
            subtitle3OnOff.setOnClickListener(this);
            subtitle4OnOff.setOnClickListener(this);
            subtitle5OnOff.setOnClickListener(this);
            
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#setListeners()");
        }
    }

    /**
     * Loads the fade resources once per Activity. Each panel gets its own fade-in and fade-out
     * instance, even though they share the same two resources.
     */
    private void setAnimationsOnce() {
    	
    	movieOptionFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	movieOptionFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    	playerLayoutFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	playerLayoutFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    	menuLayoutFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	menuLayoutFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    	movieTitleBoxFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    	movieTitleBoxFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    /**
     * Called instead of recreating the Activity for the configuration changes it handles itself.
     * The surface is refitted to the new screen size first, and then the overlay is replaced with
     * the variant for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	try {
            Log.d(LOGTAG, "-->PlayerActivity#onConfigurationChanged()");

            super.onConfigurationChanged(newConfig);
            
            adjustSurfaceView();
            adjustLayout();
    	} finally {
            Log.d(LOGTAG, "<--PlayerActivity#onConfigurationChanged()");
    	}
    }

    
    
    
    /**
     * Keeps the screen awake while the player is in the foreground. The flag is cleared again in
     * onPause.
     */
    @Override
    protected void onResume() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#onResume()");

            super.onResume();
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            // A non-zero playPos means onPause saved a position. An enabled view that is not
            // playing just resumes, and playPos is cleared. A disabled view is restarted from the
            // saved position through foregroundStart.
            if(playPos != 0 && videoSurfaceView != null) {
                if(videoSurfaceView.isEnabled()) {
                    if(!videoSurfaceView.isPlaying()) {
                        videoSurfaceView.resume();
                        playPos = 0;
                    }
                } else {
                    videoSurfaceView.foregroundStart(playPos);
                }
            }

        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#onResume()");
        }
    }

    /**
     * Pauses playback and remembers where it stopped, so that onResume can continue from there.
     */
    @Override
    protected void onPause() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#onPause()");

            super.onPause();
            
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
            	videoSurfaceView.pause();
            }
            if (videoSurfaceView != null) {
                // The position is read even if the player was not playing, so an already-paused
                // video also restores to its position.
                playPos = videoSurfaceView.getCurrentPosition();
                Log.d(LOGTAG, String.format("playPos:【%d】", playPos));
            }
            
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#onPause()");
        }
    }

    
    /**
     * Replaces the overlay with the variant for the current orientation and device class, then
     * restores every control's state from the Activity's fields. onConfigurationChanged runs it on
     * each rotation, and findViewOnce runs it at startup.
     */
    @SuppressWarnings("deprecation")
	private void adjustLayout() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#adjustLayout()");
        	// progressBar is taken out first so that it does not shift the child indexes. The
        	// overlay root is then expected to be child 5 of parentView, both for the removal and,
        	// after inflate appends the new one, for getChildAt(5).
        	parentView.removeView(progressBar);
        	parentView.removeViewAt(5);
        	
    		LayoutInflater layoutInf = LayoutInflater.from(this);
            if (isSmartPhone() && isPortrait()) {
            	Log.d(LOGTAG, "isSmartPhone() && isPortrait()");
                // In portrait the overlay is anchored below the video box, so the controls sit
                // under the picture instead of on top of it. The landscape variants add no such
                // rule.
                layoutInf.inflate(R.layout.view_sp_port, parentView);
                RelativeLayout l = (RelativeLayout)parentView.getChildAt(5);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)l.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.videoSurfaceViewBox);
                l.setLayoutParams(lp);
                // The thumbnail box margins come from a separate dimension for each of the four
                // variants, so the preview lines up with that variant's seek bar.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
                lp2.topMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_topmargin_sp_port);
                lp2.leftMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_leftmargin_sp_port);
                thumbnailBox.setLayoutParams(lp2);
            }
            if(isSmartPhone() && !isPortrait()){
            	Log.d(LOGTAG, "isSmartPhone() && !isPortrait()");
                layoutInf.inflate(R.layout.view_sp_land, parentView);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
                lp2.topMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_topmargin_sp_land);
                lp2.leftMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_leftmargin_sp_land);
                thumbnailBox.setLayoutParams(lp2);
            }
            if (!isSmartPhone() && isPortrait()) {
            	Log.d(LOGTAG, "!isSmartPhone() && isPortrait()");
                layoutInf.inflate(R.layout.view_tab_port, parentView);
                RelativeLayout l = (RelativeLayout)parentView.getChildAt(5);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)l.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.videoSurfaceViewBox);
                l.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
                lp2.topMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_topmargin_tab_port);
                lp2.leftMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_leftmargin_tab_port);
                thumbnailBox.setLayoutParams(lp2);
            }
            if (!isSmartPhone() && !isPortrait()) {
            	Log.d(LOGTAG, "!isSmartPhone() && !isPortrait()");
                layoutInf.inflate(R.layout.view_tab_land, parentView);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) thumbnailBox.getLayoutParams();
                lp2.topMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_topmargin_tab_land);
                lp2.leftMargin = (int)getResources().getDimension(R.dimen.player_seek_thumbnailbox_leftmargin_tab_land);
                thumbnailBox.setLayoutParams(lp2);
        }
            // progressBar goes back in as the last child, so it is drawn above the new overlay.
            parentView.addView(progressBar);
            // Order matters: the new views must be found and given listeners before the init
            // methods set their state from isPlaying, the lock preference, the response,
            // activeBandWidth and activeSubtitle.
            findViews();
            setListeners();
            initPlayPause();
            initLockScreen();
            initMovieTitle();
            initBandInfo();
            initSubtitle();
            initAnimationFlags();
            
           // While the player reports its key as not enabled, the bitrate buttons and seek bar on
           // the new overlay start disabled, matching what blockPlayer(true) would set.
           if(videoSurfaceView != null && ! videoSurfaceView.isKeyEnable()) {
                bandOnOff.setEnabled(false);
                for (ToggleTextView v : bands) {
                    v.setEnabled(false);
                }
                
                thumbnailSeekBar.setEnabled(false);
            }
            if(movieTitleBox.getVisibility() == View.VISIBLE) {
            movieTitleBoxFadeOut();
        }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#adjustLayout()");
        }
    }
    
    /**
     * Play/pause is selected when the player is playing, which is the same convention that
     * movieDidResume and movieDidPause use.
     */
    private void initPlayPause() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#initPlayPause()");
            
            if (videoSurfaceView != null && playPause != null) {
            	if(videoSurfaceView.isPlaying()) {
                    playPause.setSelected(true);
                } else {
                    playPause.setSelected(false);
                }
            }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#initPlayPause()");
        }
    }
        
    private void initLockScreen() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#initLockScreen()");
        	lockScreen.setSelected(Preference.getLockScreen());
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#initLockScreen()");
        }
    }
    
    /**
     * Joins the series title and subtitle with a space and passes the result through
     * Html.fromHtml, so HTML entities and tags in the response come out as plain text in the
     * label.
     */
    private void initMovieTitle() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#initMovieTitle()");
            if(initVodResponse != null) {
                String ttlhtml = String.format("%s %s",initVodResponse.getSeriesTitle(),initVodResponse.getSubTitle());
                Spanned ttl = Html.fromHtml(ttlhtml);
                movieTitle.setText(ttl.toString());
            }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#initMovieTitle()");
        }
    }

    /**
     * Returns the full physical display size, including areas used by system bars, from KitKat on.
     * Older versions fall back to the deprecated Display width and height.
     */
    @SuppressLint("NewApi")
	private Point getRealSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        Point real = new Point(0,0);
    
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(real);
        }else {
            real = new Point(display.getWidth(), display.getHeight());
        }
        
        return real;
    }
    
    /**
     * Fits the video into the screen while keeping its aspect ratio, and centres it with equal
     * margins. For a 640x480 video on a 1920x1080 screen, w=3.0 and h=2.25, so resizep=2.25,
     * giving a 1440x1080 surface with marginw=240 and marginh=0.
     */
    private void adjustSurfaceView() {
        try { 
            Log.d(LOGTAG, "-->PlayerActivity#adjustSurfaceView()");
            Point point = getRealSize();
            
            int screenw = point.x;
            int screenh = point.y;
            
            double w = ((double)screenw / width);
            double h = ((double)screenh / height);
            double resizep = Math.min(w, h);
            
            int rw = (int)(width * resizep);
            int rh = (int)(height * resizep);
            int marginw = (screenw - rw) / 2;
            int marginh = (screenh - rh) / 2;
        	if (videoSurfaceView != null) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
                p.width = rw;
                p.height = rh;
                p.leftMargin = marginw;
                p.rightMargin = marginw;

                // Vertical margins are written only in landscape. In portrait the video box keeps
                // the top and bottom margins it already has.
                if (!isPortrait()) {
                    p.topMargin = marginh;
                    p.bottomMargin = marginh;
                }
                videoSurfaceView.setLayoutParams(p);
            }
            // The poster box gets the same size and margins as the surface, so the start image
            // covers exactly the video area.
            if (startImage != null) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) startImageBox.getLayoutParams();
                p.width = rw;
                p.height = rh;
                p.leftMargin = marginw;
                p.rightMargin = marginw;

                if (!isPortrait()) {
                    p.topMargin = marginh;
                    p.bottomMargin = marginh;
                }
                startImageBox.setLayoutParams(p);
        }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#adjustSurfaceView()");
        }
    }

    /**
     * Cancels every pending auto-hide so that a Runnable posted for the old overlay cannot fade
     * panels of the new one, and resets the landscape state to hidden.
     */
    private void initAnimationFlags() {
        try
        {
            Log.d(LOGTAG, "-->PlayerActivity#initAnimationFlags()");
            handler.removeCallbacks(movieOptionFadeOutRunnable);
        	handler.removeCallbacks(playerLayoutFadeOutRunnable);
        	handler.removeCallbacks(menuLayoutFadeOutRunnable);
        	handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            isAmimating = false;
            landScapeDisplayMode = 1;
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#initAnimationFlags()");
        }
    }

    /**
     * True disables the bitrate, caption, seek, play and lock controls and shows the spinner.
     * False undoes all of that. A visible spinner also makes onClick ignore every tap.
     */
    private void blockPlayer(boolean doBlock){
        try {
            Log.d(LOGTAG, "-->PlayerActivity#blockPlayer()");
            bandOnOff.setEnabled(!doBlock);
            for(ToggleTextView tv : bands) {
            	tv.setEnabled(!doBlock);
            }
            thumbnailSeekBar.setEnabled(!doBlock);

            if(subtitleOnOff != null) {
            	subtitleOnOff.setEnabled(!doBlock);
            }
            if(subtitles != null) {
                for(ToggleTextView tv : subtitles) {
                	tv.setEnabled(!doBlock);
                }
            }
            playPause.setEnabled(!doBlock);
            lockScreen.setEnabled(!doBlock);

            // The spinner is shown while blocked and hidden with GONE otherwise.
            // movieDidPlayBegin, movieDidSeekComplete and showStartImage also hide it on their
            // own.
            progressBar.setVisibility(doBlock ? View.VISIBLE : View.GONE);
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#blockPlayer()");
        }
    }
   
    /**
     * Reads the current configuration, so during a rotation it already reports the new
     * orientation.
     */
    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    /**
     * Devices older than Honeycomb always count as phones. Otherwise the small and normal
     * screen-size buckets count as phones, and large and xlarge count as tablets.
     */
    public boolean isSmartPhone() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    
    
    
    /**
     * Rebuilds the bitrate buttons from the response and reselects the active one. All five
     * buttons are first hidden and given the tag 0, so unused buttons can never match a non-zero
     * activeBandWidth.
     */
    private void initBandInfo() {
        bandOnOff.setSelected(false);
        for(ToggleTextView tv : bands){
        	tv.setVisibility(View.GONE);
            tv.setSelected(false);
            tv.setTag(new Integer(0));
        }
        if (initVodResponse != null && initVodResponse.getBands() != null
                && initVodResponse.getBands().size() > 0) {
            // At most five bands are shown. The tag is the Integer looked up from entry i of
            // getBandsValue, keyed by the band's own label, and bandClick later passes that tag to
            // the player.
            for (int i = 0; i < initVodResponse.getBands().size() && i < bands.size(); i++) {
            	ToggleTextView tv = bands.get(i);
                tv.setText(initVodResponse.getBands().get(i));
                tv.setVisibility(View.VISIBLE);
                tv.setTag(initVodResponse.getBandsValue().get(i).get(initVodResponse.getBands().get(i)));
            }
        }
        // Zero selects the automatic button. Otherwise the band whose tag equals activeBandWidth
        // is selected, so a choice made before a rotation survives the overlay rebuild.
        if(activeBandWidth == 0 ) {
        	bandOnOff.setSelected(true);
        } else {
            for(ToggleTextView tv : bands){
                Integer bandwidth = (Integer)tv.getTag();
            	if(activeBandWidth.intValue() == bandwidth.intValue()) {
                	tv.setSelected(true);
                }
            }
        }
    }

    /**
     * Shows the caption row only when the response lists captions. Buttons get the label of entry
     * i and, as their tag, the language code mapped from that label. The button whose code equals
     * activeSubtitle is selected.
     */
    private void initSubtitle() {
        if (initVodResponse != null && initVodResponse.getCaptions() != null
                && initVodResponse.getCaptions().size() > 0) {
        	subtitleToggleLayout.setVisibility(View.VISIBLE);
            // No active caption means the off button is selected.
            if (TextUtils.isEmpty(activeSubtitle)) {
            	subtitleOnOff.setSelected(true);
            }
            for(ToggleTextView t : subtitles){
            	t.setVisibility(View.GONE);
            	t.setSelected(false);
            }
            for (int i = 0; i < initVodResponse.getCaptions().size() && i < subtitles.size(); i++) {
            	ToggleTextView tv = subtitles.get(i);
                tv.setText(initVodResponse.getCaptions().get(i));
                tv.setVisibility(View.VISIBLE);
                String lang = initVodResponse.getCaptionLang().get(i).get(initVodResponse.getCaptions().get(i));
                tv.setTag(lang);
                if(lang.equals(activeSubtitle)) {
                	tv.setSelected(true);
            }
            }
        } else {
        	subtitleToggleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape overlay state machine. A value of 1 means a tap on the video, 2 means the settings
     * button, and 3 means a tap inside the menu. Case 1 moves 1→2→1 and leaves 3 for 2. Case 2
     * moves 2→3 and 3→2. Case 3 only restarts the 5-second hide timers while the menu is open.
     * Calls that arrive while isAmimating is set are dropped.
     */
    private void dispatchAnimation(int where) {
        if (!isAmimating) {
            switch (where) {
            case 1:
                if (landScapeDisplayMode == 1) {
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    landScapeDisplayMode = 2;
                    
                } else if (landScapeDisplayMode == 2) {
                    isAmimating = true;
                    playerLayoutFadeOut();
                    movieTitleBoxFadeOut();
                    landScapeDisplayMode = 1;
                    
                } else if (landScapeDisplayMode == 3) {
                    isAmimating = true;
                    menuLayoutFadeOut();
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    landScapeDisplayMode = 2;
                }
                break;

            case 2:
                if (landScapeDisplayMode == 2) {
                    isAmimating = true;
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    menuLayoutFadeIn();
                    landScapeDisplayMode = 3;
                    
                } else if (landScapeDisplayMode == 3) {
                    isAmimating = true;
                    menuLayoutFadeOut();
                    playerLayoutFadeIn();
                    movieTitleBoxFadeIn();
                    landScapeDisplayMode = 2;
                }
                break;

            // This case starts no fade and does not set isAmimating. It only pushes the auto-hide
            // back to a full ANIMATION_DELAY_TIME after each menu interaction.
            case 3:
                if (landScapeDisplayMode == 3) {
                    handler.removeCallbacks(playerLayoutFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                    handler.removeCallbacks(menuLayoutFadeOutRunnable);

                    handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                    handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                }
                break;
            }
        }
    }

    /**
     * Portrait show path. The player bar, menu and title all fade in together with one shared
     * animation. When it ends, onAnimationEnd schedules the portrait auto-hide.
     */
    private void movieOptionFadeIn() {
        if (!isAmimating) {
            isAmimating = true;

            if (isPortrait()) {
            	
            	playerLayout.setVisibility(View.VISIBLE);
                playerLayout.startAnimation(movieOptionFadeInAnimation);
                
                menuLayout.setVisibility(View.VISIBLE);
                menuLayout.startAnimation(movieOptionFadeInAnimation);

                movieTitleBox.setVisibility(View.VISIBLE);
                movieTitleBox.startAnimation(movieOptionFadeInAnimation);
            }
        }
    }


    /**
     * Portrait hide path. Views stay visible while they fade, and onAnimationEnd sets them to GONE
     * 100 ms after the fade-out ends. The thumbnail popup fades with them.
     */
    private void movieOptionFadeOut() {
        if (!isAmimating) {
            isAmimating = true;
            if (isPortrait()) {
            	
            	playerLayout.setVisibility(View.VISIBLE);
                playerLayout.startAnimation(movieOptionFadeOutAnimation);
                
                menuLayout.setVisibility(View.VISIBLE);
                menuLayout.startAnimation(movieOptionFadeOutAnimation);

                movieTitleBox.setVisibility(View.VISIBLE);
                movieTitleBox.startAnimation(movieOptionFadeOutAnimation);
                
                thumbnailLayout.startAnimation(movieOptionFadeOutAnimation);
            }
        }
    }

    /**
     * Acts only while the bar is hidden. Any pending fade-out is cancelled first, so that it
     * cannot start in the middle of this fade-in. The title box fades in with the bar.
     */
    private void playerLayoutFadeIn() {
    	if(playerLayout.getVisibility() != View.VISIBLE) {
        	handler.removeCallbacks(playerLayoutFadeOutRunnable);
        	playerLayout.setVisibility(View.VISIBLE);
        	playerLayout.startAnimation(playerLayoutFadeInAnimation);
        	
        	movieTitleBox.setVisibility(View.VISIBLE);
        	movieTitleBox.startAnimation(playerLayoutFadeInAnimation);
    	}
    }

    /**
     * Visibility is left as it is here. onAnimationEnd sets the bar and the thumbnail popup to
     * GONE and returns the landscape state to 1.
     */
    private void playerLayoutFadeOut() {
    	if(playerLayout.getVisibility() == View.VISIBLE) {
        	playerLayout.startAnimation(playerLayoutFadeOutAnimation);
        	
        	movieTitleBox.startAnimation(playerLayoutFadeOutAnimation);
        	
        	thumbnailLayout.startAnimation(playerLayoutFadeOutAnimation);
        	
    	}
    }

    /**
     * Opens the menu and schedules its own fade-out as well, so the menu closes after
     * ANIMATION_DELAY_TIME even without further input.
     */
    private void menuLayoutFadeIn() {
    	if(menuLayout.getVisibility() != View.VISIBLE) {
        	handler.removeCallbacks(menuLayoutFadeOutRunnable);
        	menuLayout.setVisibility(View.VISIBLE);
        	menuLayout.startAnimation(menuLayoutFadeInAnimation);
        	handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
    	}
    }

    /**
     * The menu is hidden with GONE 100 ms after this fade ends, in onAnimationEnd.
     */
    private void menuLayoutFadeOut() {
    	if(menuLayout.getVisibility() == View.VISIBLE) {
        	menuLayout.startAnimation(menuLayoutFadeOutAnimation);
    	}
    }

    private void movieTitleBoxFadeIn() {
    	if(movieTitleBox.getVisibility() != View.VISIBLE) {
        	movieTitleBox.setVisibility(View.VISIBLE);
        	movieTitleBox.startAnimation(movieTitleBoxFadeInAnimation);
    	}
    }

    /**
     * Visibility is set to GONE only in onAnimationEnd, and in landscape only, 100 ms after the
     * fade.
     */
    private void movieTitleBoxFadeOut() {
    	if(movieTitleBox.getVisibility() == View.VISIBLE) {
        	movieTitleBox.setVisibility(View.VISIBLE);
        	movieTitleBox.startAnimation(movieTitleBoxFadeOutAnimation);
    	}
    }


	/**
	 * Called once the player's surface exists. Extras that are missing from the Intent arrive at
	 * initVod as null. The outcome comes back through initVodComplete.
	 */
	@Override
	public void onBgnSdkReady(SurfaceHolder surfaceHolder) {
        final Intent intent = getIntent();
        final String initParamS = intent.getStringExtra(INTENT_PARAM_S);
        final String initParamA = intent.getStringExtra(INTENT_PARAM_A);
        final String initParamD = intent.getStringExtra(INTENT_PARAM_D);
        final String initParamE = intent.getStringExtra(INTENT_PARAM_E);
        final String vwhstryApiKey = intent.getStringExtra(INTENT_PARAM_VWHSTRYAPIKEY);
		videoSurfaceView.initVod(initParamS, initParamA, initParamD, initParamE, vwhstryApiKey);
	}

	/**
	 * The response is stored before the three init calls, because they read it from the field.
	 */
	@Override
	public void initVodComplete(InitVodResponse initVodResponse) {
		this.initVodResponse = initVodResponse;
		initMovieTitle();
		initBandInfo();
		initSubtitle();

        // With autoplay, playback starts at once (possibly after the resume prompt). Without it,
        // the poster is shown, and a tap on it calls playMovie.
        boolean autoPlayFlag = initVodResponse.getAutoPlayFlag();
        if (autoPlayFlag) {
        	playMovie();
        } else {
        	showStartImage();
        }
	}
	
    /**
     * A positive getPlayerSec is treated as a saved resume point. A non-cancelable dialog asks
     * whether to continue: yes calls beginMovie(playerSec, 0), and no starts from 0. The spinner
     * stays up until movieDidPlayBegin.
     */
    private void playMovie() {
    	
        int playerSec = initVodResponse.getPlayerSec();
        if (playerSec > 0) {
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setVisibility(View.VISIBLE);
                    videoSurfaceView.beginMovie(playerSec, 0);
                    selectDialog = null;
                }
            };

            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setVisibility(View.VISIBLE);
                    videoSurfaceView.beginMovie(0, 0);
                    selectDialog = null;
                }
            };

            // The dialog is created only when the slot is empty and is reused otherwise. The
            // message and both buttons are set again each time, so a reused dialog gets fresh
            // listeners.
            if (selectDialog == null) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.continue_title);


                builder.setCancelable(false);
                selectDialog = builder.create();
            }
            selectDialog.setMessage(getString(R.string.continue_message));
            // setButton and setButton2 are the deprecated names for the positive and negative
            // buttons.
            selectDialog.setButton(getText(R.string.dialog_button_yes), yesListener);
            selectDialog.setButton2(getText(R.string.dialog_button_no), noListener);
            selectDialog.show();

        } else {
        	progressBar.setVisibility(View.VISIBLE);
            videoSurfaceView.beginMovie(0, 0);
        }
    }

	/**
	 * Shows the poster for the video and hides the spinner. Playback waits for a tap on
	 * startImage, which onClick sends to playMovie.
	 */
	private void showStartImage() {
		startImage.setUrlImage(initVodResponse.getPreImageUrl().toString());
		startImageBox.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Sets up the time labels for the mode the player reports. Mode -1 shows placeholder times and
	 * hides the seek bar. Mode 0 shows elapsed and total time and makes the seek bar seekable.
	 * Mode 1 labels the stream Live and hides the seek bar.
	 */
	@Override
	public void movieDidReadyToPlay(int durationMsec) {
		if (videoSurfaceView != null) {
			
			switch(videoSurfaceView.getHLSMode()) {
			
			case -1:
				currentTime.setText("-:--:--");
				endTime.setText("-:--:--");
				
				thumbnailSeekBar.setVisibility(View.GONE);
				
				break;
			case 0:
				int cur = videoSurfaceView.getCurrentPosition();
				int end = videoSurfaceView.getDuration();
				
		    	currentTime.setText(convertTimeString(0));
				endTime.setText(convertTimeString(durationMsec));
				
				thumbnailSeekBar.setVisibility(View.VISIBLE);
				
				thumbnailSeekBar.setMax(end);
				
				// The seek bar's range is set in every case, but its thumb is moved only when the
				// user is not dragging it.
				if(!trackingFlg) {
					thumbnailSeekBar.setProgress(cur);
				}
				break;
			case 1:

				currentTime.setText("");
				endTime.setText("Live");
				
				thumbnailSeekBar.setVisibility(View.GONE);
				
				break;
			}
			
	    }
	}
	
	/**
	 * Truncates to whole seconds. Under one hour the result is MM:SS, otherwise H:MM:SS. For
	 * example, 3725000 ms gives 3725 s, hour 1, so the result is 1:02:05. 59999 ms gives 59 s, so
	 * the result is 00:59.
	 */
	private String convertTimeString(int msec) {
		String cv;
		int sec = msec / MILLISECOND;

		int hour = sec / DECIMAL_60 / DECIMAL_60;

		if (hour == 0) {
			cv = String.format("%02d:%02d", (sec / DECIMAL_60) % DECIMAL_60, sec % DECIMAL_60);
		}
		else {
			cv = String.format("%d:%02d:%02d", sec / DECIMAL_60 / DECIMAL_60, (sec / DECIMAL_60) % DECIMAL_60, sec % DECIMAL_60);
		
		}
	
		return cv;
		
    }

	/**
	 * The first frame has started, so the loading spinner from beginMovie goes away and the button
	 * shows the playing state.
	 */
	@Override
	public void movieDidPlayBegin() {
		progressBar.setVisibility(View.GONE);
		playPause.setSelected(true);
	}

	/**
	 * When playback ends, the player is closed and the Activity finishes.
	 */
	@Override
	public void movieDidPlayEnd() {
	videoSurfaceView.close();
        finish();
	}

    /**
     * Called for every position update. The time labels and the seek range are refreshed each
     * time, and the thumb moves only while no drag is in progress. The bitrate label shows the
     * player's current video bitrate followed by the band_width string.
     */
    @Override
    public void movieDidChangePos(int positionMsec) {
    	        
        currentTime.setText(convertTimeString(positionMsec));
        endTime.setText(convertTimeString(videoSurfaceView.getDuration()));
        
		if(!trackingFlg) {
			thumbnailSeekBar.setProgress(positionMsec);
		}
		thumbnailSeekBar.setMax(videoSurfaceView.getDuration());
		
		String bandwidth = String.format("%d %s", videoSurfaceView.getVideoBitRate(), getString(R.string.band_width));
		bandwitdhValue.setText(bandwidth);
	}

	/**
	 * Play/pause is synced from the player's side after a resume or a pause, which confirms the
	 * state that playPauseOnClick toggled ahead of time.
	 */
	@Override
	public void movieDidResume() {
		playPause.setSelected(true);
	}

	@Override
	public void movieDidPause() {
		playPause.setSelected(false);
	}

	/**
	 * The seek has landed, so the spinner that onStopTrackingTouch raised through blockPlayer is
	 * hidden. The thumb is moved unconditionally because the drag has already ended.
	 */
	@Override
	public void movieDidSeekComplete(int positionMsec) {
		progressBar.setVisibility(View.GONE);

        currentTime.setText(convertTimeString(positionMsec));
        endTime.setText(convertTimeString(videoSurfaceView.getDuration()));

		thumbnailSeekBar.setProgress(positionMsec);
		thumbnailSeekBar.setMax(videoSurfaceView.getDuration());
	}

	/**
	 * Thumbnails exist: full-size preview frames are shown, with spinners while the images load.
	 */
	@Override
	public void thumbnailDidFound() {
        thumbnailBackgroundL.setImageResource(R.drawable.thumbnail_l);
        thumbnailBackgroundC.setImageResource(R.drawable.thumbnail_c);
        thumbnailBackgroundR.setImageResource(R.drawable.thumbnail_r);

        thumbnailProgressBarL.setVisibility(View.VISIBLE);
        thumbnailProgressBarC.setVisibility(View.VISIBLE);
        thumbnailProgressBarR.setVisibility(View.VISIBLE);
	}

	/**
	 * No thumbnails exist: the small frames are shown and there are no spinners.
	 */
	@Override
	public void thumbnailDidNotFound() {
        thumbnailBackgroundL.setImageResource(R.drawable.thumbnail_mini_l);
        thumbnailBackgroundC.setImageResource(R.drawable.thumbnail_mini_c);
        thumbnailBackgroundR.setImageResource(R.drawable.thumbnail_mini_r);

        thumbnailProgressBarL.setVisibility(View.GONE);
        thumbnailProgressBarC.setVisibility(View.GONE);
        thumbnailProgressBarR.setVisibility(View.GONE);
	}

	/**
	 * Some thumbnails are missing: the full-size frames are kept, but the spinners are hidden.
	 */
	@Override
	public void thumbnailDidNotFoundPartOf() {
        thumbnailBackgroundL.setImageResource(R.drawable.thumbnail_l);
        thumbnailBackgroundC.setImageResource(R.drawable.thumbnail_c);
        thumbnailBackgroundR.setImageResource(R.drawable.thumbnail_r);

        thumbnailProgressBarL.setVisibility(View.GONE);
        thumbnailProgressBarC.setVisibility(View.GONE);
        thumbnailProgressBarR.setVisibility(View.GONE);
	}

	/**
	 * The caption text comes from the player while captions are on. captionShouldHide and any
	 * caption change hide the layout again.
	 */
	@Override
	public void captionShouldShow(String caption) {
		subtitle.setText(caption);
		subtitleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void captionShouldHide() {
		subtitleLayout.setVisibility(View.GONE);
	}

	/**
	 * The reason is written only to the log. The user sees a generic message in a dialog whose OK
	 * button closes the player.
	 */
	@Override
	public void playerDidError(String reason) {
        Log.e(LOGTAG, String.format("playerDidError:%s", reason));
        String message = getString(R.string.error_message_unknown) ;
		showErrorDialog(message);
	}

	/**
	 * The count from the player is put into the error_message_cause_putvl format string.
	 */
	@Override
	public void playerDidStopByPutvlError(int count) {
        Log.e(LOGTAG, String.format("playerDidStopByPutvlError:%d", count));
        String message = String.format(getString(R.string.error_message_cause_putvl), count);
		showErrorDialog(message);
	}
	

    /**
     * Buffering percentage is ignored.
     */
    @Override
    public void onBufferingUpdate(PacPlayer pacPlayer, int percent) {
    }

    /**
     * Returns false for every info event.
     */
    @Override
    public boolean onInfo(PacPlayer pacPlayer, int what, int extra) {
        return false;
    }

    /**
     * Work is posted to the Handler created on the UI thread, so blockPlayer touches views on that
     * thread whatever thread calls this.
     */
    @Override
    public void onKeyEnable(PacPlayer pacPlayer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                blockPlayer(false);
            }
        });
    }

    /**
     * Locks the controls and shows the spinner until onKeyEnable unlocks them.
     */
    @Override
    public void onKeyDisable(PacPlayer pacPlayer) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                blockPlayer(true);
            }
        });
    }
    

    /**
     * Keeps the size for later refits and refits the surface and poster box to the new aspect
     * ratio now.
     */
    @Override
    public void onVideoSizeChanged(PacPlayer pacPlayer, int newWidth,
            int newHeight) {
        width = newWidth;
        height = newHeight;
        adjustSurfaceView();
    }

    
    

    /**
     * In landscape, any fade cancels the pending auto-hides so that they do not stack on a running
     * fade. The settings button's selected state follows the menu: it is selected when the menu
     * fades in and cleared when it fades out.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if(!isPortrait()){
            handler.removeCallbacks(playerLayoutFadeOutRunnable);
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            handler.removeCallbacks(menuLayoutFadeOutRunnable);
            if (animation == menuLayoutFadeInAnimation) {
            	setting.setSelected(true);
            }
            if (animation == menuLayoutFadeOutAnimation) {
            	setting.setSelected(false);
            }
        }
    }
    
    /**
     * Every finished fade clears isAmimating, which lets the next tap through. The rest depends on
     * orientation, because portrait uses the shared movieOption fades while landscape uses one
     * animation per panel.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        isAmimating = false;
    
        if (isPortrait()) {
            
            // In portrait, a finished fade-in starts the auto-hide countdown for the whole overlay
            // and the title.
            if (animation == movieOptionFadeInAnimation) {
                handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
            if (animation == movieOptionFadeOutAnimation) {
                // Panels are set to GONE 100 ms after the fade-out, so they stop taking taps once
                // the fade is over.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerLayout.setVisibility(View.GONE);
                        movieTitleBox.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.GONE);
                        thumbnailLayout.setVisibility(View.GONE);
                    }
                }, 100);
            }
        }
            
        if (!isPortrait()) {

            // In landscape, the bar's fade-in starts all three auto-hide timers.
            if (animation == playerLayoutFadeInAnimation) {
                handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
            
            // The bar is hidden at once and the state goes back to 1, even when the fade-out came
            // from an auto-hide Runnable and not from dispatchAnimation.
            if (animation == playerLayoutFadeOutAnimation) {
            	playerLayout.setVisibility(View.GONE);
                thumbnailLayout.setVisibility(View.GONE);
                landScapeDisplayMode = 1;
            }
            
            if (animation == movieTitleBoxFadeOutAnimation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	movieTitleBox.setVisibility(View.GONE);            
                    }
                }, 100);	
            }
            
            // Opening the menu restarts all three auto-hide timers, so everything closes together
            // after ANIMATION_DELAY_TIME.
            if(animation == menuLayoutFadeInAnimation){
                handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
            
            if(animation == menuLayoutFadeOutAnimation) {
            	handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	menuLayout.setVisibility(View.GONE);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    /**
     * The auto-hide Runnables are fields, so the same instance is both posted and removed.
     * removeCallbacks cancels by reference, and a fresh instance could not be cancelled later.
     */
    private Runnable movieOptionFadeOutRunnable = new Runnable(){
        @Override
        public void run() {
            movieOptionFadeOut();
        }
    };

    private Runnable playerLayoutFadeOutRunnable = new Runnable(){
        @Override
        public void run() {
        	playerLayoutFadeOut();
        }
    };
    
    private Runnable menuLayoutFadeOutRunnable = new Runnable(){
        @Override
        public void run() {
            menuLayoutFadeOut();
        }
    };
    
    private Runnable movieTitleBoxFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            movieTitleBoxFadeOut();
        }
    };


    

    /**
     * In portrait, any tap first cancels the pending auto-hide. While the spinner is visible every
     * tap is dropped. Overlay buttons act only when their panel is visible and otherwise count as
     * a tap on the video, which shows the overlay.
     */
    @Override
    public void onClick(View v) {
        if (isPortrait()) {
        handler.removeCallbacks(movieOptionFadeOutRunnable);
        handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
        	if (v == parentView || v == videoSurfaceView) {
                onVideoSurfaceViewClick();
            
            } else if (v == startImage) {
                // The first tap on the poster starts playback and removes it. After that, taps on
                // it toggle the overlay.
                if(startImageBox.getVisibility() == View.VISIBLE) {
                    playMovie();
                    playPause.setSelected(true);
                    startImageBox.setVisibility(View.GONE);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == playPause) {
                if (playerLayout.getVisibility() == View.VISIBLE) {
                    playPauseOnClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == lockScreen) {
                if (playerLayout.getVisibility() == View.VISIBLE) {
                    lockScreenOnClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == setting) {
                settingOnClick(v);
            } else if (v == subtitleOnOff) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    subtitleOnOffClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == subtitle1OnOff || v == subtitle2OnOff
                    || v == subtitle3OnOff || v == subtitle4OnOff
                    || v == subtitle5OnOff) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    subtitleClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == bandOnOff) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    bandOnOffClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            } else if (v == bandOnOff1 || v == bandOnOff2 || v == bandOnOff3 || v == bandOnOff4 || v == bandOnOff5) {
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    bandClick(v);
                } else {
                    onVideoSurfaceViewClick();
                }
            }
        }
    }

    /**
     * In portrait this toggles the whole overlay. The two checks cannot both run, because
     * movieOptionFadeIn sets isAmimating, which fails the second check. In landscape the tap goes
     * through the state machine as where 1.
     */
    private void onVideoSurfaceViewClick() {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#onVideoSurfaceViewClick()");
        	if (isPortrait()) {
        		if(playerLayout.getVisibility() != View.VISIBLE
        			&& isAmimating == false) {
                	movieOptionFadeIn();
                }
        		
                if (playerLayout.getVisibility() == View.VISIBLE
            		&& isAmimating == false) {
                	handler.removeCallbacks(movieOptionFadeOutRunnable);
                    handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
                	movieOptionFadeOut();
                }
        	} else {
        		dispatchAnimation(1);
        	}
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#onVideoSurfaceViewClick()");
        }
    }
    
    /**
     * Hides the poster, then flips the button and drives the player from its new state: deselected
     * pauses and selected resumes. In portrait the auto-hide countdown restarts afterwards.
     */
    private void playPauseOnClick(View v) {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#playPauseOnClick()");
            
            startImageBox.setVisibility(View.GONE);
            
            if (isPortrait()) {
                handler.removeCallbacks(movieOptionFadeOutRunnable);
                handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
        	}
            
            // 先に切り替え、プレイヤーからの通知(movieDidPause/movieDidResume)がその状態を確定する
            playPause.toggle();
            if (!playPause.getSelected()) {
            	videoSurfaceView.pause();
            } else {
            	videoSurfaceView.resume();
            }
            
            if (isPortrait()) {
            	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#playPauseOnClick()");
        }
    }

    /**
     * Reads the button before toggling it, so selected means the screen is locked now. Unlocking
     * returns orientation control to the system. Locking pins the current orientation and stores
     * it (true for portrait), and findViewOnce reads that value on the next creation.
     */
    private void lockScreenOnClick(View v) {
        try {
            Log.d(LOGTAG, "-->PlayerActivity#lockScreenOnClick()");
            if (lockScreen.getSelected()) {
                Preference.setLockScreen(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                Preference.setLockScreen(true);
                if(isPortrait()){
                    Preference.setLockScreenOrientation(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    Preference.setLockScreenOrientation(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            lockScreen.toggle();
            
            if (isPortrait()) {
            	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
            }
        } finally {
            Log.d(LOGTAG, "<--PlayerActivity#lockScreenOnClick()");
        }
    }

    /**
     * Both orientations send the settings tap through dispatchAnimation(2).
     */
    private void settingOnClick(View v) {
    	
    	if (isPortrait()) {
    		dispatchAnimation(2);
    	} else {
    		dispatchAnimation(2);
    	}
    }

    /**
     * Acts only if captions are not already off. It clears activeSubtitle, deselects every
     * language, hides the caption text and tells the player to stop captions. The auto-hide then
     * restarts in portrait, or dispatchAnimation(3) runs in landscape.
     */
    private void subtitleOnOffClick(View v) {
    	if (isPortrait()) {
    	handler.removeCallbacks(movieOptionFadeOutRunnable);
    	handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
    	}
        if (!subtitleOnOff.getSelected()) {
        	subtitleOnOff.setSelected(true);
            activeSubtitle = null;
            for (ToggleTextView t : subtitles) {
                t.setSelected(false);
            }
            subtitleLayout.setVisibility(View.GONE);
            videoSurfaceView.disableCaption();
    	}
    	if (isPortrait()) {
    	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
    	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
    	} else {
    		dispatchAnimation(3);
    	}
    }

    /**
     * Selecting an unselected language works like a radio button: every language is cleared, this
     * one is selected and the off button is deselected. The player is switched only when the tag
     * differs from activeSubtitle. The caption text stays hidden until the next captionShouldShow.
     */
    private void subtitleClick(View v) {
    	handler.removeCallbacks(movieOptionFadeOutRunnable);
        handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
        ToggleTextView button = (ToggleTextView) v;
        if (!button.getSelected()) {
            for (ToggleTextView tb : this.subtitles) {
                tb.setSelected(false);
            }
            button.toggle();
            subtitleOnOff.setSelected(false);
            subtitleLayout.setVisibility(View.GONE);

            String langcode = (String) v.getTag();
            if (langcode != null && !langcode.equals(activeSubtitle)) {
            	activeSubtitle = langcode;
                videoSurfaceView.enableCaption(langcode);
            }
        }
        if (isPortrait()) {
            handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
        } else {
            dispatchAnimation(3);
        }
    }

    /**
     * Switches back to automatic bitrate only if it is not already active. It calls
     * setABSMode(false), resets activeBandWidth to 0 and leaves only bandOnOff selected.
     */
    private void bandOnOffClick(View v) {
    	if (isPortrait()) {
        	handler.removeCallbacks(movieOptionFadeOutRunnable);
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
    	}
        ToggleTextView t = (ToggleTextView) v;
        if (!t.getSelected()) {
        	videoSurfaceView.setABSMode(false);
            activeBandWidth = 0;
        	bandOnOff.setSelected(true);
        	for(ToggleTextView tb : bands) {
        		tb.setSelected(false);
        	}
        	t.setSelected(true);
        }
        if (isPortrait()) {
        	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
        	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
    	} else {
    		dispatchAnimation(3);
    	}
    }

    /**
     * Choosing a new band locks the controls and shows the spinner through blockPlayer(true), then
     * passes the button's Integer tag from initBandInfo to changeABRBandWidth. The value is kept
     * in activeBandWidth so the choice survives a rebuild.
     */
    private void bandClick(View v) {
    	if (isPortrait()) {
        	handler.removeCallbacks(movieOptionFadeOutRunnable);
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
        }
        ToggleTextView t = (ToggleTextView) v;
        if (!t.getSelected()) {
        	blockPlayer(true);
        	Integer bandwidth = (Integer)v.getTag();

            Log.d(LOGTAG, String.format("select bandwidth:%d" , bandwidth));

            videoSurfaceView.changeABRBandWidth(bandwidth);
            activeBandWidth = bandwidth;
        	bandOnOff.setSelected(false);
        	for(ToggleTextView tb : bands) {
        		tb.setSelected(false);
        	}
        	t.setSelected(true);
        }
        if (isPortrait()) {
        	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
        	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
        } else {
    		dispatchAnimation(3);
    	}
    }



    /**
     * Only drags by the user update the preview. The popup is moved so that its left edge sits a
     * dimension-based margin left of the thumb's left edge, and one of three frame variants is
     * chosen from the seek bar's percent.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	if(fromUser) {
    		setThumbnailWithMiliSecond(progress);
            
    		Rect thumb = thumbnailSeekBar.getSeekBarThumb().getBounds();
    		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)thumbnailLayout.getLayoutParams();
    		if(isSmartPhone()) {
                int densityMarginSize = (int)getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_sp);
                mp.leftMargin = thumb.left - densityMarginSize;
    		} else {
                int densityMarginSize = (int)getResources().getDimension(R.dimen.player_seek_thumbnail_leftmargin_tab);
                mp.leftMargin = thumb.left - densityMarginSize;
    		}
            thumbnailLayout.setLayoutParams(mp);

            double p = thumbnailSeekBar.getPercent();
            // On phones, below 5% the left-aligned frame is used, above 85% the right-aligned one,
            // and otherwise the centred one. At 90% the right frame shows. Tablets never use the
            // right frame, only left below 5% and centre otherwise.
            if(isSmartPhone()) {
                if(p < 5) {
                    thumbnailL.setVisibility(View.VISIBLE);
                    thumbnailC.setVisibility(View.GONE);
                    thumbnailR.setVisibility(View.GONE);
                } else if(p > 85){
                    thumbnailL.setVisibility(View.GONE);
                    thumbnailC.setVisibility(View.GONE);
                    thumbnailR.setVisibility(View.VISIBLE);
                }else{
                    thumbnailL.setVisibility(View.GONE);
                    thumbnailC.setVisibility(View.VISIBLE);
                    thumbnailR.setVisibility(View.GONE);
                }
            } else {
                if(p < 5) {
                    thumbnailL.setVisibility(View.VISIBLE);
                    thumbnailC.setVisibility(View.GONE);
                    thumbnailR.setVisibility(View.GONE);
                }else{
                    thumbnailL.setVisibility(View.GONE);
                    thumbnailC.setVisibility(View.VISIBLE);
                    thumbnailR.setVisibility(View.GONE);
                }
    		}

        }
    }

    /**
     * One bitmap and one time string are written to all three variants, so whichever frame
     * onProgressChanged shows is already up to date.
     */
    private void setThumbnailWithMiliSecond(int miliSecond) {
    	Bitmap bm = videoSurfaceView.getThumbnail(miliSecond);
        thumbmailImageC.setImageBitmap(bm);
        thumbmailImageL.setImageBitmap(bm);
        thumbmailImageR.setImageBitmap(bm);

        String time = convertTimeString(miliSecond);
        thumbnailTimeC.setText(time);
        thumbnailTimeL.setText(time);
        thumbnailTimeR.setText(time);
    }

    /**
     * Has effect only while the player bar is visible. A zero-length alpha 1→1 animation with
     * fillAfter resets the popup to fully opaque, cancelling any leftover fade it received from a
     * panel fade-out. Auto-hide is paused for the whole drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	if(playerLayout.getVisibility() == View.VISIBLE) {
        thumbnailLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        thumbnailLayout.startAnimation(animation);
        if (isPortrait()) {
            handler.removeCallbacks(movieOptionFadeOutRunnable);
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
        } else {
            handler.removeCallbacks(playerLayoutFadeOutRunnable);
            handler.removeCallbacks(movieTitleBoxFadeOutRunnable);
            handler.removeCallbacks(menuLayoutFadeOutRunnable);
        }
        trackingFlg = true;
    	}
    }

    /**
     * The popup always closes, but the seek and the timer restart happen only while the bar is
     * visible. The seek goes to the released progress, and the spinner stays until
     * movieDidSeekComplete. trackingFlg is cleared in every case.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        thumbnailLayout.setVisibility(View.GONE);
    	if(playerLayout.getVisibility() == View.VISIBLE) {
        	
        	if(isPortrait()) {
            	handler.postDelayed(movieOptionFadeOutRunnable, ANIMATION_DELAY_TIME);
            	handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
        	} else {
                handler.postDelayed(playerLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(movieTitleBoxFadeOutRunnable, ANIMATION_DELAY_TIME);
                handler.postDelayed(menuLayoutFadeOutRunnable, ANIMATION_DELAY_TIME);
        	}

            videoSurfaceView.seekTo(seekBar.getProgress());
            blockPlayer(true);
    	}
        trackingFlg = false;
    }
   



	/**
	 * Shows a non-cancelable message whose only button closes the player and finishes the
	 * Activity. A showing resume prompt is dismissed first and replaced by a new dialog. A null
	 * message keeps whatever message the dialog already had.
	 */
	private void showErrorDialog(String message) {
        if (selectDialog != null && selectDialog.isShowing()) {
            // 継続確認ダイアログを閉じてエラーを表示
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (selectDialog == null) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_title);
            builder.setCancelable(false);
            selectDialog = builder.create();
        }
        if (message != null) {
            selectDialog.setMessage(message);
        }

        selectDialog.setButton(getText(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	videoSurfaceView.close();
                finish();
            }
        });
        selectDialog.show();
	}
}
