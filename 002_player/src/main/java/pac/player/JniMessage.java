/*
 * Receives callbacks from native code: static entry points get the instance and forward to
 * instance methods, which turn subtitle or language data into android.os.Message objects (what 5
 * and 4). The public methods forward track selection, subtitle lookup and language-list requests
 * to native methods. getSubtitle and getLangList pass this so the native side has an object to
 * call back on.
 */
package pac.player;

import android.os.Message;

import java.io.IOException;

public class JniMessage {

    public static boolean sIsBunny = false;

	public int mWh;
	public int mXy;

	/**
	 * Static so native code can call it with the target object passed explicitly.
	 */
	public static void subtitleFromNative(JniMessage obj, int pos , int duration , byte[] data) throws IOException {
		obj.subtitleFromNative( pos, duration , data);
	}

	public void subtitleFromNative( int pos , int duration , byte[] data) throws IOException {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = pos;
		msg.arg2 = duration;
		msg.obj = data;
	}

	public static void messageFromNative(JniMessage obj, int what, byte[] data) throws IOException {
		obj.messageFromNative(what, data);
	}

	/**
	 * Splits the UTF-8 text on commas. Tokens starting with "a" go to the audio list and tokens
	 * starting with "s" go to the subtitle list, each without its prefix; any other token is
	 * dropped. E.g. "aEN,aJA,sJA,x" gives info[0] "EN,JA" and info[1] "JA". Any exception,
	 * including bad encoding, is swallowed.
	 */
	private void messageFromNative(int msg, byte[] data) throws IOException {
		try {
			String audioInfo = "";
			String subTitleInfo = "";
			String strData = new String(data, "UTF-8");

			// When the static flag is set, one fixed pair of audio labels is replaced by another
			// pair before splitting.
			if (sIsBunny)
			{
				strData = strData.replaceAll("a英語,a日本語", "aオリジナル,aミュージック");
			}

			String dataInfo[] = strData.split(",");
			for (int i = 0 ; i < dataInfo.length ; i++){
				if (dataInfo[i].startsWith("a")){
					if (audioInfo.length() != 0){
						audioInfo += ",";
					}
					audioInfo += dataInfo[i].substring(1);
				}
				else if (dataInfo[i].startsWith("s")){
					if (subTitleInfo.length() != 0){
						subTitleInfo += ",";
					}
					subTitleInfo += dataInfo[i].substring(1);

				}
			}

			String[] info = new String[2];
			info[0] = audioInfo;
			info[1] = subTitleInfo;

			Message message = new Message();
			message.what = 4;
			message.obj = info;

		}
		catch (Exception e) {
		}
	}

	public void setAudioId(int track){
		msSetAudioId(track);
	}

	public void setSubtitleId(int track){
		msSetSubtitleId(track);
	}

	public int getSubtitle(long pos){
		return this.getSubtitleText(pos, this);
	}
	public int getLangList(){
		return this.getLangList(this);
	}

	public void clearSubtitle(){
		this.msClearSubtitle();
	}


	// native interfaces
	private native void   msSetAudioId(int track);
	private native void   msSetSubtitleId(int track);
	private native int    getLangList(JniMessage obj);
	private native void   msClearSubtitle();
	private native int    getSubtitleText(long pos, JniMessage obj);


}
