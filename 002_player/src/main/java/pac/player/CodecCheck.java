/*
 * Loads the codec JNI library from Tool.getContextPath() and deletes that file right after
 * loading, unless Tool.isFroyo(). Check then returns the native CodecName result and keeps the
 * CodecID string for GetCodecID.
 */
package pac.player;

import android.os.Build;

import java.io.File;

public class CodecCheck {
	//native interface
	public native int CodecName();
	public native String CodecID();
	static {
		if ( Tool.isFroyo() == false ){
			File libhello = new File(Tool.getContextPath()+"/libcodec_jni.so");
			System.load( Tool.getContextPath()+"/libcodec_jni.so" );	//ロード後に一時ファイル削除
			libhello.delete();
		}
	}
	/**
	 * Stays null until Check runs, and also after a Check call on the isFroyo path.
	 */
	String codecId=null;

	public int Check(){
		if (Tool.isFroyo()){
			return 0;
		}
		//以下の機種はAVCDecoder固定
		if (Build.MODEL.equals("N-05D")
			|| Build.MODEL.equals("ISW11M")
			|| Build.MODEL.equals("101K")
			|| Build.MODEL.equals("L-01D")
			|| Build.MODEL.equals("L-02D")
			|| Build.MODEL.equals("IS11LG")
			|| Build.MODEL.equals("IS12M") 
			|| Build.MODEL.equals("ISW11SC") 
			|| Build.MODEL.equals("N-06D")) {
			// For a fixed list of Build.MODEL values the native query is skipped, and the ID is
			// set to "AVCDecoder" with result 0.
			codecId = "AVCDecoder";
			return 0;
			
		}
		int c = CodecName();
		codecId = CodecID();
		return c;
	}

	public String GetCodecID(){
		return codecId;
	}
}
