/*
 * Wraps a native streaming media engine behind an API shaped like MediaPlayer: the caller sets a
 * display, calls initMediaPlayer to load the engine, sets a data source, then calls prepareAsync
 * and start. Native code reports events through postEventFromNative. These are posted to an
 * EventHandler on the constructing thread's looper, or on the main looper, where listeners are
 * called and decoder and render state is rebuilt. A static EventThread polls the engine every 200
 * ms while it is active. Every configuration hands the display's Surface to native code. With
 * Tool.isSoftware4() it also runs a Java thread that copies RGB565 frames onto the holder (SDK
 * below 23), or a decodeThread fed through SetFrameData (SDK 23 and up).
 */
package pac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AlMediaPlayer {
    /**
     * Receives every event posted by native code or by sendMessage; it is null only if no looper
     * was found at construction.
     */
    private EventHandler mEventHandler;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;
    /**
     * Shared by all instances; the poller's loop exits once this field no longer points at it, so
     * replacing or nulling it retires the old thread.
     */
    private static volatile EventThread eventThread = null;
    private static MyGLSurfaceView GlView;

    /**
     * While set, checkDiscontinuty answers -2 without asking native code; construction,
     * setDataSource(String), stop, reset, reset2 and the seekTo thread all clear it.
     */
    private static boolean RestartFlag = false;
    private SurfaceHolder mSurfaceHolder;
    public Surface mSurface;
    /**
     * runSurfaceFlag keeps the software render thread alive, while startSurfaceFlag lets it draw
     * and is raised only once a frame buffer of the right size exists.
     */
    volatile boolean runSurfaceFlag = false;
    volatile boolean startSurfaceFlag = false;
    /**
     * Both are sized on MEDIA_SET_VIDEO_SIZE: mSurfaceData holds width*height*2 bytes, two per
     * RGB565 pixel, which a bitmap of the same size receives.
     */
    Bitmap mBitmap = null;
    byte[] mSurfaceData = null;

    private int seektime = 0;
    /**
     * True during a display-seek or restart; it suppresses playCheck in EventThread, makes reset2
     * use nativeReset2 and makes seekTo disable keys.
     */
    private boolean dispSeekFlag = false;
    private Context context = null;

    /**
     * handleMessage switches on these codes, which arrive as the what argument of
     * postEventFromNative or sendMessage.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_SET_RESTART = 10;
    static final int MEDIA_DISP_START = 11;
    private static final int MEDIA_DISPSEEK_START = 13;
    private static final int MEDIA_KEY_ENABLE = 14;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    /**
     * The current decode thread; it is replaced after a seek and on restart, and set to null from
     * other threads, which is why SetFrameData reads it only once.
     */
    public static volatile decodeThread mDec = null;

    public native void GlInit(int width, int height);

    public native void DrawFrame();

    private static native void eventCheck();

    private native static void playCheck(int time);

    private native static int checkabs();

    /**
     * weak_this is handed back as the first argument of postEventFromNative, so events reach this
     * player only while it is still reachable.
     */
    public native void createEngine(Object weak_this, String model, int sdk, boolean use_mediacodec);

    public static native void setSurface(Surface surface);

    public static native boolean createStreamingMediaPlayer(String filename);

    public static native void setPlayingStreamingMediaPlayer(boolean isPlaying);

    private native static void setSurfaceData(byte[] data);

    public static native void ChengStream();

    public static native void DecodeThread();

    public native int getBufferTimePosition();

    public static native long getTotalRecvSize(int resetFlag);

    private native static int checkdiscontinuty();

    public static native int playingCheck();

    public static native void AudioStart();

    public static native int AudioPosition();

    public static native int CompleteChack(boolean Disp_Start_Flag);

    public static native int getVideoWidth();

    public static native int getVideoHeight();

    private native static int getplayerstate();

    public static native int getvideolevel();

    public static native int getvideoprofile();

    public static native int getvideobitrate();

    public native void setConnectMode(int mode);

    /**
     * Events are handled on the constructing thread if it has a Looper, otherwise on the main
     * thread, and every listener callback runs there.
     */
    public AlMediaPlayer() {
        RestartFlag = false;

        Looper looper;
        looper = Looper.myLooper();
        if (looper != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                mEventHandler = new EventHandler(this, looper);
            } else {
                mEventHandler = null;
            }
        }
    }

    /**
     * Must follow setDisplay, because the holder is dereferenced at the end; it loads one native
     * library, starts the poller, creates the engine and attaches the display surface.
     */
    public void initMediaPlayer() {
        Tool.sendLog();
        // Load the matching native library and delete the unused copies
        if (Build.VERSION.SDK_INT >= 23) {
            if (Tool.isSoftware4()) {
                System.load(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");

                // The loaded library's own file is deleted as well, but only after System.load has
                // returned.
                File f = new File(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");
                f.delete();

                File f2 = new File(Tool.getContextPath() + "/libnative-media-jni.so");
                if (f2.exists()) {
                    f2.delete();
                }
            } else {
                System.load(Tool.getContextPath() + "/libnative-media-jni.so");
                File f = new File(Tool.getContextPath() + "/libnative-media-jni.so");
                f.delete();

                File f2 = new File(Tool.getContextPath() + "/libffmpeg-static-1.1.git.so");
                if (f2.exists()) {
                    f2.delete();
                }
            }
        } else {
            if (Tool.isSoftware4()) {
                System.load(Tool.getContextPath() + "/libffmpeg-icslp.so");

                File f = new File(Tool.getContextPath() + "/libffmpeg-icslp.so");
                f.delete();

                File f2 = new File(Tool.getContextPath() + "/libicslp-jni.so");
                if (f2.exists()) {
                    f2.delete();
                }
            } else {
                System.load(Tool.getContextPath() + "/libicslp-jni.so");
                File f = new File(Tool.getContextPath() + "/libicslp-jni.so");
                f.delete();

                File f2 = new File(Tool.getContextPath() + "/libffmpeg-icslp.so");
                if (f2.exists()) {
                    f2.delete();
                }
            }
        }

        // Replaces any earlier poller, which then sees eventThread != this and exits.
        eventThread = new EventThread();
        eventThread.init();
        eventThread.start();

        // This flag is true only in the same case that later keeps mSurface and uses a
        // decodeThread: isSoftware4 on SDK 23 or newer.
        boolean use_mediacodec = false;
        if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
            use_mediacodec = true;
        }
        // For the one model compared here, a fixed string replaces Build.MANUFACTURER as the model
        // argument.
        if (Build.MODEL.equals("KYY24")) {
            createEngine(new WeakReference(this), "HTC", Build.VERSION.SDK_INT, use_mediacodec);
        } else {
            createEngine(new WeakReference(this), Build.MANUFACTURER, Build.VERSION.SDK_INT, use_mediacodec);
        }

        SurfaceHolder surface = mSurfaceHolder;

        // On SDK 23+ the Surface is only stored for decodeThread; on older SDKs the software
        // render thread is started at most once, guarded by runSurfaceFlag.
        if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
            mSurface = surface.getSurface();
        } else {
            if (Tool.isSoftware4() && !runSurfaceFlag) {
                surface.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                runSurfaceFlag = true;
                // Software rendering: copy decoded RGB565 frames onto the surface
                Thread thread = new Thread(new Runnable() {

                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        // Runs until release clears runSurfaceFlag; with a 33 ms sleep per pass it
                        // draws at most about 30 frames a second.
                        while (runSurfaceFlag) {
                            if (startSurfaceFlag) {
                                // A null buffer means no MEDIA_SET_VIDEO_SIZE has arrived yet, so
                                // it polls again after 33 ms.
                                if (mSurfaceData == null) {
                                    Tool.sleep(33);
                                    continue;
                                }

                                try {
                                    // Native code fills the array in place with the latest frame;
                                    // on failure the pass is skipped and the loop retries without
                                    // sleeping.
                                    AlMediaPlayer.setSurfaceData(mSurfaceData);
                                } catch (Exception e) {
                                    Log.e("AlMediaPlayer", "mSurfaceData error ::" + mSurfaceData.length);
                                    continue;
                                }


                                try {
                                    // The array length must equal the bitmap's byte count; both
                                    // come from the same width and height, e.g. 640x360 gives
                                    // 460,800 bytes.
                                    ByteBuffer buffer = ByteBuffer.wrap(mSurfaceData);
                                    mBitmap.copyPixelsFromBuffer(buffer);
                                } catch (Exception e) {
                                    Log.e("AlMediaPlayer", "mBitmap.copyPixelsFromBuffer error ::" + mSurfaceData.length);
                                    continue;
                                }


                                try {
                                    // The whole bitmap is scaled into the holder's current frame,
                                    // so the video size and the view size may differ.
                                    Rect src = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                    android.graphics.Rect dst = mSurfaceHolder.getSurfaceFrame();
                                    // lockCanvas can return null while the surface is not ready;
                                    // the frame is then dropped.
                                    Canvas c = mSurfaceHolder.lockCanvas(null);
                                    if (c != null) {
                                        c.drawBitmap(mBitmap, src, dst, null);
                                        mSurfaceHolder.unlockCanvasAndPost(c);
                                    }
                                } catch (Exception e) {
                                    Log.e("AlMediaPlayer", "mSurfaceHolder error ::" + e);
                                } catch (Throwable tr) {
                                    Log.e("AlMediaPlayer", "mSurfaceHolder throwble error ::" + tr);
                                }

                            } else {
                                // Drops the bitmap while drawing is paused, for example after
                                // changeABR, and checks again once a second.
                                if (mBitmap != null) mBitmap = null;
                                Tool.sleep(1000);
                                continue;
                            }
                            Tool.sleep(33);
                        }
                    }

                });
                thread.start();
            }


        }
        // Every path, software ones included, gives the display Surface to native code.
        setSurface(surface.getSurface());
        return;
    }

    /**
     * Returns what createStreamingMediaPlayer reports, and starts a new poller only if stopServer
     * had cleared the old one.
     */
    public boolean setDataSource(String path)
    {
        RestartFlag = false;
        boolean sts = createStreamingMediaPlayer(path);
        if (sts == true) {

            if (eventThread == null) {
                eventThread = new EventThread();
                eventThread.init();
                eventThread.start();
            }

            return true;
        } else {
            return false;
        }

    }

    /**
     * Works like the path variant, using the Uri's string form; it leaves RestartFlag unchanged
     * and does not use context.
     */
    public boolean setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        boolean sts = createStreamingMediaPlayer(uri.toString());
        if (sts == false) {
            return false;
        } else {

            if (eventThread == null) {
                eventThread = new EventThread();
                eventThread.init();
                eventThread.start();
            }

            return true;
        }
    }

    public void setDisplay(SurfaceHolder sh)
    {
        mSurfaceHolder = sh;
    }

    /**
     * Has no effect; the native preparation is done by prepareAsync.
     */
    public void prepare() throws IOException, IllegalStateException
    {
    }

    /**
     * Holds the wake lock and tells native code to play. On the decodeThread path it starts the
     * thread made by prepareAsync; the NEW check prevents a second start() on the same Thread,
     * which Java rejects.
     */
    public void start() throws IllegalStateException
    {
        stayAwake(true);
        setPlayingStreamingMediaPlayer(true);


        if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
            if ((mDec != null) && (mDec.getState() == Thread.State.NEW)) {
                mDec.start();
            }
        }

    }

    /**
     * Differs from pause only in also clearing RestartFlag.
     */
    public void stop()
    {
        RestartFlag = false;
        stayAwake(false);
        setPlayingStreamingMediaPlayer(false);
    }

    public final void pause()
    {
        stayAwake(false);
        setPlayingStreamingMediaPlayer(false);
    }

    /**
     * Listeners are cleared first so events still queued are ignored; clearing runSurfaceFlag lets
     * the render thread exit after its current pass.
     */
    public void release()
    {
        stayAwake(false);
        updateSurfaceScreenOn();
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        runSurfaceFlag = false;
        shutdown();
        if (mDec != null) mDec.DecodeStop();


    }

    /**
     * Stops decoding, resets and recreates the native player, then drops all pending events so
     * none from the old session reach listeners.
     */
    public void reset()
    {
        RestartFlag = false;
        stayAwake(false);
        if (mDec != null) mDec.DecodeStop();
        nativeReset();
        Recreate();
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same as reset, except that during a display-seek it calls nativeReset2 instead of
     * nativeReset.
     */
    public void reset2()
    {
        RestartFlag = false;
        stayAwake(false);
        if (mDec != null) mDec.DecodeStop();
        if (dispSeekFlag)
            nativeReset2();
        else
            nativeReset();

        Recreate();
        mEventHandler.removeCallbacksAndMessages(null);
    }

    public boolean resetCheck()
    {
        return true;
    }

    /**
     * Unlike reset it does not call Recreate, and it always returns true.
     */
    public boolean suspend()
    {
        nativeReset();
        if (mDec != null) mDec.DecodeStop();
        stayAwake(false);
        mEventHandler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * Re-acquires the wake lock only if native code reports that it is already playing.
     */
    public boolean resume()
    {
        nativeResume();
        if (isPlaying()) {
            stayAwake(true);
        }
        return true;
    }

    public final int getCurrentPosition()
    {
        return GetPosition();
    }

    /**
     * The native seek runs on a new thread, so this returns at once and that thread reads
     * seektime. During a display-seek, keys are disabled first and re-enabled later by
     * MEDIA_DISPSEEK_START or MEDIA_KEY_ENABLE.
     */
    public final void seekTo(int seek)
    {
        seektime = seek;
        if (dispSeekFlag) {
            if (mOnKeyEnableListener != null) {
                mOnKeyEnableListener.onKeyDisable(this);
            }
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The old decoder is stopped and dropped before seeking; on SDK 23+
                // MEDIA_SEEK_COMPLETE creates and starts the next one.
                if (mDec != null) {
                    mDec.DecodeStop();
                    mDec = null;
                }

                RestartFlag = false;
                SeekTo(seektime);

            }

        });
        thread.start();

    }

    public int getDuration()
    {
        return GetDuration();
    }

    public final void setAudioStreamType(int streamtype) {
    }

    public final boolean isPlaying() {
        return nativeisPlaying();
    }

    /**
     * Native preparation happens here; on the decodeThread path the thread is only created, and
     * start() runs it.
     */
    public final void prepareAsync() {
        nativePrepare();
        if (Tool.isSoftware4() && Build.VERSION.SDK_INT >= 23) {
            mDec = new decodeThread("ts", mSurface, this);
        }
    }

    /**
     * The holder is updated only when the value actually changes.
     */
    public final void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Releases and discards any previous lock, builds a new one with ON_AFTER_RELEASE added to
     * mode, and acquires it only if the old one was held. It is not reference counted, so a single
     * release frees it after any number of acquires.
     */
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | mode, MediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    private static native void miniserverStart(String myID, String AndroidID, int arrows, int manual, int bWidth, int _rate, int _con_check, int dvrflag, String header, String model, int cpu,
                                               int limit, String userAgent, String _dropurl);

    private static native void miniserverStop();

    private static native void miniserverStop2();

    private static native int gethlsmode();

    public static native void nativePrepare();

    public static native void nativeReset();

    public static native void nativeReset2();

    public static native void nativeResume();

    public native static void shutdown();

	public static native boolean nativeisPlaying();
	public         native void     nchangeABR(int next_id, int manualFlag);
	public         native void     nchangeABR2(int bandwidth, int manualFlag);
	public         native int      getNumABR();
	public         native void     getDataABR(int data[]);
	public         native int      getABSMode();
	public         native int      setABSMode(int flag);
	public         native String   getMasterPlayListData();
	public         native void     resetMasterPlayListData();

	public static native void setChangeABSFlag(int flag);

	public static native void rewindStreamingMediaPlayer();

    public static native int GetDuration();

    public static native int GetPosition();

    public static native void Recreate();

    public static native void SeekTo(int time);

    /**
     * Maps the two flags to 0/1 ints: arrows is 1 when Tool.isTegra3Arrows() holds, and manual is
     * 1 when manualFlag is set. For example, manualFlag true on such a device sends arrows=1 and
     * manual=1; the other values pass through with device data from Build and Tool.
     */
    public static void startServer(String ID, String myID, boolean manualFlag, int bWidth, int rate, int _con_check, int dvrflag, String header, String _dropurl)
    {
        if (Tool.isTegra3Arrows()) {
            if (manualFlag) {
                miniserverStart(ID, myID, 1, 1, bWidth, rate, _con_check, dvrflag, header, Build.MODEL, Tool.isIntelAndroid(), Tool.rateLimitMode(), Tool.getUserAgent(), _dropurl);
            } else {
                miniserverStart(ID, myID, 1, 0, bWidth, rate, _con_check, dvrflag, header, Build.MODEL, Tool.isIntelAndroid(), Tool.rateLimitMode(), Tool.getUserAgent(), _dropurl);
            }
        } else {
            if (manualFlag) {
                miniserverStart(ID, myID, 0, 1, bWidth, rate, _con_check, dvrflag, header, Build.MODEL, Tool.isIntelAndroid(), Tool.rateLimitMode(), Tool.getUserAgent(), _dropurl);
            } else {
                miniserverStart(ID, myID, 0, 0, bWidth, rate, _con_check, dvrflag, header, Build.MODEL, Tool.isIntelAndroid(), Tool.rateLimitMode(), Tool.getUserAgent(), _dropurl);
            }
        }
    }

    /**
     * init() ends the poller's loop directly, and nulling the field ends it too; the next
     * setDataSource starts a fresh one.
     */
    public static void stopServer()
    {
        miniserverStop();

        if (eventThread != null) eventThread.init();
        eventThread = null;
    }

    public static void stopServer2()
    {
        miniserverStop2();
    }

    public static int checkABS()
    {
        return checkabs();
    }

    public static int checkDiscontinuty() {
        if (RestartFlag)
            return -2;
        return checkdiscontinuty();
    }

    public static int getPlayerState() {
        return getplayerstate();
    }

    public int getHLSMode() {
        return gethlsmode();
    }

    public int getVideoProfile() {
        return getvideoprofile();
    }

    public int getVideoLevel() {
        return getvideolevel();
    }

    public int getVideoBitRate() {
        return getvideobitrate();
    }

    /**
     * Each pass sleeps 200 ms, reads the position, runs eventCheck, then calls playCheck with that
     * position only while playing, outside a display-seek and with ABS mode 0. Any exception from
     * a pass is swallowed so polling continues.
     */
    private class EventThread extends Thread {
        private volatile boolean isRun = false;

        public void init(){
            isRun = false;
        }

        @Override
        public void run(){
            isRun = true;
            // Both conditions matter: init() stops this thread directly, and assigning a new
            // thread to eventThread retires it.
            while(isRun && eventThread == this){
                try{
                    Tool.sleep(200);
                    int time = GetPosition();
                    eventCheck();

                    if (isPlaying()) {
                        if (!dispSeekFlag) {
                            if (getABSMode() == 0) {
                                playCheck(time);
                            }
                        }
                    }

                }catch(Exception e){

                }

            }
        }
    }

    /**
     * Native code returns 1 for playing; any other value counts as not playing.
     */
    public boolean isPlayingCheck(){
        if (playingCheck() == 1)
            return true;
        else
            return false;
    }

    /**
     * Stops the software render loop's drawing until the next MEDIA_SET_VIDEO_SIZE sizes new
     * buffers and raises startSurfaceFlag again.
     */
    public void changeABR(int next_id, int manualFlag)
    {
        startSurfaceFlag = false;
        nchangeABR(next_id, manualFlag);
    }

    /**
     * Same as changeABR, but the native call is nchangeABR2.
     */
    public void changeABR2(int next_id, int manualFlag)
    {
        startSurfaceFlag = false;
        nchangeABR2(next_id, manualFlag);
    }

    public int getABR_Num()
    {
        return getNumABR();
    }


    /**
     * The array has one more slot than num, and native code fills it in place.
     */
    public int[] getABR_Data(int num)
    {
        int[] data = new int[num + 1];
        getDataABR(data);
        for (int i = 0; i < data.length; i++) {

        }
        return data;
    }

    /**
     * true selects ABS mode 1 and false selects 0; the native result is returned as is.
     */
    public int setABR_Mode(boolean flg)
    {
        if (flg) {
            return setABSMode(1);
        } else {
            return setABSMode(0);
        }
    }

    public int getABR_Mode()
    {
        return getABSMode();
    }


    public void setContext(Context context)
    {
        this.context = context;


    }


    /**
     * Set only here and by MEDIA_SET_RESTART; it is cleared by MEDIA_DISPSEEK_START,
     * MEDIA_KEY_ENABLE, and by completion when a completion listener is registered.
     */
    public void setDispSeekFlag()
    {
        dispSeekFlag = true;
    }

    public boolean getDispSeekFlag()
    {
        return dispSeekFlag;
    }

    /**
     * Stored statically, so the last view set is shared by all players; the view also gets a
     * back-reference to this player.
     */
    public void setGlView(MyGLSurfaceView glview)
    {
        GlView = glview;
        GlView.setPlayer(this);
    }


    /**
     * Runs on the looper chosen in the constructor, so listener callbacks and the decoder and
     * buffer rebuilds below all happen on that thread.
     */
    private class EventHandler extends Handler {
        private AlMediaPlayer mMediaPlayer;

        public EventHandler(AlMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
            removeMessages(MEDIA_PREPARED);
            removeMessages(MEDIA_PLAYBACK_COMPLETE);
            removeMessages(MEDIA_BUFFERING_UPDATE);
            removeMessages(MEDIA_SEEK_COMPLETE);
            removeMessages(MEDIA_SET_VIDEO_SIZE);
            removeMessages(MEDIA_SET_RESTART);
            removeMessages(MEDIA_DISP_START);
            removeMessages(MEDIA_DISPSEEK_START);
            removeMessages(MEDIA_ERROR);
            removeMessages(MEDIA_INFO);
            removeMessages(MEDIA_KEY_ENABLE);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_NOP:
                    // nothing
                    break;
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                    }
                    return;

                // dispSeekFlag is cleared only when a completion listener is registered; the wake
                // lock is dropped either way.
                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                        dispSeekFlag = false;
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    stayAwake(false);
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                    }

                    // Software path below SDK 23: for 1280x720 it creates an RGB565 bitmap and
                    // 1,843,200 bytes, after which the render thread starts drawing.
                    if (Tool.isSoftware4()) {
                        if (Build.VERSION.SDK_INT < 23) {
                            mBitmap = Bitmap.createBitmap(msg.arg1, msg.arg2, Bitmap.Config.RGB_565);
                            mSurfaceData = new byte[msg.arg1 * msg.arg2 * 2];
                            startSurfaceFlag = true;
                        }
                    }

                    return;

                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                    }
                    return;

                case MEDIA_SEEK_COMPLETE:
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                    }

                    // On SDK 23+ a fresh decoder is started after every seek, replacing the one
                    // seekTo stopped.
                    if (Tool.isSoftware4()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            mDec = new decodeThread("ts", mSurface, mMediaPlayer);
                            mDec.start();
                        }
                    }
                    return;

                // If the error listener returns true, the completion callback is skipped; the wake
                // lock is released in every case.
                case MEDIA_ERROR:
                    boolean error_was_handled = false;

                    if (mOnErrorListener != null) {
                        error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    if (mOnCompletionListener != null && !error_was_handled) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    stayAwake(false);
                    return;

                case MEDIA_INFO:
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    break;
                // Restart: disables keys unless a display-seek is already active, resets native
                // playback and the decoder, and reapplies the connect mode using the context from
                // setContext. It then switches the stream, starts a new decoder on SDK 23+,
                // resumes playing and clears the ABS change flag.
                case MEDIA_SET_RESTART:
                    if (!dispSeekFlag) {
                        dispSeekFlag = true;
                        if (mOnKeyEnableListener != null) {
                            mOnKeyEnableListener.onKeyDisable(this.mMediaPlayer);
                        }
                    }
                    nativeReset();
                    if (mDec != null) {
                        mDec.DecodeStop();
                        mDec = null;
                    }

                    setConnectMode(Tool.getSelectNetworkConnect(context));

                    ChengStream();

                    if (Tool.isSoftware4()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            mDec = new decodeThread("ts", mSurface, mMediaPlayer);
                            mDec.start();
                        }
                    }
                    setPlayingStreamingMediaPlayer(true);
                    setChangeABSFlag(0);
                    break;
                case MEDIA_DISP_START:
                    if (mOnDispStartListener != null) {
                        mOnDispStartListener.onDispStart(mMediaPlayer);
                    }
                    break;
                // Both this code and MEDIA_KEY_ENABLE end a display-seek and re-enable keys.
                case MEDIA_DISPSEEK_START:
                    dispSeekFlag = false;
                    if (mOnKeyEnableListener != null) {
                        mOnKeyEnableListener.onKeyEnable(this.mMediaPlayer);
                    }
                    break;
                case MEDIA_KEY_ENABLE:
                    dispSeekFlag = false;
                    if (mOnKeyEnableListener != null) {
                        mOnKeyEnableListener.onKeyEnable(this.mMediaPlayer);
                    }
            }

        }

    }

    /**
     * Records the requested state even when there is no wake lock, so keep-screen-on still follows
     * playback.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * The screen stays on only when setScreenOnWhilePlaying(true) was called and playback is
     * holding the player awake; with no holder there is nothing to update.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Puts events into the same queue as native events; it relies on mEventHandler being non-null.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mEventHandler.sendMessage(msg);
    }

    // Called from native code to deliver player events
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        // The player may have been collected since createEngine; its events are then dropped.
        AlMediaPlayer mp = (AlMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mEventHandler == null) {
            return;
        }
        Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mp.mEventHandler.sendMessage(m);
    }

    // Called from native code to hand a frame to the decoder thread
    private static void SetFrameData(byte[] data, int size, long timestamp) {
        // Reading mDec once means a null written by another thread between the check and the call
        // cannot throw; frames that arrive with no decoder are discarded.
        decodeThread dec = mDec;
        if (dec != null) dec.SetFrameData(data, size, timestamp);
    }


    /**
     * Every listener field is read on the handler thread, and release sets them all to null.
     */
    public interface OnPreparedListener {

        void onPrepared(AlMediaPlayer mp);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    private OnPreparedListener mOnPreparedListener;

    public interface OnCompletionListener {

        void onCompletion(AlMediaPlayer mp);
    }


    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private OnCompletionListener mOnCompletionListener;

    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(AlMediaPlayer mp, int percent);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Interface definition for a callback to be invoked indicating
     * the completion of a seek operation.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the player that issued the seek operation
         */
        public void onSeekComplete(AlMediaPlayer mp);
    }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    private OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Called when MEDIA_DISP_START arrives.
     */
    public interface OnDispStartListener
    {
        public void onDispStart(AlMediaPlayer mp);
    }

    public void setOnDispStartListener(OnDispStartListener listener) {
        mOnDispStartListener = listener;
    }

    private OnDispStartListener mOnDispStartListener;


    /**
     * onKeyDisable comes from seekTo during a display-seek and from the start of a restart;
     * onKeyEnable comes from MEDIA_DISPSEEK_START and MEDIA_KEY_ENABLE.
     */
    public interface OnKeyEnableListener
    {
        public void onKeyDisable(AlMediaPlayer mp);

        public void onKeyEnable(AlMediaPlayer mp);

    }

    public void setOnKeyEnableListener(OnKeyEnableListener listener) {
        mOnKeyEnableListener = listener;
    }

    private OnKeyEnableListener mOnKeyEnableListener;


    /**
     * width and height are taken from msg.arg1 and msg.arg2 of MEDIA_SET_VIDEO_SIZE.
     */
    public interface OnVideoSizeChangedListener {

        public void onVideoSizeChanged(AlMediaPlayer mp, int width, int height);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Returning true marks the error as handled, and onCompletion is then not called.
     */
    public interface OnErrorListener {

        boolean onError(AlMediaPlayer mp, int what, int extra);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    private OnErrorListener mOnErrorListener;

    /**
     * handleMessage ignores the returned value.
     */
    public interface OnInfoListener {

        boolean onInfo(AlMediaPlayer mp, int what, int extra);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    private OnInfoListener mOnInfoListener;

}
