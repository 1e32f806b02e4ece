/*
 * Runs the native streaming server call on its own thread. setPath stores the parameters and start
 * calls AlMediaPlayer when Tool.usePacMediaPlayer() is 2, otherwise MediaPlayer. While that call
 * is in progress, end is false and the static isAlive is true; both flip when it returns. The
 * stopServer methods route to the same native class by the same mode test. setPath must run before
 * start, or the native call receives nulls and -1 values.
 */
package pac.player;

public class MiniServer extends Thread{

	/**
	 * Same as the full overload with empty master playlist data.
	 */
	public void setPath(String connectPath, String oneDayPath, String namePath,boolean ishttps,
			boolean isManual, int maxBand, int seekTime, int connectMode, int dvrflag,String fullPath) {
		setPath(connectPath, oneDayPath, namePath, ishttps, isManual, maxBand, seekTime, connectMode, dvrflag, fullPath, "");
	}

	/**
	 * namePath is stored only. ishttps and Tool.isOmap3000() reach only the MediaPlayer call, and
	 * plData reaches only the AlMediaPlayer call.
	 */
	public void setPath(String connectPath, String oneDayPath, String namePath,boolean ishttps,boolean isManual,int maxBand,int seekTime,int connectMode,int dvrflag,String fullPath, String plData ) {
		this.connectPath=connectPath;
		this.oneDayPath=oneDayPath;
		this.namePath=namePath;
		this.ishttps = ishttps;
		this.isManual = isManual;
		this.maxBand = maxBand;
		this.seektime = seekTime;
		this.connectMode = connectMode;
		this.dvrflag = dvrflag;
		this.fullPath = fullPath;
		this.masterPlayListData = plData;
	}

	public void run(){
		end =false;
		isAlive = true;
		int ver = Tool.usePacMediaPlayer();
		if (ver == 2){
			AlMediaPlayer.startServer(connectPath, oneDayPath, isManual, maxBand, seektime, connectMode, dvrflag, fullPath, masterPlayListData);
		}
		else {
			MediaPlayer.startServer(connectPath, oneDayPath, ishttps, isManual, Tool.isOmap3000(), maxBand, seektime, connectMode, dvrflag, fullPath);
		}
		isAlive = false;
		end=true;
	}

	/**
	 * True only after run has finished; it is also false before the thread starts.
	 */
	public boolean ckThread(){
		return end;
	}

	public void stopServer(){
		int ver = Tool.usePacMediaPlayer();
		if (ver == 2){
			AlMediaPlayer.stopServer();
		}
		else {
			MediaPlayer.stopServer();
		}
	}

	public void stopServer2(){
		int ver = Tool.usePacMediaPlayer();
		if (ver == 2){
			AlMediaPlayer.stopServer2();
		}
		else {
			MediaPlayer.stopServer2();
		}
	}

	/**
	 * Static form of stopServer, for callers that hold no instance.
	 */
	public static void stopServer3(){
		int ver = Tool.usePacMediaPlayer();
		if (ver == 2){
			AlMediaPlayer.stopServer();
		}
		else {
			MediaPlayer.stopServer();
		}
	}

	private String connectPath=null, oneDayPath=null, namePath=null, fullPath=null;

	volatile boolean end=false;
	private boolean ishttps=false;
	private boolean isManual=false;
	private int maxBand = -1;
	private int seektime = -1;
	private int connectMode = -1;
	private int dvrflag = -1;
	private String masterPlayListData = "";
	/**
	 * Static, so it is shared by every instance and reflects whichever run last started or
	 * finished.
	 */
	public static volatile boolean isAlive = false;
}
