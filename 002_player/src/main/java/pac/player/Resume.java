/*
 * Stores and fetches a playback resume time on an HTTP server. setResume and getResume each copy
 * their arguments into fields and start a worker thread that POSTs through doRequest up to five
 * times, stopping at a reply that is neither empty nor "error". Each call then polls every 100 ms
 * until the worker clears rflag, so both calls block the caller. Because the arguments and the
 * reply live in instance fields, calls on one instance must not overlap.
 */
package pac.player;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Class for a resume information control.
 * setResumeURL
 */
public class Resume {

	/**
	 * Set a URL for a resume information managing.
	 * @param url resumeURL
	 */
	public void setResumeURL(String url){
		resumeURL = url;
	}

	/**
	 * Save a resume information.
	 * @param userID userID
	 * @param titleName titleName
	 * @param time time
	 */
	public void setResume(String userID, String titleName, int time) {
		uID = userID;
		tName = titleName;
	 	rtime = time;
		rRet = null;
		rflag = true;
		new Thread( new Runnable() {
			@Override
			public void run() {
				for( int i=0;i<5;i++ ) {
					rRet = doRequest( "setResume", uID + File.separator + tName, rtime );
					if( rRet.length() > 0 && !rRet.equals( "error" ) ) break;
				}
				rflag = false;			
			}
		} ).start();
		while( rflag ) {
			Tool.sleep(100);
		}
	}


	/**
	 * Get a resume information.
	 * @param userID userID
	 * @param titleName titleName
	 * @return  resumetime [msec]
	 */
	public int getResume(String userID, String titleName) {
		uID = userID;
		tName = titleName;
		rRet = null;
		rflag = true;
		new Thread( new Runnable() {
			@Override
			public void run() {
				for( int i=0;i<5;i++ ) {
					rRet = doRequest( "getResume", uID + File.separator + tName, -1 );
					if( rRet.length() > 0 && !rRet.equals( "error" ) ) break;
				}
				rflag = false;			
			}
		} ).start();
		while( rflag ) {
			Tool.sleep(100);
		}
		int t = -1;
		try {
			// The reply is parsed as a double and truncated, so "1234.9" yields 1234. A reply that
			// does not parse yields -1, and a missing URL gives "-2" and so -2.
			t = (int)Double.parseDouble( rRet );
		} catch(Exception e) {
			// unparsable reply: no resume time
		}
		return t;
	}


	private String doRequest(String command,String userInfo,int resumeTime){
		URL url;
		HttpURLConnection con;
		PrintWriter out;
		BufferedReader in = null;
		String line;
		String ret = "";
		// "-2" is neither empty nor "error", so the retry loop accepts it on the first attempt.
		if( resumeURL == null ) {
			return "-2";
		}
		try {
			url = new URL( resumeURL );
			con = (HttpURLConnection)url.openConnection();
			con.setDoOutput( true );
			out = new PrintWriter( con.getOutputStream() );
			// The id is userID, the platform file separator and the title, URL-encoded as one
			// value; getResume sends time=-1.
			out.print( "cmd=" + command + "&id=" + URLEncoder.encode( userInfo, "UTF-8" ) + "&time=" + resumeTime );
			out.close();
			in = new BufferedReader( new InputStreamReader( con.getInputStream(),"UTF-8" ) );
			while( ( line = in.readLine() ) != null ) {
				ret += line;
			}
		} catch( Throwable t ) {
			ret = "error";
		} finally {
			try {
				if( in != null ) {
					in.close();
				}
			} catch( Exception e ) {
			}
			in = null;
		}
		return ret;
	}
	private void print(String message) {
	}
	private String resumeURL = null;
	private String uID = null;
	private String tName = null;
	private volatile String rRet = null;
	private volatile boolean rflag = false;
 	private int rtime = 0;
}
