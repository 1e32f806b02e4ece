/*
 * Static helpers for a media player. They choose decoder paths from the SDK level, model, hardware
 * and brand. They run protection checks: the ADB setting, a native root probe, authentication
 * blobs (downloaded or bundled) that are verified through JcallC2.e and date bytes, and a SHA-256
 * of the app icon. They also send device logs over HTTP, detect audio-only HLS master playlists,
 * and AES-decrypt bundled native libraries. State is shared through static fields:
 * checkAudioOnlyM3u8 sets isAudioOnly, which isSoftware4 reads; getSelectNetworkConnect sets
 * connectMode, which sendLog reports; setDD changes baseDelay, which setupEE uses; and
 * setContextPath must run before checkErrorLogSend.
 */
package pac.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Tool {
	
	/**使うPacMediaPlayerを設定する*/
	@SuppressLint("NewApi")
	public static int usePacMediaPlayer(){
		// Returns 0 below API 11 and 2 from API 11 up; the 11–13 branch yields the same 2 as the
		// fallthrough. Tamper decrypts libcodec_jni.so only when this is 0.
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion < 11){
			return 0;
		}
		if(sdkversion > 10 && sdkversion < 14){
			return 2;
		}
		
		return 2;
	}
	
	@SuppressLint("NewApi")
	public static boolean isFroyo(){
		// True only on API 8; Tamper uses it to pick the library for devices below API 11.
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion == 8){
			return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	public static boolean isSoftware(){
		// Only devices below API 11 can qualify, and the model must exactly match one of the
		// listed names (case-sensitive).
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion < 11){
			if(Build.MODEL.equals("N-05D") ||
					Build.MODEL.equals("ISW11M") ||
					Build.MODEL.equals("101K") ||
					Build.MODEL.equals("L-01D") ||
					Build.MODEL.equals("L-02D") ||
					Build.MODEL.equals("IS11LG") ||
					Build.MODEL.equals("IS12M")||
					Build.MODEL.equals("N-06D")||
					Build.MODEL.equals("101DL")
					){
				return true;
				
			}
		}
		
		return false;
	}
	
	/**
	 * ソフトウェアデコーダーで再生する場合はここでtrueをはく
	 */
	@SuppressLint("NewApi")
	public static boolean isSoftware4(){
		// Rules are tried top to bottom and the first match wins. For example, the named tablet
		// model on API 21 with release "5.0" returns true at the release check and never reaches
		// the hardware-specific rule. On API 22 it falls through to that rule and returns whatever
		// isAudioOnly holds.
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion < 11){
			return false;
		}
		
		if(sdkversion > 10 && sdkversion < 14){
			return true;
		}
		if(sdkversion > 24){
			return true;
		}
		
		if(Build.VERSION.RELEASE.equals("5.0") &&
				Build.MODEL.equals("Nexus 7")){
			return true;
		}
		if(sdkversion > 20 &&
				Build.MODEL.equals("Nexus 7") &&
				Build.HARDWARE.equals("grouper")){
			// isAudioOnly stays false until checkAudioOnlyM3u8 has run, so that method must be
			// called first for this result to mean anything.
			return Tool.isAudioOnly;
		}
		
		if(Build.MODEL.equals("L-05E") ||
				Build.MODEL.equals("L-01F") ||
				Build.MODEL.equals("LGL22") ||
				Build.MODEL.equals("AT7-B") ||
				Build.MODEL.equals("ASUS_T00P")
				
				
		){
			
			return true;
			
		}
		
		// The ten prefixes together match any hardware name of "mt" followed by a digit. Within
		// that family the brand check comes first, then the API 21+ rule, and otherwise software
		// decoding is chosen.
		String hardWare = Build.HARDWARE;
		if( hardWare.startsWith("mt0") ||
				hardWare.startsWith("mt1") ||
				hardWare.startsWith("mt2") ||
				hardWare.startsWith("mt3") ||
				hardWare.startsWith("mt4") ||
				hardWare.startsWith("mt5") ||
				hardWare.startsWith("mt6") ||
				hardWare.startsWith("mt7") ||
				hardWare.startsWith("mt8") ||
				hardWare.startsWith("mt9")
		){
			if(Build.BRAND.equals("Amazon")){
				return false;//Fireシリーズはハードをつかう
			}
			
			if(sdkversion > 20){
				return false;
				//Mediatek　のAndroid L（5.0）以上はハードデコーダーに切り替え。
			}
			
			return true;
		}
		
		return false;
	}
	
	private static boolean checkMaxFrequency(){
		String maxFreq = "";
		File f = null;
		BufferedReader br = null;

		try {
			// The value is read from the standard Linux cpufreq sysfs node, which reports kHz. It
			// returns false when the file cannot be read or does not parse as an int.
			f = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(new FileReader(f));
			maxFreq = br.readLine();
		} catch (Exception e) {
			maxFreq = "";
		} finally {
			if(br != null){
				try {
					br.close();
				} catch (Exception e) {
				}
				br = null;
			}
		}
		if(maxFreq.length() < 1){
			return false;
		}
		int maxHz = -1;
		try{
			maxHz = Integer.parseInt(maxFreq);
		}catch(Exception e){
			return false;
		}
		
		// The threshold is strict, so a CPU reporting exactly 1512000 gives false.
		if(maxHz > 1512000){
			return true;
		}
		
		return false;
		
	}
	/**
	 * Tegra3機種はtrueを返す
	 */
	@SuppressLint("NewApi")
	public static boolean isTegra3Arrows(){
		// isBch starts as true, so this returns false unless some caller clears that flag first.
		if(isBch){
			return false;
		}
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion < 11){
			return false;
		}
		if(sdkversion > 10 && sdkversion < 14){
			return false;
		}
		if(Build.MODEL.equals("ISW13F") ||
				Build.MODEL.equals("F-02E") ||
				Build.MODEL.equals("N-02E") ||
				Build.MODEL.equals("L-05D") ||
				Build.MODEL.equals("L-02E") ||
				Build.MODEL.equals("N-04E") || 
				Build.MODEL.equals("N-07D") ||
				Build.MODEL.equals("N-05E") ){
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 対象機種では1を返す。それ以外は0。
	 */
	public static int isOmap3000(){
		// Returns 1 for the three listed models and 0 for every other model.
		if(Build.MODEL.equals("L-07C") ||  Build.MODEL.equals("P-07C") ||
				Build.MODEL.equals("003P") ){
			return 1;
		}
		return 0;
	}
	
	/**機種ごとのログ送信ON/OFF.trueの機種がログ送信する*/
	@SuppressLint("NewApi")
	public static boolean logSendList(){
		// isAllSendLog overrides every device rule. Example: on an API 15 device whose brand
		// matches one of the three names, the method skips the early branches and is not 17+, so
		// it returns false at the final brand check. Every device on API 17 or later returns true.
		if(Tool.isAllSendLog){
			return true;
		}
		
		int sdkversion = Build.VERSION.SDK_INT;
		if(sdkversion == 8){
			return true;//FROYOはONかけておく。
		}
		if(sdkversion < 11){
			if(Build.MODEL.equals("ISW11SC") ||
					Build.MODEL.equals("SC-02B") ||
					Build.MODEL.equals("ISW11M") ||
					Build.MODEL.equals("N-05D") ||
					Build.MODEL.equals("101K") ||
					Build.MODEL.equals("IS11LG") ||
					Build.MODEL.equals("L-01D") ||
					Build.MODEL.equals("L-02D") ||
					Build.MODEL.equals("L-07C") ||
					Build.MODEL.equals("P-07C") ||
					Build.MODEL.equals("N-06D")||
					Build.MODEL.equals("PC36100")||
					Build.MODEL.equals("ISW11HT")){
					return true;
			}
			//DOCOMOリスト
			if(Build.BRAND.equalsIgnoreCase("DOCOMO") ||
					Build.BRAND.equalsIgnoreCase("kddi") ||
					Build.BRAND.equalsIgnoreCase("softbank_jp") ){
				return false;
			}
			return true;
		}
		
		if(sdkversion > 10 && sdkversion < 14){
			//DOCOMOリスト
			if(Build.BRAND.equalsIgnoreCase("DOCOMO") ||
					Build.BRAND.equalsIgnoreCase("kddi") ||
					Build.BRAND.equalsIgnoreCase("softbank_jp") ){
				return false;
			}
			return true;
		}
		if(sdkversion >= 17){
			return true;
		}
		
		if(Build.MODEL.equals("L-05E") || Build.MODEL.equals("L-01F") ){
			return true;
		}
		
		//DOCOMOリスト
		if(Build.BRAND.equalsIgnoreCase("DOCOMO") ||
				Build.BRAND.equalsIgnoreCase("kddi") ||
				Build.BRAND.equalsIgnoreCase("softbank_jp") ){
			return false;
		}
		
		return true;
	}
	
	public static int isIntelAndroid(){
		// A match on either the primary or the secondary ABI counts.
		if(Build.CPU_ABI.equals("x86") || Build.CPU_ABI2.equals("x86")){
			return 1;
		}
		return 0;
	}
	
	
	/**
	 * 0：制御機種なし
	 * 1：AT7-B、N-04E、N-05E
	 * 2：F-09D
	 */
	public static int rateLimitMode(){
		// The model sets are disjoint, so at most one assignment applies; an unlisted model keeps
		// 0.
		int mode = 0;
		String model = Build.MODEL;
		if(model.equals("AT7-B") ||
				model.equals("N-04E")|| model.equals("N-05E")){
			mode = 1;
		}
		if(model.equals("F-09D")){
			mode = 2;
		}
		
		return mode;
	}
	
	
	//以下プロテクトに関わる部分
	
	/**
	 * ADB機能が無効になっていたらtrueをだす。
	 */
	public static boolean checkADB(final Context context){
		// -100 is only the fallback when the setting is absent, and it falls into default. True
		// results only when the setting is exactly 0.
		int adbMode = android.provider.Settings.System.getInt(
				context.getContentResolver(),
				android.provider.Settings.System.ADB_ENABLED,
				-100);
		switch (adbMode) {
			case 0:
			return true;
			
			case 1:
			return false;
			
			default:
				return false;
		}
	}
	
	public static boolean checkRoot(){
		// The native StartCheckRoot result is mapped so that only -1 gives true; any other value
		// gives false.
		JcallC2 jcc =  JcallC2.getInstance();
		int rtn = jcc.StartCheckRoot();
		if(rtn != -1){
			return false;
		}
		return true;
		
	}
	
	/**
	 * 認証チェック
	 * return = trueの場合、認証OK
	 */
	public static boolean Authentication(final String path){
		byte[] data = null;
		
		// Up to five download attempts, with a 1 s pause after each failure (including the last),
		// so a dead host costs about 5 s of sleeping plus request time.
		for(int i = 0; i < 5; i++){
			data = doRequestData(path);
			if(data != null){
				break;
			}else{
				sleep(1000L);
			}
		}
		
		
		
		if(data == null){
			return false;//通信に失敗
		}
		
		//-----------認証チェック
		try{
			// The native check covers the whole buffer, and -1 rejects it. The digest and date
			// checks below read data only after this call.
			JcallC2 jcc =  JcallC2.getInstance();
			int rtn = jcc.e(data, data.length,0, 0);
			if(rtn == -1){
				return false;
			}
			
		}catch(final Exception e){
			sendLog();
			return false;
		}
		
		StringBuffer sb = new StringBuffer(0);
		String ins = "";
		for(int i = 0; i < data.length; i++){
			
		    ins= Integer.toHexString( 0xff & data[i]); 
		    if (ins.length() == 1) { 
		    	ins = '0' + ins; 
		    } 
			sb.append(" ").append(ins);
			if(i % 16 == 0){
				sb.append("\n");
			}
		}
		
		// The domain is everything before the first '/'. For example, "host.example/dir/x" gives
		// "host.example"; a path with no slash is used whole.
		String du = "";//ドメインのバイトチェック
		int idx = path.indexOf("/");
		if(idx != -1){
			du = path.substring(0, idx);
		}else{
			du = path;
		}
		
		// SHA-1 yields 20 bytes, and they must equal data[0..19] one for one.
		byte[] check = Tool.digest(du);
		if(check == null){
			return false;
		}
		
		boolean isMatch = true;
		for(int i = 0; i < check.length; i++){
			if(check[i] != data[i]){
				isMatch = false;
				break;
			}
		}
		
		if(!isMatch){
			return false;
		}
		
		//--------------日付チェック-----------------
		int[] dlist = new int[4];
		// The date bytes start at offset 20, just past the 20-byte digest region.
		dlist[0] = 20;
		dlist[1] = 26;
		dlist[2] = 32;
		dlist[3] = 38;
		
		if(!checkDate(data,dlist)){
			return false;
		}
		
		return true;
		
		
		
	}
	
	
	public static boolean Authentication2(final String path){
		byte[] data = null;
		
		// Same retry policy as Authentication: five attempts with a 1 s pause after each failure.
		for(int i = 0; i < 5; i++){
			data = doRequestData(path);
			
			if(data != null){
				break;
			}else{
				sleep(1000L);
			}
		}
		
		if(data == null){
			return false;//通信に失敗
		}
		
		//--------------日付チェック-----------------
		int[] dlist = new int[4];
		// Here the date bytes sit at the start of the blob, at offsets 0, 6, 12 and 18, and the
		// date check runs before the native check.
		dlist[0] = 0;
		dlist[1] = 6;
		dlist[2] = 12;
		dlist[3] = 18;
		
		if(!checkDate(data,dlist)){
			return false;
		}
		
		
		
		//-----------認証チェック
		try{
			JcallC2 jcc =  JcallC2.getInstance();
			int rtn = jcc.e(data, data.length,0, 0);
			if(rtn == -1){
				return false;
			}
			
		}catch(final Exception e){
			sendLog();
			return false;
		}
		
		byte[] chk = null;
		try{
			chk = path.getBytes("UTF-8");
		}catch (Exception e) {}
		if(chk == null){
			return false;
		}
		
		// The URL list starts at byte 20: a one-byte count, then entries made of a 2-byte
		// big-endian length followed by that many bytes. Example: data[20]=2 and data[21..22]=00
		// 0C give a 12-byte entry at 23..34, and the next length sits at 35. A match needs an
		// equal length and identical bytes to the UTF-8 path.
		int offSet = 4*5;//offset
		int tnum = data[offSet] & 0xff;
		offSet++;
		int dataLen;
		boolean isMatch = true;
		for(int i = 0; i < tnum; i++){
			dataLen = (data[offSet] & 0xff) << 8;
			dataLen += data[offSet + 1] & 0xff;
			offSet += 2;
			isMatch = true;
			if(dataLen == chk.length){
				for(int ii = 0; ii < chk.length; ii++){
					if(chk[ii] != data[offSet + ii]){
						isMatch = false;
						break;
					}
				}
				if(isMatch){
					return isMatch;
				}
			}
			offSet += dataLen;
		}
		
		//一致するURLがなかった
		return false;
	}
	
	
	private static byte[] digest(final String input) {
	    MessageDigest md;
		try {
			// Returns null only when the SHA-1 algorithm is unavailable. The input is encoded with
			// the platform default charset.
			md = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			return null;
		}
	    md.update(input.getBytes());
	    return md.digest();
	}
	
	
	//--------------ホスト接続用------------------
	private static int baseDelay = 189;
	
	/**
	 * Replaces the shared baseDelay. sendLog sets it to 177 before its request, which affects
	 * every later setupEE call.
	 */
	public static void setDD(final int dd){
		baseDelay = dd;
	}
	
	
	public static int addOffset(int a){
		return a + baseDelay;
	}
	
	private static String hostSegment(int num,int add){
		// Gives ".129." only when num - add exceeds 10000. For setupEE the difference is 18082 -
		// 34 = 18048, so the segment is present.
		int df = num - add;
		
		if(df > 10000){
			return ".129.";
			
		}
		
		return "";

	}
	
	public static int colonCode(String str){
		// Returns 108 if the string contains ':' and -1 otherwise; setupEE passes "34:18082", so
		// it gets 108.
		int idx = str.indexOf(":");
		if(idx != -1){
			return 108;
		}
		
		return -1;
	}
	
	public static String setupEE(int num){
		// Only port 18082 produces a value, and any other port yields "". The result joins
		// addOffset(34), the host segment, colonCode and "34:18082". doRequest accepts only
		// exactly 20 characters, which holds while addOffset(34) has three digits, that is, while
		// baseDelay is between 66 and 965.
		if(num == 18082){ 
			int offset = 34;
			String tmp = offset + ":" + num;
			return addOffset(offset) + hostSegment(num, offset) + colonCode(tmp) + "." + tmp;
			
		}
		
		return "";
	}
	
	/**
	 * The UTF-8 bytes of chost and cver serve as the AES key and IV in aesTransform.
	 */
	private static final String chost = "cdn-host.example";
	private static final String cver = "version_12.05.01";
	private static final int BUF_SIZE = 1024 * 96;
	
	public static String doRequest(String urlpath,int port,
			String downId,String param){
		BufferedReader in = null;
		String ret = "";
		String up = setupEE(port);
		// "-1" marks a rejected port or host string, so the caller can tell it apart from the
		// "error" returned on a network failure.
		if(up.length() != 20){
			return "-1";
		}
		
		try{
			
			// File.separator is "/" on Android, so it works here as the URL path separator. The
			// POST body carries discId and cmId as form fields.
			URL url = new URL("http://" + up + File.separator + urlpath + File.separator + "downserv");
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setDoOutput(true);
			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print("discId=" + downId + "&cmId=" + param);
			out.close();
			
			
			
			in = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
			String w;
			while((w = in.readLine()) != null){
				// Response lines are joined with no separator, so line breaks from the server are
				// lost.
				ret += w;
			}
		}catch(Throwable t){
			ret = "error";
		}finally{
			try {
				if(in!=null){
					in.close();
				}
			} catch (Exception e) {}
			in = null;
		}
		return ret;
		
	}
	
	public static byte[] doRequestData(String url){

		byte[] resData = null;
		HttpURLConnection con = null;
		BufferedInputStream inStream = null;
		ByteArrayOutputStream out = null;
		boolean complete = false;
		try{
			
			// Requests Authentication.bin under the given host/path over HTTPS.
			URL u = new URL("https://" + url + File.separator + "Authentication.bin");
			con = (HttpURLConnection)u.openConnection();
			con.connect();
			inStream = new BufferedInputStream(con.getInputStream());
			// An unknown length (-1) makes the array allocation throw, which is caught, so the
			// method returns null.
			int fileSize = con.getContentLength();
			
			byte[] buff = new byte[fileSize];
			out = new ByteArrayOutputStream();
			int len = inStream.read(buff);
			int remain = fileSize;
			int writeLen;
			while(len > 0){
				writeLen = len;
				out.write(buff,0,writeLen);
				remain = remain - len;
				if(remain <= 0){
					break;
				}
				// Each read is capped at the remaining byte count, so it never goes past
				// Content-Length. Example: with length 1000 and a first read of 600, remain
				// becomes 400 and the next read asks for at most 400.
				len = inStream.read(buff,0,remain);
				Tool.sleep(10L);
			}

			
			resData = out.toByteArray();
			// Only an exact match with the declared length counts as complete. A stream that ends
			// early leaves remain above 0, and the method returns null.
			if(remain == 0){
				complete = true;
			}
			
		}catch(Exception e){
		}finally{
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {}
				inStream = null;
			}
			
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {}
				con = null;
			}
			if(out != null){
				try {
					out.close();
				} catch (Exception e) {}
				out = null;
			}

		}
		if(complete){
			
			return resData;
		}else{
			return null;
		}
	}
	
	
	//----------------------厳密な認証-----------------------------
	private static byte[] getIconData(final Context cont){
		byte[] data = null;
		PackageManager pm = cont.getPackageManager();
		Drawable icon = null;
		try {
			// The icon must be a BitmapDrawable; any other drawable type throws a
			// ClassCastException, which is caught, and null is returned. The hash callers compute
			// depends on this JPEG encoding at quality 100.
			icon  = pm.getApplicationIcon(cont.getPackageName());
			Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			data = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * アイコンのHASHを計算する(ファイルへの保存はしない)
	 */
	public static void makeCheckSum(final Context cont){
		
		// Builds the icon hash string exactly as checkSum does, but nothing is stored or returned.
		byte[] iconData = getIconData(cont);
		if(iconData == null){
			return;
		}
		
		String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File f = new File(sdDir + File.separator + "download" + File.separator + "rs.txt");
		String sSum = printDigest(getFileDigest(iconData));
	}

	
	public static boolean checkSum(final Context cont,final int id){
		boolean isOk = false;
		byte[] iconData = getIconData(cont);
		if(iconData == null){
			return false;
		}
		
		// The hash is lowercase hex, 64 characters for SHA-256.
		String sRecord = printDigest(getFileDigest(iconData));//このアプリ
		

		Resources res = cont.getResources();
		InputStream inputStream = res.openRawResource(id);
		// Lines are joined without breaks, so a trailing newline in the raw resource does not
		// spoil the exact string comparison.
		String rawData = convertString(inputStream);
		if(sRecord.equals(rawData)){
			isOk = true;
		}
		return isOk;
	}
	
	
	private static String convertString(final InputStream is){
		String line = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder(0);
		try{
			// On a read error this keeps what was read so far. It does not close the stream.
			reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
		}catch(Exception e){}
		return sb.toString();
	}
	
	
	/**
	 * SHA-256を作る。
	 */
	private static byte[] getFileDigest(final byte[] buff){
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.update(buff,0,buff.length);
		} catch (Exception e) { }
		// Returns 32 bytes of SHA-256 over the whole buffer.
		return md.digest();
	}
	
	
	private static String printDigest(final byte[] digest) {
		String sSum = "";
		for(int i = 0; i < digest.length; i++){
			// Bytes are signed, so negatives are shifted into 0..255. Example: -1 gives 255, which
			// prints as "ff"; 10 gets a leading zero and prints as "0a".
			int value = digest[i];
			if(value < 0){
				value += 256;	
			}
			if(value < 16){
				sSum += "0";
			}
			sSum += Integer.toString(value, 16);
		}	
		return sSum;
	}
	
	/**
	 * アプリケーション認証部
	 */
	public static boolean ApplicationAuthentication(final Context cont,final int id){
		Resources res = cont.getResources();
		InputStream inputStream = res.openRawResource(id);
		// The whole raw resource is read into memory.
		byte[] data = getDatabyte(inputStream);
		
		//---------------日付チェック(結果は使わない)----------------
		int[] dlist = new int[4];
		dlist[0] = 13;
		dlist[1] = 19;
		dlist[2] = 9;
		dlist[3] = 1;
		checkDate(data,dlist);

		//---------------認証モード別チェック--------------
		int mode = (data[20] & 0xff);
		if(mode == 2){
			//PINコード系
			try{
				JcallC2 jcc =  JcallC2.getInstance();
				int rtn = jcc.e(data, data.length,0, 0);
				if(rtn != 0){
					return false;
				}
				return true;
				
			}catch(final Exception e){
				sendLog();
				return false;
			}
		}
		
		if(mode == 1){
			//パッケージ名系
			//AndroidManifest内のactivity属性を利用
			return checkProductData(cont,data);
		}
		return false;
	}
	
	/**
	 * InputStreamをbyte[]にかえる
	 */
	private static byte[] getDatabyte(final InputStream inputStream){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try{
			// Reads until end of stream (-1); on an error it returns the bytes gathered so far.
			while((len = inputStream.read(buffer)) >= 0){
				bout.write(buffer,0,len);
			}
		}catch(Exception e){}
		return bout.toByteArray();
	}
	
	private static boolean checkDate( 
			final byte[] data,final int[] id){
		try{
			
			Calendar cal1 = Calendar.getInstance();
			int year = cal1.get(Calendar.YEAR);
			int month = cal1.get(Calendar.MONTH) + 1;
			int day = cal1.get(Calendar.DATE);
			// Each byte is read as two packed decimal digits by printing it in hex and parsing
			// that as decimal. Example: 0x12 and 0x34 give 12*100+34 = 1234, and 0x09 gives month
			// 9. A byte such as 0x1A prints "1a", the parse fails, and the method returns false.
			int id1 = Integer.parseInt(Integer.toHexString(data[id[0]] & 0xff));
			int id2 = Integer.parseInt(Integer.toHexString(data[id[1]] & 0xff));
			int id3 = id1 * 100 + id2;
			// The check compares year, then month, then day. It fails only when today is later
			// than the stored date, so the stored day itself still passes.
			if(year == id3){
				int mon = Integer.parseInt(Integer.toHexString(data[id[2]] & 0xff));
				if(month == mon){
					int da = Integer.parseInt(Integer.toHexString(data[id[3]] & 0xff));
					if(day == da){
						
						
					}else{
						//同じ年と月で日にち確認
						if(day > da){
							//もう期限きれ
							return false;
						}
					}
				}else{
					if(month > mon){
						return false;
					}
				}
			}else{
				if(year > id3){
					return false;
				}
			}
			
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	private static boolean checkProductData(
			final Context cont,final byte[] data){
		
		PackageManager pm = cont.getPackageManager();
		//AndroidManifestの情報を取得している。
		
		PackageInfo ap_info = null;
		try {
		    // Requests activity info so the package name can be taken from an activity entry.
		    ap_info = pm.getPackageInfo( cont.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		String pName = "";
		
		ActivityInfo[] app_info = ap_info.activities;
		for(int i = 0; i < app_info.length; i++){
			// Each iteration overwrites pName, so the last activity's packageName is used; all
			// activities of one app share it.
			pName = app_info[i].packageName;//アクティビティごとに作らずすべてのアクティビティと同じ
			
		}
		
		byte[] productbyte;
		try {
			productbyte = pName.getBytes("UTF-8");
		} catch (Exception e) {
			return false;
		}
		
		// The package name is spliced in after byte 21. Example: a 100-byte blob and package "a.b"
		// give 103 bytes: data[0..20], then the name at 21..23, then data[21..99] at 24..102.
		byte[] clearData = new byte[data.length + productbyte.length];
		//先頭21byteを連結
		System.arraycopy(data, 0, clearData, 0, 21);
		//パッケージ名
		System.arraycopy(productbyte, 0, clearData, 21, productbyte.length);
		
		System.arraycopy(data, 21,
				clearData, 21 + productbyte.length, data.length - 21);
		
		try{
			JcallC2 jcc =  JcallC2.getInstance();
			// The spliced buffer passes only when the native check returns exactly 0.
			int rtn = jcc.e(clearData, clearData.length,0, 0);
			if(rtn != 0){
				return false;
			}
			return true;
			
		}catch(final Exception e){
			sendLog();
			return false;
		}
	}

	//-----------------------------------------------------------------------------
	//---------ログ送信用のUserAgent部分--------------
	private static String codecID = "";
	public static void setCodecID(String codec){
		// When non-empty, this value is appended as a fifth field of the log line in sendLog.
		codecID = codec;
	}
	
	/**
	 * Starts at -1. The first sendLog sets it to 0, and nothing in this class restores -1, so at
	 * most one log request is started per process.
	 */
	private static int isSendData = -1;
	public static void sendLog(){
		if(isSendData == -1){
			isSendData = 0;//一回のライブで何回も飛ばさない
			if(Tool.logSendList()){
				
				// The 2 s sleep runs on the calling thread before the sender thread starts.
				sleep(2000L);
				Tool.setDD(177);//ここでdd設定をかえる。
				new Thread(new Runnable(){
					public void run(){
						if(codecID.length() > 0){
							// The log parameter is "player|model|release|connectMode|codecID".
							// connectMode stays -1 unless getSelectNetworkConnect ran earlier.
							Tool.doRequest("android", 18082, "sendUserModel2", 
									"player" + "|" + Build.MODEL + "|" +
									Build.VERSION.RELEASE + "|" + connectMode + "|" + codecID);
						}else{
							Tool.doRequest("android", 18082, "sendUserModel2", 
								"player" + "|" + Build.MODEL + "|" +
								Build.VERSION.RELEASE + "|" + connectMode );
						}
						return;
					}
				}).start();
			}
		}else{
			isSendData = 0;
		}
		
		return;
	}
	//----接続状態を取得する。------------------

	private static int connectMode = -1;
	
	
	/**
	 * 0:3GMobile
	 * 1:LTE
	 * 2:WIFI
	 * -1:未接続
	 */
	@SuppressLint("NewApi")
	public static int getSelectNetworkConnect(final Context context){
		ConnectivityManager cm = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		String[] tName = new String[networkInfos.length];
		String[] stName = new String[networkInfos.length];
		boolean[] isConnected = new boolean[networkInfos.length];
		int i = 0;
		
		//MOBILE 0
		//WIFI 1
		for( NetworkInfo ni : networkInfos )
		{
		  // Only Wi-Fi and mobile entries are packed to the front of the arrays. The remaining
		  // slots stay null/false and are skipped below because isConnected is false for them.
		  if(ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE  ){
			  
			  tName[i] = ni.getTypeName();//mobile,WIFI
			  stName[i] = ni.getSubtypeName();//GPS,EDGE,LTE
			  isConnected[i] = ni.isConnected();
			  i++;
		  }
		}
		
		int cMode = -1;//未接続はマイナス１
		for(i = 0; i < tName.length; i++){
			if(isConnected[i]){
				
				// intern() makes == compare string contents. The first connected entry in
				// getAllNetworkInfo order decides the mode: mobile gives 1 for the LTE subtype and
				// 0 otherwise, and Wi-Fi gives 2.
				if(tName[i].intern() == "mobile".intern()){
					if(stName[i].intern() == "LTE".intern()){
						cMode = 1;
					}else{
						cMode = 0;
					}
					break;
					
				}else if(tName[i].intern() == "WIFI".intern()){
					cMode = 2;
					break;
				}
			}
		}
		
		// The result is stored for sendLog as well as returned.
		Tool.connectMode = cMode;
		return cMode;
		
	}
	
	
	//audio only対応///
	private static boolean isAudioOnly = false;
	/**
	 * trueのときCODECSにavc1という文字列を含むストリームがないマスタM3U8(オーディオのみ)。
	 */
	private static boolean analysisMastaerM3u8(String res){
		String[] s = res.split("\n",-1);
		boolean audioOnlyflag = true;
		boolean codecCheckflag = true;//はじめからCODECSになってないなら動画つき
		for(int i = 0; i < s.length; i++){
			// Only #EXT-X-STREAM-INF lines are examined, and the quoted CODECS value is what gets
			// checked. For example, CODECS="mp4a.40.2" alone leaves audio-only true, while
			// CODECS="avc1.42e01e,mp4a.40.2" sets it false and stops the scan.
			if(s[i].startsWith("#EXT-X-STREAM-INF")){
				int idx = s[i].indexOf("CODECS");
				if(idx != -1){
					codecCheckflag = false;//CODECS指定が含まれている
					//CODECS指定の現行行取り出し
					String ss = s[i].substring(idx);
					idx = ss.indexOf("\"");
					if(idx != -1){
						ss  = ss.substring(idx + 1);
						idx = ss.indexOf("\"");
						if(idx != -1){
							ss = ss.substring(0,idx);
							idx = ss.indexOf("avc1");
							if(idx != -1){
								//avc1を含んでいるのでオーディオのみではない
								audioOnlyflag = false;
								break;
							}
							// A codec list without mp4a clears the flag, but scanning continues.
							idx = ss.indexOf("mp4a");
							if(idx == -1){
								//このストリームは音声も映像もない！
								audioOnlyflag = false;
							}
						}
					}
				}
			}
		}
		
		// If no stream line had CODECS, this returns false whatever audioOnlyflag holds.
		if(codecCheckflag){
			//CODECS指定すらない動画なのでMP4で再生してもらおう
			return false;
		}
		
		if(audioOnlyflag){
			//完全にCODECS指定にavc1がなかったパターンなのでHLSのAudio Only情報をだす
			return true;
		}
		
		return false;
	}
	/**
	 * マスタM3U8の検査をする
	 */
	public static void checkAudioOnlyM3u8(final String path){
		int sdkversion = Build.VERSION.SDK_INT;
		// The playlist is checked only for this exact model/hardware pair on API 21 and up;
		// everywhere else isAudioOnly is reset to false.
		if(sdkversion > 20 &&
				Build.MODEL.equals("Nexus 7") &&
				Build.HARDWARE.equals("grouper")){
			//Nexus7のAndroid L以上だけチェック
			DownloadThread dt = new DownloadThread();
			dt.setReqestPath(path);
			dt.start();
			// The caller blocks, polling every 100 ms until the download thread finishes.
			while(dt.isAlive()){
				sleep(100L);
			}
			String res = dt.getResponse();
			// An empty response leaves the flag false.
			if(res.length() > 0){
				//データが返っている
				isAudioOnly = analysisMastaerM3u8(res);
				return;
			}
		}
		isAudioOnly = false;
	}
	
	//----------------------ここからユーザーエージェント設定-----------------------------
	public static final String PLAYER_VERSION = "2.1.6";
	private static String userAgent = "";
	public static String getUserAgent(){
		// Built on first use and cached, so Build values are read once per process.
		if(userAgent.length() == 0){
			userAgent = makeUserAgent();
		}
		return userAgent;
	}
	
	@SuppressLint("InlinedApi")
	private static String makeUserAgent(){
		StringBuffer sb = new StringBuffer(0);
		// The result is space-separated device fields ending with PLAYER_VERSION.
		sb.append("android " + Build.MODEL);
		sb.append(" " + Build.VERSION.RELEASE);
		sb.append(" " + Build.VERSION.SDK_INT);
		sb.append(" " + Build.HARDWARE );
		sb.append(" " + Build.CPU_ABI );
		sb.append(" " + Build.CPU_ABI2 );
		sb.append(" " + Build.BRAND );
		sb.append(" " + Build.MANUFACTURER);
		sb.append(" " + Build.PRODUCT);
		sb.append(" " + Tool.PLAYER_VERSION);
		return sb.toString();
	}
	
	//-----------------------ここまでユーザーエージェント設定-------------------------------
	
	public static final boolean IS_TAMPER = true;
	
	private static final int VER = 7;
	
	/**ログ送信をするときtrue*/
	public static final boolean IS_SEND_ALOG = true;
	
	/**
	 * isAllSendLog forces logSendList to return true.
	 */
	public static boolean isAllSendLog = false;
	public static boolean isPacific = false;
	/**
	 * While true, isTegra3Arrows returns false.
	 */
	public static boolean isBch = true;
	
	/**
	 * This must be set before checkErrorLogSend; if it is null, string concatenation produces
	 * paths that start with "null".
	 */
	private static String contextPath = null;
	
	public static void setContextPath(final String path){
		contextPath = path;
	}
	
	public static String getContextPath(){
		return contextPath;
	}
	/**スリープタイム*/
	public static void sleep(long t){
		try {
			Thread.sleep(t);
		} catch (Exception e) { }
	}
	
	public static void print(final String ss){
	}
	/**
	 * Shared by timeset and setTime; checkTime returns the milliseconds since whichever of them
	 * ran last.
	 */
	private static long sttime = 0;
	public static void timeset(){
		sttime = System.currentTimeMillis();
		
	}
	public static void viewtime(final String mes){
	}
	
	

private static final String SEND_LOG_PATH = "player";

//　ログ関係のテスト。

private static String contentCode = "";

/**
 * コンテンツコードの設定
 */
public static void setContentCode(
		final String cc){
	contentCode = cc;
	
}

private static String convertToString(final InputStream is){
	
	String line = null;
	InputStreamReader istream = null;
	BufferedReader reader = null;
	try{
		  istream = new InputStreamReader(is,"UTF-8");
		  reader = new BufferedReader(istream);
		  StringBuilder sb = new StringBuilder();
		while((line = reader.readLine()) != null){
			// Every line, including the last, gets a trailing "\n". The method returns null on a
			// read error, and the stream is closed in both cases.
			sb.append(line).append("\n");
		}
		return sb.toString();
		
	}catch(Exception e){
	}finally{
		
		try {
			is.close();
			if(reader != null){
				reader.close();
			}
		} catch (Exception e) {}
	}
	  
	return null;
}

private static byte[] getDataBytes(final File sdFile){
	final int bufsize = 96 * 1024;
	byte[] buff = new byte[bufsize];
	FileInputStream fis = null;
	int len = 0;
	ByteArrayOutputStream bo = new ByteArrayOutputStream();
	try {
		fis = new FileInputStream(sdFile);
		// Reads the whole file into memory; on an error the bytes read so far are returned.
		while((len = fis.read(buff)) > 0){
			bo.write(buff,0,len);
		}
	}catch(final Exception e){
		
	}finally{
		try {
			bo.close();
		} catch (Exception e) {}
		
		if(fis != null){
			try {
				fis.close();
			} catch (Exception e) {}
		}
	}
	
	return bo.toByteArray();
}

private static String createBoundaryMessage(final String fName,final String BOUNDARY){
	StringBuffer res= new StringBuffer("--").append(BOUNDARY).append("\r\n");
	
	// The content type comes from the text after the last dot. For example, "p1.txt" gives
	// "image/txt", and a name with no dot uses the whole name.
	String[] word = fName.split("\\.");
	String mContentType = "image/" + word[word.length -1];
	
	res.append("Content-Disposition: form-data; name=\"").append("upload-file").
	append("\"; filename=\"").append(fName).append("\"\r\n");
		
	res.append("Content-Type: ").append(mContentType).append("\r\n\r\n");
	
	return res.toString();
	
}
private static File logSendFile = null;

private static void sendUpLoadLog(final File file){
	HttpURLConnection con = null;
	String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";

	String res = "";
	
	if(!file.exists()){//ないファイルなので送らない
		return;
	}
	
	// An empty log is deleted without being sent.
	if(file.length() == 0){
		//サイズがゼロのファイルは消す。
		file.delete();
		return;
	}
	
	try {
		URL url = new URL("http://" + "log-host.example" + ":" 
				+ "18082" + "/" + "android" + "/" + "downserv");
		con =  (HttpURLConnection) url.openConnection();
		con.setDoOutput(true);//書き込み可能
		con.setDoInput(true);//読み込み
		con.setUseCaches(false);//キャッシュ無効
		con.setRequestMethod("POST");
		
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		
		// The User-Agent takes the form "player|model||".
		con.setRequestProperty("User-Agent", SEND_LOG_PATH + "|" + Build.MODEL + "|" + "|");
		
		con.connect();
		
		OutputStream os = con.getOutputStream();
		
		// The multipart body is written in order: part header, file bytes, then the closing
		// boundary.
		os.write(createBoundaryMessage(file.getName(), BOUNDARY).getBytes());
		
		os.write(getDataBytes(file));
		
		String endBoundary = "\r\n--" + BOUNDARY + "--\r\n";
		
		os.write(endBoundary.getBytes());
		os.close();
		
		InputStream is = con.getInputStream();
		
		res = convertToString(is);
		
		// The file is deleted only when the response starts with "0"; otherwise it stays for a
		// later call.
		if(res.startsWith("0")){//サーバで受け取りに成功
			if(file.exists()){
				file.delete();
			}
		}
		
		return;
		
	} catch (final Exception e) {
		
	}finally{
		if(con != null){
			con.disconnect();
		}
	}
}
/**
 * ログが残っていないかチェックしてあればおくる
 */
public static void checkErrorLogSend(){
	
	try {
		File f1 = new File(contextPath + File.separator + "p1.txt");
		File f2 = new File(contextPath + File.separator + "p2.txt");
		f1.exists();
		f2.exists();
		boolean logflag = false;
		if(f1.exists() && f2.exists()){
			//2つとも存在している
			logflag = true;
			//ログ2つある。最終更新日で送るファイルを決める
			long lmt1 = f1.lastModified();
			long lmt2 = f2.lastModified();
			
			// When both logs exist, the older one is sent: a newer p1 selects p2, and equal times
			// select p1.
			if(lmt1 > lmt2){
				//f2を送る
				logSendFile = f2;
			}else{
				logSendFile = f1;
			}
			
		}else if(f1.exists() && !f2.exists()){
			//一つ目だけ存在
			logflag = true;
			logSendFile = f1;
		}else if(!f1.exists() && f2.exists()){
			//2つ目だけ存在
			logflag = true;
			logSendFile = f2;
		}
		
		// The upload runs on a new thread and reads the static logSendFile.
		if(logflag){
		
			//送信する
			new Thread(new Runnable()
			{
				public void run()
				{
					Tool.sendUpLoadLog(logSendFile);
					
				}
			}).start();
			
		}
		

		
	} catch (Exception e) {}


}
	public static void setTime(){
		sttime = System.currentTimeMillis();
	}
	
	public static long checkTime(){
		return System.currentTimeMillis() - sttime;
	}
	
	//Tamper処理
	public static boolean Tamper(final Context context){
		String path = null;
		path = context.getFilesDir().getAbsolutePath();
		
		// String.replace substitutes every occurrence of "files" in the path to locate the native
		// library directory.
		String libPath = path.replace("files", "lib");
		
		String input = "";
		String output = "";
		int mode = Tool.usePacMediaPlayer();
		
		// The libraries to decrypt depend on the SDK level and, below API 11, on isFroyo and the
		// CodecCheck result.
		if(mode == 0){
			//libcodec_jni.soの復号
			input = libPath + "/libcodec_jni.so";
			output = path + "/libcodec_jni.so";
			cryptFile(input,output,false);
		}
		if(Build.VERSION.SDK_INT >= 23){
			//6.0からの処理
			
			input = libPath + "/libffmpeg-static-1.1.git.so";
			output = path + "/libffmpeg-static-1.1.git.so";
			cryptFile(input,output,false);
			
			input = libPath + "/libnative-media-jni.so";
			output = path + "/libnative-media-jni.so";
			cryptFile(input,output,false);
			
		}else if(Build.VERSION.SDK_INT >= 11){
			
			input = libPath + "/libffmpeg-icslp.so";
			output = path + "/libffmpeg-icslp.so";
			cryptFile(input,output,false);
			
			input = libPath + "/libicslp-jni.so";
			output = path + "/libicslp-jni.so";
			cryptFile(input,output,false);
			
		}else{
			if(Tool.isFroyo()){
				input = libPath + "/libpacmedia_froyo_jni.so";
				output = path + "/libpacmedia_froyo_jni.so";
				cryptFile(input,output,false);
			}else{
				CodecCheck cc = new CodecCheck();
				int rtn = cc.Check();
				if(rtn == 1){
					//omap3SO
					input = libPath + "/libpacomap3_jni.so";
					output = path + "/libpacomap3_jni.so";
					cryptFile(input,output,false);
				}else if(rtn == 2){
					//omap4SO
					input = libPath + "/libpacomap4_jni.so";
					output = path + "/libpacomap4_jni.so";
					cryptFile(input,output,false);
				}else{
					input = libPath + "/libpacmedia_jni.so";
					output = path + "/libpacmedia_jni.so";
					cryptFile(input,output,false);
				}
			}
			
		}
		
		
		// The result does not reflect whether any decryption succeeded, because cryptFile swallows
		// its errors.
		return true;
	}
	
	public static void cryptFile(String input,String output,boolean raw){
		FileInputStream fin = null;
		FileOutputStream fout = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		byte[] buffer = null;
		byte[] result = null;
		int len = -1;
		try {
			fin = new FileInputStream(input);
			bin = new BufferedInputStream(fin);
			fout = new FileOutputStream(output);
			bout = new BufferedOutputStream(fout);
			// 128*470 = 60160 bytes, a multiple of the 16-byte AES block. Each chunk is decrypted
			// separately with a freshly initialised cipher and the same IV.
			buffer = new byte[128 * 470];
			
			boolean flag = true;
			while(flag){
				len = bin.read(buffer);
				if(len > 0){
					result = Tool.aesTransform(buffer, len, raw);
					// Exactly len bytes of the transformed chunk are written, matching the bytes
					// read.
					bout.write(result,0, len);
					
				}else{
					flag = false;
				}
			}
			
			
			
		} catch (Exception e) {
			
		}finally{
			try {
				if(bin != null){
					bin.close();
				}
				if(bout != null){
					bout.close();
				}
			} catch (Exception e) {}
		}
	}
	
	public static byte[] aesTransform(byte[] data,final int len,final boolean raw){
		
		byte[] dst = null;
		byte[] keyBytes = null;
		byte[] ivBytes = null;
		
		// Only the first len bytes are transformed. With CBC and no padding, len must be a
		// multiple of 16, or doFinal throws.
		byte[] src = new byte[len];
		System.arraycopy(data, 0, src, 0, len);
		
		try{
			keyBytes = Tool.chost.getBytes("UTF-8");
			ivBytes = Tool.cver.getBytes("UTF-8");
			// The key and IV bytes come from chost and cver. AES needs a 16-, 24- or 32-byte key
			// and a 16-byte IV; any failure leads to the zero-filled result below.
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			if(!raw){
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
			}
			
			dst = cipher.doFinal(src);
		}catch(Exception e){
			//エラーの場合。データはゼロ詰め
			dst = new byte[len];
			Arrays.fill(dst, (byte) 0x00);
		}
		
		
		return dst;
	}
	
	
}
