/*
 * Singleton over the native "aesjni" library that copies a bundled native library from libPath to
 * another location. Each chunk of up to 64 KB goes through native a or b with the dFile2 bytes
 * before it is written. getTestByte2 chooses the library from encID when encflag is set, writing
 * under external storage "download/". Otherwise it chooses from Tool.usePacMediaPlayer() and
 * device checks, writing to filesPath. getTestByte3 copies one of two fixed libraries.
 * StartCheckRoot returns the result of native d.
 */
package pac.player;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class JcallC2{

	static {
		System.loadLibrary("aesjni");
	}
	//native interface
	public native int a	(byte[] f1,byte[] f2,int f3);
	public native int b	(byte[] f1,byte[] f2,int f3);
	public native int c	(byte[] f1,int f2);
	public native int d();
	public native int e 	(byte [] storage, int length,int intKey,int param5);

	private static JcallC2 instance = null;
	/**
	 * Used only when encflag is set: values 0 to 8 each pick one library name, and any other value
	 * makes getTestByte2 return true without copying.
	 */
	public static int encID = 0;

	// placeholder key
	byte[] dFile1 = {0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00};

	// placeholder key
	byte[] dFile2 =  {0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00};

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	static public JcallC2 getInstance(){
		if ( instance == null){
			instance = new JcallC2(); 
		}
		return instance;
	}

	
	/**
	 * Returns false if any step throws, such as a missing source file or an unwritable target.
	 * Otherwise it returns true, including the early returns that copy nothing.
	 */
	public boolean getTestByte2(String filesPath,String libPath, boolean encflag,boolean isCodec) {
		print("getTestByte2 start libPath :: " + libPath + ", encflag ::" + encflag);
		FileInputStream fin = null;				
	    FileOutputStream fout = null;
	    BufferedInputStream  bin = null;		
	    BufferedOutputStream bout = null;
	    byte[] key = new byte[16];
		byte[] b = null;
		try {

	    	if(encflag){
	    		// With encflag and isCodec both set, nothing is copied.
	    		if(isCodec){
			    	return true;
			    }		
				String path = "";
				if (encID == 0 ){           
		    		path = "libcodec_jni.so";
				}
				else if (encID == 1){
		    		path = "libpacmedia_jni.so";
				}
				else if (encID == 2){
		    		path = "libpacomap3_jni.so";
				}
				else if (encID == 3){
		    		path = "libpacomap4_jni.so";
				}
				else if (encID == 4){
		    		path = "libpacserver_jni.so";
				}
				else if (encID == 5){
		    		path = "libnative-media-jni.so";
				}
				else if (encID == 6){
		    		path = "libpacmedia_froyo_jni.so";
				}
				else if (encID == 7){
		    		path = "libpacnex_jni.so";
				}
				else if (encID == 8){
		    		path = "libffmpeg-static-1.1.git.so";
				}
			    else {
			    	return true;
			    }		
	            fin = new FileInputStream(libPath + "/"+path);
				bin = new  BufferedInputStream(fin );
		        fout = new FileOutputStream(getSDcard() +"download/"+path);
		        bout = new BufferedOutputStream(fout);
	        }
	        else {
	        	// Player mode 0 chooses by device: the codec library when isCodec is set (the file
	        	// name CodecCheck loads from Tool.getContextPath()), the froyo build when
	        	// Tool.isFroyo(), and otherwise a build picked by CodecCheck.
	        	int ret = Tool.usePacMediaPlayer();
	    	    if ( ret == 0 ) {
    	    		if (isCodec){
    	    			fin = new FileInputStream(libPath + "/libcodec_jni.so");
    	    			bin = new  BufferedInputStream(fin );
    	    			fout = new FileOutputStream(filesPath + "/libcodec_jni.so");
    	    			bout = new BufferedOutputStream(fout);
    	    		}
	    	    	else if ( Tool.isFroyo()){
		    	        fin = new FileInputStream(libPath + "/libpacmedia_froyo_jni.so");
		    		    bin = new  BufferedInputStream(fin );
		    	        fout = new FileOutputStream(filesPath + "/libpacmedia_froyo_jni.so");
	                    bout = new BufferedOutputStream(fout);
			        }
	    	    	else {
	    	    		// Creating CodecCheck runs its static loader, which needs libcodec_jni.so
	    	    		// in Tool.getContextPath() unless Tool.isFroyo(). When filesPath is that
	    	    		// directory, an earlier call with isCodec set must have written the file.
	    	    		// Check result 1 picks the omap3 build, 2 picks omap4, and any other value
	    	    		// picks pacmedia.
	    	    		CodecCheck cc = new CodecCheck();
	    	    		int c = cc.Check();
	    	    		if ( c == 1 ) {
	    	    	        fin = new FileInputStream(libPath + "/libpacomap3_jni.so");
	    	    		    bin = new  BufferedInputStream(fin );
	    	    	        fout = new FileOutputStream(filesPath + "/libpacomap3_jni.so");
	    	                bout = new BufferedOutputStream(fout);
	    	    		}
	    	    		else if ( c == 2 ) {
	    	    	        fin = new FileInputStream(libPath + "/libpacomap4_jni.so");
	    	    		    bin = new  BufferedInputStream(fin );
	    	    	        fout = new FileOutputStream(filesPath + "/libpacomap4_jni.so");
	    	                bout = new BufferedOutputStream(fout);
	    	    		}
	    	    		else {
	    	    	        fin = new FileInputStream(libPath + "/libpacmedia_jni.so");
	    	    		    bin = new  BufferedInputStream(fin );
	    	    	        fout = new FileOutputStream(filesPath + "/libpacmedia_jni.so");
	    	                bout = new BufferedOutputStream(fout);
	    	    		}

	    	    		cc = null;

			        }
	    	    }
	    	    else if ( ret == 1 ) {
	    	    	// For modes 1, 100 and any other value, isCodec means there is nothing to
	    	    	// copy.
	    	    	if(isCodec){
	    		    	return true;
	    		    }
			        fin = new FileInputStream(libPath + "/libpacserver_jni.so");
				    bin = new  BufferedInputStream(fin );
			        fout = new FileOutputStream(filesPath + "/libpacserver_jni.so");
		            bout = new BufferedOutputStream(fout);
			    }
			    else if ( ret == 100 ) {		//pacnex
	    	    	if(isCodec){
	    		    	return true;
	    		    }					
			        fin = new FileInputStream(libPath + "/libpacnex_jni.so");
				    bin = new  BufferedInputStream(fin );
			        fout = new FileOutputStream(filesPath + "/libpacnex_jni.so");
		            bout = new BufferedOutputStream(fout);
			    }
			    else {
	    	    	if(isCodec){
	    		    	return true;
	    		    }
					// Any mode other than 0, 1 or 100 copies the ffmpeg build when
					// Tool.isSoftware4(), and otherwise native-media.
					if ( Tool.isSoftware4()){
		            	fin = new FileInputStream(libPath + "/libffmpeg-static-1.1.git.so");
		            	bin = new  BufferedInputStream(fin );
	                    fout = new FileOutputStream(filesPath + "/libffmpeg-static-1.1.git.so");
		                bout = new BufferedOutputStream(fout);
				    }
					else {
		            	fin = new FileInputStream(libPath + "/libnative-media-jni.so");
		            	bin = new  BufferedInputStream(fin );
	                    fout = new FileOutputStream(filesPath + "/libnative-media-jni.so");
		                bout = new BufferedOutputStream(fout);
				    }
			    	
			    	
			    }
	        }
 		    b = new byte[65536];
		    int len = -1;
		    boolean flag = true;
		    // Every chunk of this copy uses dFile2. Native a is used in the encflag direction and
		    // native b otherwise, each working on the buffer in place and given the byte count
		    // read.
		    key = dFile2;

	        // Ends when read returns -1 at end of stream, or 0.
	        while(flag){
		        len = bin.read(b);
		        if ( len > 0 ) {
	            	if(encflag){
	        			a(b,key,len);
	        		}
	        		else {
	        			b(b,key,len);
	        		}
		        	bout.write(b, 0, len);
		        }
		        else {
		        	flag = false;
		        }
	         }

	        }
	        catch(Exception e){
				print("getTestByte2 Exception e ::"+e);
				return false;
			}
			finally{
			   // Closing the buffered wrappers also closes fin and fout, and bout.close flushes
			   // the last buffered bytes to the file.
			   try {
					if (bin!= null) bin.close();
					if (bout!= null) bout.close();
			   }
			   catch(Exception e1) {
			   }
			}
			print("getTestByte2 end ::"+ "");

			return true;
		}


	/**
	 * Same copy loop as getTestByte2 but always through native b: mode 0 copies the ffmpeg
	 * library, and any other mode copies native-media, from libPath to filesPath.
	 */
	public boolean getTestByte3(String filesPath,String libPath, int mode) {
		FileInputStream fin = null;				
	    FileOutputStream fout = null;
	    BufferedInputStream  bin = null;		
	    BufferedOutputStream bout = null;
	    byte[] key = new byte[16];
		byte[] b = null;

		try{
	        if (mode == 0){
		        fin = new FileInputStream(libPath + "/libffmpeg-static-1.1.git.so");
			    bin = new  BufferedInputStream(fin );
		        fout = new FileOutputStream(filesPath + "/libffmpeg-static-1.1.git.so");
	            bout = new BufferedOutputStream(fout);
			}
			else {
		        fin = new FileInputStream(libPath + "/libnative-media-jni.so");
			    bin = new  BufferedInputStream(fin );
		        fout = new FileOutputStream(filesPath + "/libnative-media-jni.so");
	            bout = new BufferedOutputStream(fout);
			}
	    	b = new byte[65536];
		    int len = -1;
		    boolean flag = true;
		    key = dFile2;
	        while(flag){
		        len = bin.read(b);
		        if ( len > 0 ) {
            		b(b,key,len);
		        	bout.write(b, 0, len);
		        }
		        else {
		        	flag = false;
		        }
	         }

	        }
	        catch(Exception e){
				print("getTestByte2 Exception e ::"+e);
				return false;
			}
			finally{
			   try {
					if (bin!= null) bin.close();
					if (bout!= null) bout.close();
			   }
			   catch(Exception e1) {
			   }
			}
			print("getTestByte2 end ::"+ "");

			return true;
	}
	 
	/**
	 * Ends with a separator so that "download/" + name can be appended directly.
	 */
	public String getSDcard() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	
	public int StartCheckRoot(){
		int ret = d();
		return ret;
	}

	/**
	 * Builds a hex dump of the first i bytes. Sign extension is cut back to two digits: byte -1
	 * gives "ffffffff", which becomes "ff", and byte 5 gives "5", which becomes "05". Because cnt
	 * stays below i, the (cnt+1)%i test adds a newline only after the last byte.
	 */
	private void printLoop(String stTitle,byte[] stByte,int i){
		int cnt = 0;
		String ss = "";
		String res = stTitle + "\n";

		for (cnt = 0;cnt < i;cnt ++){
			ss = Integer.toHexString((new Byte(stByte[cnt])).intValue());
			if (ss.length() == 1){
				ss = "0" + ss;
			}
			else if (ss.length() == 8){
				ss = ss.substring(6,8);
			}
			res += " " + ss;
			if((cnt+1)%i == 0 ){
				res += "\n";
			}
		}
		print(res);
	}
	
	private void print(String message)
	{
	}
}
