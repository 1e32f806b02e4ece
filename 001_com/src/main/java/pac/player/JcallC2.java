/*
 * Copies a native library file from a library folder to a destination, passing each chunk of up to
 * 64 KB through a native routine together with the dFile2 key bytes and writing the buffer as the
 * routine leaves it. getTestByte2 chooses the file and the routine from encflag, isCodec,
 * Tool.usePacMediaPlayer and device checks; getTestByte3 chooses between two fixed names by mode.
 * The native methods are usable only after the static initializer has loaded "aesjni". One shared
 * object comes from getInstance, and print discards all diagnostics.
 */
package pac.player;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class JcallC2 {
	/**
	 * Created lazily by getInstance without synchronization, so two threads calling it at the same
	 * moment could each build an object.
	 */
	private static JcallC2 instance = null;
	// placeholder key bytes
	byte dFile1[] = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00};

	// placeholder key bytes
	byte dFile2[] = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00};

	/**
	 * Read only by the encflag path of getTestByte2 through getFileName, so callers must set it
	 * before that call; an id outside 0 to 8 makes that call copy nothing.
	 */
	public static int encID = 0;

	public native int a(byte[] b, byte[] mkey, int size);

	public native int b(byte[] b, byte[] mkey, int size);

	public native int c(byte[] b, int size);

	public native int d();

	public native int e(byte[] device, int objectcheck, int mode, int perms);

	static {
		System.loadLibrary("aesjni");
	}

	private void print(String s) {
	}

	public JcallC2() {

	}

	public static JcallC2 getInstance() {
		if (instance == null) {
			instance = new JcallC2();
		}
		return instance;
	}

	/**
	 * Returns true on success and also on every case that copies nothing; false only when opening,
	 * reading or writing throws.
	 */
	public boolean getTestByte2(String filesPath, String libPath,
			boolean encflag, boolean isCodec) {

		print("getTestByte2 start " + "libPath :: " + libPath + ", encflag ::"
				+ encflag);
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		boolean fbtTrue2 = false;

		if (encflag == true) {

            // With encflag and isCodec both true nothing is opened, so the method reports success
            // at once.
            if (isCodec == true) {

                if (fbtTrue2 == true) {
                    fbtTrue2 = false;
                    try {
                        bin.close();
                    } catch (Exception ee) {
                    }
                }

                if (fbtTrue2 == true) {
                    fbtTrue2 = false;
                    try {
                        bout.close();
                    } catch (Exception ee) {
                    }
                }
                return true;
            }

			String fileName = getFileName(encID);
			// unknown library id: nothing to copy
			if (fileName.length() == 0) {
				return true;
			}

			try {
				bin = new BufferedInputStream(new FileInputStream(libPath
						+ "/" + fileName));
				// getSDcard already ends with a separator, so the file lands in a download folder
				// under the external storage root, which must exist or the open throws.
				bout = new BufferedOutputStream(new FileOutputStream(
						getSDcard() + "download/" + fileName));
                int inputlen2 = 0;
				byte[] buffer = new byte[64 * 1024];
				byte[] dFile2_2 = dFile2;
                boolean blox = true;
                // The loop stops on the first read that returns 0 or less; for example a 150,000
                // byte file may read as 65,536, 65,536 and 18,928 bytes before -1 ends it.
                while (blox== true) {
                    inputlen2 = bin.read(buffer);
                    if (inputlen2 > 0) {
                        if (encflag == true) {
                            // Only inputlen2 bytes are passed and written, so stale bytes from a
                            // longer earlier read never reach the output.
                            a(buffer, dFile2_2, inputlen2);
                        } else {
                            b(buffer, dFile2_2, inputlen2);
                        }

                        bout.write(buffer, 0, inputlen2);

                    }else{
                        blox=false;
                        break;
                    }

                } // while

			} catch (Exception e) {
				print("getTestByte2 Exception e ::" + e);
				try {
					if (bin != null)
						bin.close();
					if (bout != null)
						bout.close();
				} catch (Exception ex) {
				}
				return false;
			} finally {
				// Runs after both the normal path and the catch, so the streams are closed even
				// when false is returned.
				try {
					if (bin != null)
						bin.close();
					if (bout != null)
						bout.close();
				} catch (Exception ex) {
				}
			}

			print("getTestByte2 end ::");
			return true;
		} else { // decode

            try {
				// The default name used by the final else branch unless Tool.isSoftware4 swaps it.
				String finalLibnameStr = "libnative-media-jni.so";
				int usePacPlayer= Tool.usePacMediaPlayer();
				// Value 0 is the only case that copies a file when isCodec is true; values 1, 100
				// and any other value return true for a codec request without copying.
				if(usePacPlayer==0){
					if(isCodec==true) {
						bin = new BufferedInputStream(new FileInputStream(libPath+ "/libcodec_jni.so"));
						bout = new BufferedOutputStream(new FileOutputStream( filesPath + "/libcodec_jni.so"));
					}else {

                        if (Tool.isFroyo()) {

                            bin = new BufferedInputStream(new FileInputStream(libPath + "/libpacmedia_froyo_jni.so"));
                            bout = new BufferedOutputStream(new FileOutputStream(filesPath + "/libpacmedia_froyo_jni.so"));

                        } else {
                            CodecCheck ac = new CodecCheck();
                            // A result of 1 or 2 selects one of the two omap libraries; any other
                            // result falls back to libpacmedia_jni.so.
                            int usePacOmap = ac.Check();
                            if (usePacOmap == 1) {
                                bin = new BufferedInputStream(new FileInputStream(libPath + "/libpacomap3_jni.so"));
                                bout = new BufferedOutputStream(new FileOutputStream(filesPath + "/libpacomap3_jni.so"));
                            } else if (usePacOmap == 2) {
                                bin = new BufferedInputStream(new FileInputStream(libPath + "/libpacomap4_jni.so"));
                                bout = new BufferedOutputStream(new FileOutputStream(filesPath + "/libpacomap4_jni.so"));
                            } else {
                                bin = new BufferedInputStream(new FileInputStream(libPath + "/libpacmedia_jni.so"));
                                bout = new BufferedOutputStream(new FileOutputStream(filesPath + "/libpacmedia_jni.so"));
                            }
                        }
                    }
				}else if(usePacPlayer==1){
					if(isCodec==true) {
						return true;
					}

					bin = new BufferedInputStream(new FileInputStream(libPath+ "/libpacserver_jni.so"));
					bout = new BufferedOutputStream(new FileOutputStream( filesPath + "/libpacserver_jni.so"));
				}else if(usePacPlayer==100){
					if(isCodec==true) {
						return true;
					}

					bin = new BufferedInputStream(new FileInputStream(libPath+ "/libpacnex_jni.so"));
					bout = new BufferedOutputStream(new FileOutputStream( filesPath + "/libpacnex_jni.so"));
				}else{
					if(isCodec==true) {
						return true;
					}

					if(Tool.isSoftware4()==true) {
						finalLibnameStr = "libffmpeg-static-1.1.git.so";
					}

					bin = new BufferedInputStream(new FileInputStream(libPath+ "/"+finalLibnameStr));
					bout = new BufferedOutputStream(new FileOutputStream( filesPath + "/"+finalLibnameStr));
				}		
				
				byte[] buffer = new byte[64 * 1024];
				int inputlen2 = 0;
				byte[] dFile2_2 = dFile2;
				boolean blox=true;
				while (blox== true) {
					inputlen2 = bin.read(buffer);

					if (inputlen2 > 0) {
                        // Unlike the encflag branch, this path always applies b to each chunk.
                        b(buffer, dFile2_2, inputlen2);
						bout.write(buffer, 0, inputlen2);
					}else{
                        blox=false;
						break;
					}

				} // while
				

			} catch (Exception e) {
				print("getTestByte2 Exception e ::" + e);
				try {
					if (bin != null)
						bin.close();
					if (bout != null)
						bout.close();
				} catch (Exception ex) {
				}
				return false;
			} finally {
				try {
					if (bin != null)
						bin.close();
					if (bout != null)
						bout.close();
				} catch (Exception ex) {
				}
			}

			print("getTestByte2 end ::");
			return true;
		}
	}

	/**
	 * Uses the same condition for source and destination, so the copied file keeps its name: mode
	 * 0 selects the ffmpeg library and any other mode the native media library.
	 */
	public boolean getTestByte3(String filesPath, String libPath, int mode) {

        BufferedInputStream bin = null;
		BufferedOutputStream bout = null;

		try {
			bin = new BufferedInputStream((mode == 0) ? new FileInputStream(libPath + "/libffmpeg-static-1.1.git.so")
                    : new FileInputStream(libPath + "/libnative-media-jni.so"));
            bout = new BufferedOutputStream((mode == 0)  ? new FileOutputStream(filesPath+ "/libffmpeg-static-1.1.git.so")
                    : new FileOutputStream(filesPath + "/libnative-media-jni.so"));

			byte[] buffer = new byte[64 * 1024];
			boolean checkEnd=true;
			byte[] dFile2_2 = dFile2;
			while (checkEnd== true) {

				int inputlen2 = bin.read(buffer);
				if (inputlen2 > 0) {
					b(buffer, dFile2_2, inputlen2);
					bout.write(buffer, 0, inputlen2);

				}else{
					checkEnd=false;
					break;
				}
			}
		} catch (Exception e) {

			print("getTestByte2 Exception e ::" + e);
			return false;
		} finally {
			try {
				if (bin != null)
					bin.close();
				if (bout != null)
					bout.close();
			} catch (Exception ex) {
			}
		}

		print("getTestByte2 end ::");
		return true;
	}

    /**
     * Maps ids 0 to 8 to library file names; the same names appear in the decode branch of
     * getTestByte2.
     */
    private String getFileName(int encID){

		String fileName="";
		if(encID==0){
			fileName="libcodec_jni.so";
		}else  if(encID==1){
			fileName="libpacmedia_jni.so";
		}else  if(encID==2){
			fileName="libpacomap3_jni.so";
		}else  if(encID==3){
			fileName="libpacomap4_jni.so";
		}else  if(encID==4){
			fileName="libpacserver_jni.so";
		}else  if(encID==5){
			fileName="libnative-media-jni.so";
		}else  if(encID==6){
			fileName="libpacmedia_froyo_jni.so";
		}else if(encID==7){
			fileName="libpacnex_jni.so";
		}else if(encID==8){
			fileName="libffmpeg-static-1.1.git.so";
		}

		return fileName;	
	}
	
	public String getSDcard() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
				
	}

	/**
	 * Returns whatever the native d returns, with no translation.
	 */
	public int StartCheckRoot(){
		int re = 0;
		re = d();
		return re;
	} 
	private void printLoop(String tag, byte[] Buf, int len) {

		String strHex = tag + "\n";
		for (int i = 0; i < len; i++) {

			// Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff"; the last
			// two characters, "ff", are kept, while 10 gives "a" and is padded to "0a".
			String ss = Integer.toHexString((new Byte(Buf[i])).intValue());

			if (ss.length() == 1) {
				ss = "0" + ss;
			} else if (ss.length() == 8) {

				ss = ss.substring(6, 8);

			}
			strHex += " " + ss;

			// Because the modulus is len, the line break is added only after the final byte, so
			// the whole dump follows the tag on one line.
			if (((i + 1) % len) == 0) {
				strHex += "\n";
			}
		}

		print(strHex);
	}

}
