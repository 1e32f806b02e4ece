/*
 * Saves and reads a playback resume position on an HTTP server. setResume and getResume each start
 * a worker thread that calls doRequest up to five times until the reply is non-empty and not
 * "error". Meanwhile the caller polls the volatile rflag every 100 ms, so both calls block until
 * the worker finishes. doRequest POSTs cmd, the URL-encoded id uID/tName joined with
 * File.separator, and a time that is -1 for reads, then concatenates the reply lines. setResumeURL
 * must be called first, or every request returns "-2".
 */
package pac.player;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Resume {

	private String resumeURL = null;
	private String uID = null;
	private String tName = null;
	
	/**
	 * Written by the worker thread and read by the caller after rflag turns false.
	 */
	private volatile String rRet = null;
	
	private volatile boolean rflag = false;
	private int rtime = 0;
	
	public void setResumeURL(String resumeURL){
		this.resumeURL = resumeURL;
	}
	
	public void setResume(String uID,String tName,int timeMillis){
		
		this.uID = uID;
		this.tName = tName;
		this.rtime = timeMillis;
		
		/*==== resume情報をhttp関係処理がからむので別threadにして一旦退避 =====*/
		//一定回数分やります。
		rRet = null;
		rflag = true;
		new Thread(new Runnable(){
			public void run(){
				for(int i=0;i<5;i++){
					rRet = doRequest("setResume",uID + File.separator + tName,rtime); 
					if( rRet.length() > 0 && !rRet.equals("error") ){
						break;
					}
				}
				
				rflag = false;
			}
		}).start();
		
		while(rflag){
			Tool.sleep(100);
		}
	}
	
	public int getResume(String uID,String tName){
		
		this.uID = uID;
		this.tName = tName;
		
		/*==== resume情報をhttp関係処理がからむので別threadにして一旦退避 =====*/
		//一定回数分やります。
		rRet = null;
		rflag = true;		
		new Thread(new Runnable(){
			public void run(){
				for(int i=0;i<5;i++){
					rRet = doRequest("getResume",uID + File.separator + tName,-1); 
					if( rRet.length() > 0 && !rRet.equals("error") ){
						break;
					}
				}
				
				rflag = false;
			}
		}).start();
		
		while(rflag){
			Tool.sleep(100);
		}

		int ret = -1;
		try{
			// Truncates a decimal reply, so "1234.7" gives 1234; "-2" comes back as -2, and
			// "error" or an empty reply fails to parse and gives -1.
			ret = (int)Double.parseDouble(rRet);
		}catch(Exception e){
			ret = -1;
		}
		
		return ret;
	}
	
	private String doRequest(String cmd,String str,int rvalue){
		
		String ret = "";
		if(resumeURL == null){
			ret = "-2"; //失敗
		}else{
			try {
			    //URLオブジェクトを作成
			    URL con = new URL(resumeURL);
			    //URLに接続するためのクラスを取得
			    HttpURLConnection url = (HttpURLConnection) con.openConnection();
			 
			    //POSTでリクエストを行うように設定
			    url.setDoOutput(true);
			    
			    //リクエストにつけるパラメータ
			    PrintWriter out = new PrintWriter(url.getOutputStream());  
			    out.print("cmd=" + cmd + "&id=" + URLEncoder.encode(str, "UTF-8") + "&time=" + rvalue);   
			    out.close();
			    
			    //レスポンスを取得
			    BufferedReader input = null;
			    try{
			    	input = new BufferedReader(new InputStreamReader(url.getInputStream(),"UTF-8"));
				    String w = null;
				    while( (w = input.readLine()) != null ){
				    	ret += w;
				    }
			    }catch(Throwable e){
			    	// A failure while reading the response discards any partial text.
			    	ret = "error";
			    }finally{
			    	try{input.close();}catch(Exception e){}
			    }
			}catch(Throwable e){
				ret = "error";
			}
		}
		return ret;
	}
	/*============ヘルパ関数=============*/
	private void print(String str){
	}
	/*====================================*/

}
