/*
 * Decodes H.264 video frames to a Surface with MediaCodec and paces their display against an audio
 * clock kept by AlMediaPlayer. Constructing the object starts a GetStream thread that runs
 * AlMediaPlayer.DecodeThread. Frames go through SetFrameData into a lock-guarded queue, and run()
 * feeds them to the decoder while also recording them in outFrameData. An Output thread, started
 * by run() after DecodeSetup, dequeues decoded buffers, reads each frame's pts from outFrameData,
 * sleeps until AlMediaPlayer.AudioPosition catches up, and then renders. loopDecode and
 * Output.loopOut stop the two loops; DecodeStop clears the first, waits for run() to finish, then
 * clears the second, and the Output thread releases the codec.
 */
package pac.player;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class decodeThread extends Thread {
  public static final String VIDEO_H264 = "video/avc"; // H.264/AVC video

  private static final String TAG = "Decoder";

  private long OwnFrameEndTime;
  private long OwnFrameStartTime;
  private int StreamNo;
  private Handler mHandler;

  public int mW = 0;
  public int mH = 0;

  private final int VIDEO_WIDTH = 1920;
  private final int VIDEO_HEIGHT = 1080;

  private Surface mSurface = null;

  public boolean updateTex = false;
  private boolean firstFrame = true;
  public int mSkipFrameFlag = 0;

  public boolean OwnFrameOutFlag = false;
  /**
   * These 36 slots are nulled in init.
   */
  private FrameData[] SkipBackupData = new FrameData[36];


  /**
   * While OutputOwnFlag is true, PtsCheck always returns false; dispFlag carries PtsCheck's state
   * from one call to the next.
   */
  boolean OutputOwnFlag = false;
  boolean dispFlag = false;

  private static void print (String msg) {
  }

  /*--------------------------------------------------------------*/
  AlMediaPlayer mMP;


  @SuppressLint("NewApi")
  public void init () {
    int count = MediaCodecList.getCodecCount ();
    for (int i = 0; i < count; i++) {
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt (i);
      if (info.isEncoder ()) {
        String ss[] = info.getSupportedTypes ();
        for (int cnt = 0; cnt < ss.length; cnt++) {
          if (ss[cnt].equalsIgnoreCase (VIDEO_H264)) {
            String gst[] = info.getSupportedTypes ();
            for (int k = 0; k < gst.length; k++) {
            }
            MediaCodecInfo.CodecCapabilities mccc = info.getCapabilitiesForType (VIDEO_H264);

            MediaCodecInfo.CodecProfileLevel[] cpl = mccc.profileLevels;
            for (int m = 0; m < cpl.length; m++) {
            }
          }
        }
      }
    }
    frameData = new ArrayList<FrameData> ();
    outFrameData = Collections.synchronizedList (new ArrayList<FrameData> ());
    for (int i = 0; i < 36; i++) {
      SkipBackupData[i] = null;
    }
    StreamLock = new ReentrantLock ();
    GetStream gst = new GetStream ();
    gst.setName ("GetStream Video");
    gst.start ();
    OwnFrameStartTime = 8589934591L;
    OwnFrameEndTime = 8589934591L;
  }

  public decodeThread (String filesrc) {
    mPath = filesrc;
    init ();
  }

  public decodeThread (String filesrc, Surface s, AlMediaPlayer mp) {
    mPath = filesrc;
    mSurface = s;
    mMP = mp;
    init ();
  }

  long presentationTimeUs = 0;
  MediaCodec codec;

  ByteBuffer[] codecInputBuffers;
  ByteBuffer[] codecOutputBuffers;

  MediaCodec acodec;
  ByteBuffer[] acodecInputBuffers;
  ByteBuffer[] acodecOutputBuffers;

  private String mPath;


  private int mMCodecBufCnt;
  private int mMCodecOutCnt;
  MediaCodec.BufferInfo info;
  MediaCodec.BufferInfo ainfo;

  private volatile boolean loopDecode = false;
  private volatile boolean mDecodeRun = false;
  Output outputThread = null;

  @SuppressLint("NewApi")
  public void DecodeSetup () {
    try {
      mW = VIDEO_WIDTH;
      mH = VIDEO_HEIGHT;

      MediaFormat format = MediaFormat.createVideoFormat ("video/avc", mW, mH);
      String mime = format.getString (MediaFormat.KEY_MIME);
      int width = format.getInteger (MediaFormat.KEY_WIDTH);
      int height = format.getInteger (MediaFormat.KEY_HEIGHT);

      format.toString ();
      codec = MediaCodec.createDecoderByType (mime);

      format.setInteger (MediaFormat.KEY_MAX_INPUT_SIZE, 2150400);
      // retry until the decoder accepts the surface or decoding is stopped
      while (loopDecode) {
        try {
          codec.configure (format, mSurface, null, 0);
          break;
        } catch (IllegalArgumentException e) {
          try {
            Thread.sleep (100);
          } catch (InterruptedException e1) {
            e1.printStackTrace ();
          }
        }
      }
      if (!loopDecode) {
        // configure前に停止された
        return;
      }
      codec.start ();

      codecInputBuffers = codec.getInputBuffers ();

      codecOutputBuffers = codec.getOutputBuffers ();

      info = new MediaCodec.BufferInfo ();
      presentationTimeUs = 0;
      mMCodecBufCnt = 0;
      mMCodecOutCnt = 0;

    } catch (Throwable t) {
      throw sneakyThrow (t);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
    throw (T) thrown;
  }

  class FrameData {
    public byte[] data = null;
    public int size = 0;
    public long pts = 0;

    public FrameData (byte[] d, int s, long p) {
      data = d;
      size = s;
      pts = p;
    }
  }

  /**
   * frameData is guarded by StreamLock. outFrameData is a synchronized list that run() appends to
   * and Output removes from, in the same order frames were queued.
   */
  private ArrayList<FrameData> frameData = null;
  private List<FrameData> outFrameData = null;
  private Lock StreamLock = null;

  class GetStream extends Thread {
    @Override
    public void run () {
      AlMediaPlayer.DecodeThread ();
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void run () {
    loopDecode = true;
    mDecodeRun = true;
    DecodeSetup ();
    if (!loopDecode) {
      // 出力スレッドを起こす前に停止された
      codec.release ();
      mDecodeRun = false;
      return;
    }
    outputThread = new Output (this);
    outputThread.setPriority (Thread.MAX_PRIORITY);
    outputThread.setName ("Decode Output");
    outputThread.start ();
    while (loopDecode) {
      int keyflag = 0;
      int inputBufIndex = codec.dequeueInputBuffer (1000000);
      if (inputBufIndex >= 0) {
        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
        int sampleSize;
        dstBuf.clear ();
        FrameData data = GetFrameData ();
        if (data != null) {
          sampleSize = data.size;
          dstBuf.put (data.data);
          presentationTimeUs = data.pts;
          if (firstFrame) {
            keyflag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
          } else {
            if (AlMediaPlayer.CompleteChack (false) != 0) {
              keyflag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }
          }
          codec.queueInputBuffer (inputBufIndex, 0, sampleSize, presentationTimeUs, keyflag);

          // Recording the frame after queueing lets Output match decoded buffers to pts in FIFO
          // order.
          outFrameData.add (data);

          if (firstFrame) {
            firstFrame = false;
          }
        }
      }
    }
    mDecodeRun = false;
  }

  /**
   * Back-pressure: while the queue holds 100 or more frames, the caller sleeps in 100 ms steps.
   * Once loopDecode is false the wait ends at once, and the frame is still appended.
   */
  public void SetFrameData (byte[] data, int size, long pts) {
    while(loopDecode) {
      StreamLock.lock ();

      if (frameData.size () >= 100) {
        StreamLock.unlock ();
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        StreamLock.unlock ();
        break;
      }
    }
    FrameData fd = new FrameData (data, size, pts);
    StreamLock.lock ();
    frameData.add (fd);
    StreamLock.unlock ();
  }

  /**
   * Scans each frame's first 10 bytes, shifting each byte into a running value and comparing it,
   * masked, with a fixed pattern; every frame needs at least 10 bytes. Example with 5 frames and a
   * match in frame 1: i=1 removes index 1, and i=2..4 remove index 1 again. Only frame 0 remains,
   * and mSkipFrameFlag = 5 - 1 + mMCodecBufCnt + 8.
   */
  public void ClearFrameData () {
    StreamLock.lock ();
    int removeNum = 0;
    boolean flag = true;
    int loop = frameData.size();
    for (int i = 0; i < loop; i++) {
      if (flag) {
        FrameData fd = frameData.get (i);
        long sync = 0;
        for (int j = 0; j < 10; j++) {
          sync <<= 8;
          sync += fd.data[j] & 0x00ff;
          if ((sync & ~0xe0L) == 0x0107L) {
            flag = false;
            frameData.remove (i);
            removeNum = i;
          }
        }
      } else {
        frameData.remove (removeNum);
      }
    }
    StreamLock.unlock ();
    mSkipFrameFlag = loop - removeNum + mMCodecBufCnt + 8;
  }

  public void OwnFrameData () {
    firstFrame = true;
  }

  /**
   * Blocks in 100 ms polls until a frame is available. It returns null only when loopDecode is
   * cleared, and run() then skips queueing.
   */
  public FrameData GetFrameData () {
    FrameData fd = null;
    while(loopDecode){
      StreamLock.lock ();
      if (frameData.size () <= 0) {
        StreamLock.unlock ();
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        fd = frameData.remove (0);
        StreamLock.unlock ();
        break;
      }
    }
    return fd;
  }

  /**
   * Waits up to 100 × 100 ms for run() to leave its loop before stopping Output. Output then
   * releases the codec after its current dequeue times out.
   */
  public void DecodeStop () {
    loopDecode = false;
    int cnt = 0;
    while (mDecodeRun && cnt < 100) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      cnt++;
    }
    if (outputThread != null) {
      outputThread.loopOut = false;
    }

  }
  long mCurrentPts;

  class Output extends Thread {
    decodeThread mDec = null;
    public volatile boolean loopOut = true;

    public Output (decodeThread dec) {
      mDec = dec;
    }

    public void init () {
      loopOut = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void run () {
      loopOut = true;
      long current = 0;
      mCurrentPts = 0;
      while (loopOut) {
        int outputBufIndex = codec.dequeueOutputBuffer (info, 1000000);
        if (outputBufIndex >= 0) {
          if (mMCodecOutCnt == 0) {
            mMCodecOutCnt ++;
            AlMediaPlayer.AudioStart();

            MediaFormat format = codec.getOutputFormat();

            mMP.sendMessage(AlMediaPlayer.MEDIA_SET_VIDEO_SIZE,
                    format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), null);
            mMP.sendMessage(AlMediaPlayer.MEDIA_DISP_START, 0, 0, null);
          }
          if (outFrameData.size() > 0) {
            FrameData data = outFrameData.remove(0);

            if (data != null) {
              mCurrentPts = data.pts;
            }
          }
          // wait until the audio clock reaches this frame's pts
          while (loopOut) {
            current = AlMediaPlayer.AudioPosition();
            long ck = (mCurrentPts / 1000) - current;
            if (ck <= 0) {
              break;
            } else {
              try {
                Thread.sleep(ck);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
          updateTex = true;
          codec.releaseOutputBuffer (outputBufIndex, mSurface != null);

          // CompleteChack(true) is called whenever no queued frame is left, and also on every
          // dequeue timeout or negative index.
          if (outFrameData.size() == 0) {
            AlMediaPlayer.CompleteChack(true);
          }
        } else {
          AlMediaPlayer.CompleteChack(true);
        }
      }
      codec.release ();
    }
  }
  @SuppressLint("NewApi")
  public boolean PtsCheck (int intTime) {
    boolean ret = false;
    if (!OutputOwnFlag) {
      long current = AlMediaPlayer.GetPosition();
      long ck = (info.presentationTimeUs/1000) - current;
      if (ck > 66) {
        ret = true;
      } else {
        if (ck < -66) {
          ret = false;
          dispFlag = false;
        } else {
          if (dispFlag) {
            ret = false;
            dispFlag = false;
          } else {
            if (intTime > 31) {
              ret = false;
              dispFlag = false;

            } else {
              ret = true;
              dispFlag = true;
            }
          }
        }
      }
    }
    return ret;
  }
}
