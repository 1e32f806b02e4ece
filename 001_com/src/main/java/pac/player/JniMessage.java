/*
 * Bridges native player code and Java. Static entry points take a JniMessage from native code and
 * forward subtitle or language data to its instance methods, which wrap the data in
 * android.os.Message objects. The public methods call private native methods, passing audio or
 * subtitle ids, a playback time, or this object itself.
 */
package pac.player;

import android.os.Message;

import java.io.IOException;

public class JniMessage {
	public static boolean sIsBunny = false;
	public int mWh;
	public int mXy;
	
	/**
	 * The static form lets native code reach the instance method; obj must be non-null or a
	 * NullPointerException results.
	 */
	public static void subtitleFromNative(JniMessage obj, int width,int position,byte[] text) throws IOException{
		obj.subtitleFromNative(width,position,text);
	}
	
	public void subtitleFromNative(int width,int position,byte[] text) throws IOException{
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = width;
		msg.arg2 = position;
		msg.obj = text;
		
		return;
	}

	
	public static void messageFromNative(JniMessage obj, int what,byte[] text) throws IOException{
		obj.messageFromNative(what,text);
	}
	private void messageFromNative(int what,byte[] text) throws IOException{
		String audio = "";
		String subTitle = "";
		Message msg = null;
		try{
			String infos = new String(text, "UTF-8");
			if(sIsBunny){
				infos = infos.replaceAll("a英語,a日本語", "aオリジナル,aミュージック");
			}
			// Example: "aX,sY,aZ" yields audio "X,Z" and subtitle "Y"; entries starting with
			// neither letter are dropped, and any exception, such as one from decoding, is
			// swallowed.
			String[] dataInfo = infos.split(",");
				
			for(int i = 0;i < dataInfo.length;i++){
				if(dataInfo[i].startsWith("a")){
					if(audio.length() != 0){
						audio += ",";
					}
					audio += dataInfo[i].substring(1);
				}else if(dataInfo[i].startsWith("s")){
					if(subTitle.length() != 0){
						subTitle += ",";
					}
					subTitle += dataInfo[i].substring(1);
				}
			}
			
			String[] info = {audio,subTitle};
			msg = new Message();
			msg.what = 4;
			msg.obj = info;
		}catch(Exception e){
		}
		return;
	}


	public void setAudioId(int id){
		msSetAudioId(id);
	}
	
	public void setSubtitleId(int id){
		msSetSubtitleId(id);
	}
	
	private native void msSetAudioId(int id);
	private native void msSetSubtitleId(int id);
	
	public int getSubtitle(long now){
		return getSubtitleText(now,this);
	}
	
	private native int getSubtitleText(long now,JniMessage obj);
	public int getLangList(){
		return getLangList(this);
	}
	private native int getLangList(JniMessage obj);
	
	public void clearSubtitle(){
		msClearSubtitle();
	}
	
	private native void msClearSubtitle();

	
}
