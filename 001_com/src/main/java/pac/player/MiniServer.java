/*
 * Runs a streaming server on its own thread, and setPath must store the connection settings before
 * start. run passes them to the static startServer of AlMediaPlayer when Tool.usePacMediaPlayer()
 * returns 2, otherwise to that of MediaPlayer, so the two backends get different subsets: only
 * MediaPlayer gets ishttps and Tool.isOmap3000(), and only AlMediaPlayer gets masterPlayListData.
 * The static isAlive and per-instance end flags report whether run is still inside startServer,
 * and the stop methods pick the backend by the same test.
 */
package pac.player;

public class MiniServer extends Thread {
	public static volatile boolean isAlive = false;
	public void run(){
		end = false;
		isAlive = true;
		if(Tool.usePacMediaPlayer()==2)
			AlMediaPlayer.startServer(connectPath,oneDayPath,isManual,maxBand,seektime,connectMode,dvrflag,fullPath,masterPlayListData);
		else
			MediaPlayer.startServer(connectPath,oneDayPath,ishttps,isManual,Tool.isOmap3000(),maxBand,seektime,connectMode,dvrflag,fullPath);
		isAlive = false;
		end = true;
	}
	
	/**
	 * ckThread returns true only after the startServer call in run has returned.
	 */
	volatile boolean end = false;
	public boolean ckThread(){return end;}
	
	private String connectPath = null;
	private String oneDayPath = null;
	private String namePath = null;
	private String fullPath = null;
	private boolean ishttps = false;
	private boolean isManual = false;
	private int maxBand = -1;
	private int seektime = -1;
	private int connectMode = -1;
	private int dvrflag = -1;
	private String masterPlayListData = "";
	
	public void setPath(String connectPath,String oneDayPath,String namePath,boolean ishttps,boolean isManual,int maxBand,int seektime,int connectMode,int dvrflag,String fullPath){
		setPath(connectPath,oneDayPath,namePath,ishttps,isManual,maxBand,seektime,connectMode,dvrflag,fullPath, "");
	}
	
	public void setPath(String connectPath,String oneDayPath,String namePath,boolean ishttps,boolean isManual,int maxBand,int seektime,int connectMode,int dvrflag,String fullPath,String masterPlayListData){
		this.connectPath = connectPath;
		this.oneDayPath = oneDayPath;
		this.namePath = namePath;
		this.ishttps = ishttps;
		this.isManual = isManual;
		this.maxBand = maxBand;
		this.seektime = seektime;
		this.connectMode = connectMode;
		this.dvrflag = dvrflag;
		this.fullPath = fullPath;
		this.masterPlayListData = masterPlayListData;
	}
	
	public void stopServer(){
		if(Tool.usePacMediaPlayer()==2)
			AlMediaPlayer.stopServer();
		else
			MediaPlayer.stopServer();
	}
	public void stopServer2(){
		if(Tool.usePacMediaPlayer()==2)
			AlMediaPlayer.stopServer2();
		else
			MediaPlayer.stopServer2();
	}
	
	public static void stopServer3(){
		if(Tool.usePacMediaPlayer()==2)
			AlMediaPlayer.stopServer();
		else
			MediaPlayer.stopServer();
	}
}
