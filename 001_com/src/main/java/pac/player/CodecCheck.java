/*
 * Unless Tool.isFroyo() is true, loading the class loads libcodec_jni.so from the context path and
 * then deletes the file. Check reports the native codec type and ID, but a fixed set of models
 * gets "AVCDecoder" and type 0 without any native call.
 */
package pac.player;

import android.os.Build;

import java.io.File;

public class CodecCheck {

	
	 static{
		 
			 if ( !Tool.isFroyo() ){
				File f = new File( Tool.getContextPath() + "/libcodec_jni.so" );
				System.load(Tool.getContextPath() + "/libcodec_jni.so"  );
				f.delete();
			}
	 }

	public native int CodecName();

	public native String CodecID();

	String codecId = null;
	
	public int Check(){
		// Stays 0 when Tool.isFroyo() is true or the model is on the list.
		int type = 0;
		if ( !Tool.isFroyo() ){
			if ( Build.MODEL.equals( "N-05D" ) || Build.MODEL.equals( "ISW11M" ) || 
					Build.MODEL.equals( "101K" ) || Build.MODEL.equals( "L-01D" ) || 
					Build.MODEL.equals( "L-02D" ) || Build.MODEL.equals ( "IS11LG" ) || 
					Build.MODEL.equals( "IS12M" ) || Build.MODEL.equals( "ISW11SC" )|| 
					Build.MODEL.equals( "N-06D" )
					 ){
				codecId = "AVCDecoder";
			}
			else{
				 type = CodecName();
				 codecId = CodecID();
			}
		}
		
		return type;
	}
	
	public String GetCodecID(){
		return codecId;
	}
}
