/*
 * Keeps one XML caption cache file under the app files directory and reads caption lines for a
 * language back from it. createCacheFile writes a DOM document to files/caption/caption.xml after
 * removing any earlier file. getSubtitleList then pull-parses that file, collecting the timed text
 * of each p element inside a div whose lang attribute matches. deleteCache removes the caption
 * directory. Both paths are fixed at construction from the Context, so instances built from the
 * same Context use the same file.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean.TextlineAttr;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

/**
 * VOD SDK : <br/>
 * 字幕情報キャッシュを管理する。<br/>
 */
public class SubttlManager {
	// ディレクトリ・ファイル設定
	private final String CAPTION_PATH = "caption";
	private final String CAPTION_XML = "caption.xml";
	// キャッシュディレクトリ。
    private String cacheDir;
    // キャッシュファイル。
    private String cacheFile;
	
	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	public SubttlManager(Context context) {
		// Paths are built once here: for a files directory of /data/x/files they are
		// /data/x/files/caption and /data/x/files/caption/caption.xml.
		cacheDir = String.format("%s/%s", context.getFilesDir().getPath(),CAPTION_PATH);
		cacheFile = String.format("%s/%s/%s", context.getFilesDir().getPath(),CAPTION_PATH,CAPTION_XML);
	}

    /**
     * 字幕キャッシュファイル生成処理を行う。
     * @param doc 字幕情報
     * @return true 字幕情報キャッシュファイル生成成功。<br/>
     * 		   false 字幕情報キャッシュファイル生成失敗。
     */
    public boolean createCacheFile(Document doc) {
		try {
			BLog.d("-----> start SubttlManager#" + "createCacheFile");
			
	        // キャッシュディレクトリとファイルの初期化処理。
			File fileDir = new File(cacheDir);
			File file = new File(cacheFile);
	        // The directory has to exist before the transformer can create the file inside it.
	        if (!fileDir.exists()) {
	            fileDir.mkdirs();
				BLog.d("make directory: " + fileDir.toString());
	        }
	        // The earlier cache is removed so that only the new document is left.
	        if (file.exists()){
	        	file.delete();
	        }
        
			// puretty print the DOM document 	
			TransformerFactory tf = TransformerFactory.newInstance();			
			Transformer transformer = tf.newTransformer();
			// Output is indented, but the parser later strips newlines and trims text, so the
			// added whitespace does not end up in caption lines.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			//ファイルの方に書き込む
			transformer.transform(new DOMSource(doc),new StreamResult(file));
		
		} catch (TransformerException tfException) {
            BLog.e(tfException.getMessage(), tfException.getCause());
			// Only a TransformerException is turned into false; other runtime exceptions propagate
			// to the caller.
			return false;
        } finally {
			BLog.d("<----- end SubttlManager#" + "createCacheFile");
        }
        return true;
    }

    /**
     * 字幕キャッシュを削除する。<br/>
     */
    public void deleteCache() {
		File f = new File(cacheDir);
		if(f.exists()){
			// キャッシュディレクトリを削除。
			f.delete();
			BLog.d("delete directory: " + f.toString());
		}
    }
    
    /**
     * {@link XmlPullParser}にて字幕情報を取得する。<br/>
     * 取得した字幕情報を{@link TextlineAttr}にて判断して{@link List}に設定する。<br/>
     * @param lang 言語
     * @return 字幕情報
     */
	public List<TextlineAttr> getSubtitleList(String lang) throws Exception	{
        
        List<TextlineAttr> textlineList;
        
    	try{
    		BLog.v("-----> start " + "getSubtitleList()");		    		
    		XmlPullParser parser = Xml.newPullParser();
    		
    		//キャッシュファイル
    		File f = new File(cacheFile);
    		//ファイル読み込み
    		FileReader fReader = new FileReader(f);
    		
    		//指定のパーサー対象先
			parser.setInput(fReader);

			long startTime = System.currentTimeMillis();
			BLog.v("★★★★★%d", startTime);
			
			//イベント種別
			int eventType;
			//字幕行
			TextlineAttr textlineAttr = null;
			String textValue = "";
			boolean textlineFlg = false;
			int lineCnt = 1;
			
			//取得する
        	textlineList = new ArrayList<TextlineAttr>();
            for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
            	switch (eventType) {
            	    case XmlPullParser.START_DOCUMENT:
            	        break;
            	    case XmlPullParser.START_TAG:
            	        String name = parser.getName();        	        
            	        if (name.equals("div")){
            	        	// Collection is switched on only for a div whose lang attribute equals
            	        	// the argument.
            	        	if(parser.getAttributeValue(null,"lang").equals(lang)){
            	        		textlineFlg = true;
            	        	}else{
            	        		parser.nextTag();
            	        	}
            	        }else if(name.equals("p")){
            	        	if(textlineFlg){
	            	        	// Each p inside the chosen div starts a new entry with empty text
	            	        	// and a line count of one, taking its begin and end attributes as
	            	        	// start and end.
	            	        	textlineAttr = new TextlineAttr();
	            				textValue = "";
	            				lineCnt = 1;
	            	        	for(int i = 0; i < parser.getAttributeCount(); i++){
	            	    			String strLabel = parser.getAttributeName(i);
	            	        		if(strLabel.equals("begin")){
	            	        			textlineAttr.setStart(parser.getAttributeValue(i));
	            	        		}else if(strLabel.equals("end")){
	            	        			textlineAttr.setEnd(parser.getAttributeValue(i));
	            	        		}
	            	        	}
            	        	}
            	        }else if(name.equals("br")){
            	        	if(textlineFlg){
            	        		// Each br adds a CRLF break and one more display line, so a p
            	        		// containing two br elements gets a lineCnt of 3.
            	        		lineCnt++;
                 				textValue  += "\r\n";
            	        	}
            	        }
            	        break;
            	    case XmlPullParser.END_TAG:
            	        name = parser.getName();
            	        if (name.equals("div")){
            	        	// Leaving the div switches collection off, so p elements in later divs
            	        	// are ignored unless their own div matches.
            	        	textlineFlg = false;
            	        }else if(name.equals("p")){
            	        	if(textlineFlg){
	            	        	if(null != textlineAttr){
	           				        	// A p that gathered no text and no br break is dropped
	           				        	// instead of being added as an empty line.
	           				        	if(!(TextUtils.isEmpty(textValue))){
	           				        		textlineAttr.setTextline(textValue);
	           				        		textlineAttr.setLineCnt(lineCnt);
				            					textlineList.add(textlineAttr);
	           				        	}
	            	        	}
            	        	}
            	        }
            	        break;
            	    case XmlPullParser.TEXT:
           				// Newlines are removed and the result is trimmed, so text split across
           				// lines of the file joins directly and only br produces a break.
           				String value = parser.getText().replace("\n", "");     							
           				value = value.trim();
           				if(value.trim().length() != 0){
           					textValue += value;
           				}
            	        break;
            	    default:
            	}
            }
			long endTime = System.currentTimeMillis();
			BLog.v("★★★★★%d", endTime);
        
        } finally {
			BLog.v("<----- end " + "getSubtitleList()");
        }
        return textlineList;
    }
    
}
