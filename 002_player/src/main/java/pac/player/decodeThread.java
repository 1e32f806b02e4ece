/*
 * Decodes an H.264 stream to a Surface with two loops over one MediaCodec. Constructing an
 * instance starts a GetStream thread that runs AlMediaPlayer.DecodeThread(). Frames reach
 * SetFrameData, which puts them in a lock-guarded queue capped at 100. Starting this thread
 * configures the codec and launches Output, then copies queued frames into codec input buffers and
 * appends each one to outFrameData. Output takes decoded buffers, pairs them in order with
 * outFrameData timestamps, and holds each frame until the audio clock reaches it. DecodeStop ends
 * the input loop first, then the output loop, which releases the codec.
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

import lombok.SneakyThrows;

public class decodeThread extends Thread {
	private static final String TAG = "Decoder";
	MediaCodec codec;
	MediaCodec acodec;

	ByteBuffer[] codecInputBuffers;
	ByteBuffer[] acodecInputBuffers;
	ByteBuffer[] codecOutputBuffers;
	ByteBuffer[] acodecOutputBuffers;

	MediaCodec.BufferInfo info;
	MediaCodec.BufferInfo ainfo;

	private int StreamNo;
	long presentationTimeUs = 0;

	private Lock StreamLock;
	private volatile boolean loopDecode = false;
	private volatile boolean mDecodeRun = false;

	Output outputThread = null;
	private String mPath;
	public int mW = 0;
	public int mH = 0;
	private final int VIDEO_WIDTH = 1920;
	private final int VIDEO_HEIGHT = 1080;
	private Surface mSurface = null;
	public boolean updateTex = false;
	private boolean firstFrame = true;
	public int mSkipFrameFlag = 0;
	private int mMCodecBufCnt;
	private int mMCodecOutCnt;
	public boolean OwnFrameOutFlag = false;
	private long OwnFrameStartTime;
	private long OwnFrameEndTime;
	private Handler mHandler;
	private List<FrameData> outFrameData;

	private FrameData[] SkipBackupData = new FrameData[36];

	AlMediaPlayer mMP;
	
	public decodeThread(String Path) {
		mPath = Path;
		init();
	}

	public decodeThread(String Path, Surface surface, AlMediaPlayer mp) {
		mPath = Path;
		mSurface = surface;
		mMP = mp;
		init();
	}

	/**
	 * Besides creating the queues and the lock, init starts GetStream, so the stream thread runs
	 * from construction on, before this thread itself is started.
	 */
	@SuppressLint("NewApi")
	public void init() {
		MediaCodecInfo codecInfo;
		String[] types;

		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (codecInfo.isEncoder()) {
				types = codecInfo.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (types[j].equalsIgnoreCase("video/avc")) {

						String[] gst = codecInfo.getSupportedTypes();
						for (int k = 0; k < gst.length; k++) {
						}
						MediaCodecInfo.CodecCapabilities mccc = codecInfo
								.getCapabilitiesForType("video/avc");
						MediaCodecInfo.CodecProfileLevel[] cpl = mccc.profileLevels;
						for (int k = 0; k < cpl.length; k++) {
						}
					}
				}
			}
		}

		frameData = new ArrayList();
		outFrameData = Collections.synchronizedList(new ArrayList<FrameData>());

		for (int k = 0; k < 36; k++) {
			SkipBackupData[k] = null;
		}

		StreamLock = new ReentrantLock();
		GetStream gst = new GetStream();

		gst.setName("GetStream Video");
		gst.start();
		OwnFrameStartTime = 8589934591L;
		OwnFrameEndTime = 8589934591L;
	}

	/**
	 * Fixes the decoder at 1920x1080 video/avc and publishes that size in mW and mH. The configure
	 * loop ends only on success or when loopDecode turns false, so run must set loopDecode first
	 * or no configure is attempted.
	 */
	@SneakyThrows
	@SuppressLint("NewApi")
	public void DecodeSetup() {

		mW = VIDEO_WIDTH;
		mH = VIDEO_HEIGHT;
		MediaFormat format = MediaFormat.createVideoFormat(
				"video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);

		String mime = format.getString(MediaFormat.KEY_MIME);
		int w = format.getInteger(MediaFormat.KEY_WIDTH);
		int h = format.getInteger(MediaFormat.KEY_HEIGHT);

		format.toString();
		codec = MediaCodec.createDecoderByType(mime);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2150400);

		// retry until the surface accepts the configuration or decoding is stopped
		while (loopDecode) {
			try {
				codec.configure(format, mSurface, null, 0);
				break;
			} catch (java.lang.IllegalArgumentException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (!loopDecode) {
			// configure前に停止された
			return;
		}
		codec.start();
		codecInputBuffers = codec.getInputBuffers();
		codecOutputBuffers = codec.getOutputBuffers();
		info = new MediaCodec.BufferInfo();

		presentationTimeUs = 0;
		mMCodecBufCnt = 0;
		mMCodecOutCnt = 0;
	}

	class GetStream extends Thread {
		@Override
		public void run() {
			AlMediaPlayer.DecodeThread();
		}
	};

	private static void print(String str) {
	}

	/**
	 * DecodeSetup runs before Output exists, so Output never sees an unstarted codec; when setup
	 * is cut short, this method releases the codec itself because no Output will.
	 */
	@Override
	@SuppressLint("NewApi")
	public void run() {

		loopDecode = true;
		mDecodeRun = true;
		DecodeSetup();
		if (!loopDecode) {
			// 出力スレッドを起こす前に停止された
			codec.release();
			mDecodeRun = false;
			return;
		}

		outputThread = new Output(this);
		outputThread.setPriority(Thread.MAX_PRIORITY);
		outputThread.setName("Decode Output");
		outputThread.start();

		long timebase = 0;
		int InputBufIndex;
		boolean ownFlag = false;
		while (loopDecode) {
			InputBufIndex = codec.dequeueInputBuffer(1000000);
			if (InputBufIndex >= 0) {

				ByteBuffer dstBuf = codecInputBuffers[InputBufIndex];
				dstBuf.clear();
				FrameData data = GetFrameData();

				// GetFrameData returns null only once loopDecode is false, so this continue leads
				// straight out of the loop.
				if (data == null) {
					continue;
				}
				int sampleSize = data.size;
				dstBuf.put(data.data);
				presentationTimeUs = data.pts;
				int flg;
				// The first frame, or the next frame after OwnFrameData, gets the sync flag; later
				// frames get end of stream once AlMediaPlayer.CompleteChack(false) returns
				// nonzero.
				if (firstFrame) {
					flg = MediaCodec.BUFFER_FLAG_SYNC_FRAME;// 1
				} else {
					if( AlMediaPlayer.CompleteChack(false)!=0) {
						flg = MediaCodec.BUFFER_FLAG_END_OF_STREAM;//4
						
					}else 
						flg = 0;
				}

				codec.queueInputBuffer(InputBufIndex, 0, sampleSize,
						presentationTimeUs, flg);

				// Output takes timestamps from this list in the order frames are queued here,
				// pairing one entry with each decoded buffer.
				outFrameData.add(data);
				firstFrame = false;
			}
		}
		mDecodeRun = false;
  
	}

	/**
	 * Applies back-pressure: while 100 or more frames wait, the caller sleeps in 100 ms steps with
	 * the lock released so GetFrameData can drain the queue. Once loopDecode is false, the wait is
	 * skipped and the frame is still appended.
	 */
	public void SetFrameData(byte[] data, int size, long pts) {

		while (loopDecode) {

			StreamLock.lock();
			if (frameData.size() >= 100) {
				StreamLock.unlock();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				StreamLock.unlock();
				break;
			}
		}
		FrameData fd = new FrameData(data, size, pts);
		StreamLock.lock();
		frameData.add(fd);
		StreamLock.unlock();
	}

	/**
	 * Frames queued before the first one matching the SPS pattern stay in the queue, while that
	 * frame and the frames after it are removed. If none match, nothing is removed and delnum
	 * stays 0.
	 */
	public void ClearFrameData() {
		FrameData fd;
		StreamLock.lock();
		int delnum = 0;
		boolean flag = true;
		long sync;
		int loop = frameData.size();
		// drop queued frames up to the first one holding an SPS NAL unit (start code 00 00 01, type 7)
		for (int i = 0; i < loop; i++) {
			if (flag) {
				fd = frameData.get(i);
				sync = 0;
				for (int j = 0; j < 10; j++) {
					sync <<= 8;
					sync += fd.data[j] & 0x00ff;
					// The whole window is compared, so earlier bytes in it must be zero: data
					// starting 00 00 00 01 67 gives 0x167 after five bytes, which masks to 0x107.
					if ((sync & ~0xe0L) == 0x107) {
						flag = false;
						frameData.remove(i);
						delnum = i;
					}
				}
			} else {
				frameData.remove(delnum);
			}
		}
		// Example: 20 frames queued, the SPS frame at index 5 and mMCodecBufCnt 0 give 20 - 5 + 0
		// + 8 = 23.
		mSkipFrameFlag = loop - delnum + mMCodecBufCnt + 8;
		StreamLock.unlock();
	}

	public void OwnFrameData() {
		firstFrame = true;
	}

	/**
	 * Polls every 100 ms, releasing the lock between checks, until a frame is queued or loopDecode
	 * turns false, in which case it returns null.
	 */
	public decodeThread.FrameData GetFrameData() {
		FrameData fd = null;
		while (loopDecode) {
			StreamLock.lock();
			if (frameData.size() > 0) {
				fd = frameData.remove(0);
				StreamLock.unlock();
				break;
			} else {
				StreamLock.unlock();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return fd;
	}

	class FrameData {
		public byte[] data;
		public int size;
		public long pts;

		public FrameData(byte[] d, int s, long p) {
			data = d;
			size = s;
			pts = p;
		}
	}

	boolean OutputOwnFlag = false;
	private ArrayList<FrameData> frameData;
	long mCurrentPts;

	class Output extends Thread {

		public volatile boolean loopOut = true;
		decodeThread mDec;

		public Output(decodeThread d) {
			mDec = d;
		}

		public void init(){
			loopOut = false;
		};

		@Override
		@SuppressLint("NewApi")
		public void run() {

			loopOut = true;
			long ck;
			mCurrentPts = 0;
			long subpts = 0;

			while (loopOut) {

				int outputBufIndex = codec.dequeueOutputBuffer(info, 1000000);
				if (outputBufIndex >= 0) {

					// Runs once, on the first decoded buffer: audio starts, then the player gets
					// the output size and the display-start message.
					if (mMCodecOutCnt == 0) {
						mMCodecOutCnt++;

						AlMediaPlayer.AudioStart();

						MediaFormat outFormat = codec.getOutputFormat();
						// video size, then display start
						mMP.sendMessage(AlMediaPlayer.MEDIA_SET_VIDEO_SIZE,
								outFormat.getInteger(MediaFormat.KEY_WIDTH),
								outFormat.getInteger(MediaFormat.KEY_HEIGHT), null);
						mMP.sendMessage(AlMediaPlayer.MEDIA_DISP_START, 0, 0,
								null);
					}

					if (outFrameData.size() > 0) {
						FrameData data = outFrameData.remove(0);

						if (data != null){
							mCurrentPts = data.pts;
					}
					}
					// wait until the audio clock reaches this frame
					while (loopOut) {
						long current = AlMediaPlayer.AudioPosition();   
						// pts is in microseconds and the audio position in milliseconds; for
						// example, pts 5000000 against audio 4950 sleeps 50 ms and then checks
						// again.
						ck = mCurrentPts / 1000 -current;   

						if (ck <= 0) {
							break;
						}

						{

							try {
								Thread.sleep(ck);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							if (!loopOut) {
								break;
							}
						}

					}
					updateTex = true;
					// render to the surface when one is set
					codec.releaseOutputBuffer(outputBufIndex,(mSurface != null));
					if (outFrameData.size() == 0) {
						AlMediaPlayer.CompleteChack(true);
					}
				} else {
					AlMediaPlayer.CompleteChack(true);
				}

			}
			
			codec.release();

		}
	}

	/**
	 * Stops input first and waits at most 100 times 100 ms for run to leave its loop, then clears
	 * loopOut. Output may still spend up to a second in dequeueOutputBuffer before it exits and
	 * releases the codec.
	 */
	public void DecodeStop() {

		loopDecode = false;

		for (int i = 0; i < 100; i++) {
			if (!mDecodeRun)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		if (outputThread != null) {
			outputThread.loopOut = false;
		}
	}

	boolean dispFlag = false;

	/**
	 * Compares the last output timestamp, in ms, with AlMediaPlayer.GetPosition(): more than 66
	 * ahead returns true and more than 66 behind returns false. Inside that window, a call after a
	 * true returns false, and intTime above 31 also returns false. Example: ck 10, dispFlag false
	 * and intTime 16 return true, and an identical next call returns false.
	 */
	@SuppressLint("NewApi")
	public boolean PtsCheck(int intTime) {
		long ck;
		if (OutputOwnFlag)
			return false;
		long current = AlMediaPlayer.GetPosition(); // ms
		ck = info.presentationTimeUs / 1000 - current;
		if (ck > 66) {
			return true;
		} else if (ck < -66) {
			dispFlag = false;
			return false;
		}

		if (dispFlag) {
			dispFlag = false;
			return false;
		}

		if (intTime > 31) {
			dispFlag = false;
			return false;
		}

		dispFlag = true;

		return true;
	}

}
