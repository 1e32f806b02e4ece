/*
 * Fetches reqPath with an HTTP GET on its own thread and stores the body, decoded as UTF-8, for
 * getResponse. setReqestPath must be called before start, and the response is only meaningful
 * after the thread ends. The response is "" for an empty path, for any exception, or for a body
 * shorter than Content-Length.
 */
package pac.player;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

	public void setReqestPath(String reqStr){
		reqPath = reqStr;
	}

	public void run(){
		if (reqPath.length() == 0){
			return;
		}
	    response = doGetRequest();
	}

	public String getResponse(){
		return response;
	}

	//******************************
	//HTTP GETで全体を取得できた場合のみ内容を返す
	private String doGetRequest(){
		boolean ret = false;
		int fileSize = 0;
		HttpURLConnection con = null;
		BufferedInputStream inStream = null;
		ByteArrayOutputStream out = null;
		String res = "";
		try {
			URL url = new URL(reqPath);
			con = (HttpURLConnection)url.openConnection();
			con.connect();
			inStream = new BufferedInputStream(con.getInputStream());
			fileSize = con.getContentLength();
			byte[] buf = null;
			// Reads in chunks of at most 60160 bytes; e.g. a Content-Length of 100000 reads 60160
			// bytes, then up to min(39840, 60160). An unknown length of -1 makes the array
			// allocation throw, so the result is "".
			if (fileSize > 60160){
				buf = new byte[60160];
			}
			else {
				buf = new byte[fileSize];
			}
			out = new ByteArrayOutputStream();
			int len = inStream.read(buf);
			int remain = fileSize;
			while(len>0){
				out.write(buf, 0, len);
				remain -= len;
				if (remain <= 0){
					break;
				}
				len = inStream.read(buf, 0, Math.min(remain, buf.length));
				Tool.sleep(10);
			}
			// The body counts as complete only when exactly Content-Length bytes arrived. A length
			// of 0 counts too and yields "".
			if (remain == 0){
				ret = true;
			}
			res = new String(out.toByteArray(), "UTF-8");
		}
		catch(Exception e){
		}
		finally{
			if (inStream != null){
				try{
					inStream.close();
				}
				catch(Exception e){
				}
				inStream = null;
			}
			if (con != null){
				try{
					con.disconnect();
				}
				catch(Exception e){
				}
				con = null;
			}
			if (out != null){
				try{
					out.close();
				}
				catch(Exception e){
				}
				out = null;
			}
		}
		if (ret){
			return res;
		}
		else {
			return "";
		}
	}


	//Member ---------------------
	private String reqPath = "";
	private String response = "";
}
