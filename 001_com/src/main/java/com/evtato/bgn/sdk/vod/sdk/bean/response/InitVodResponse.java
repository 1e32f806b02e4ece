/*
 * Turns an InitResponseBean's return block into values a player can read directly: band labels
 * paired with their values, caption language keys, an autoplay flag, a preview image URL, text
 * fields and an optional player time. All work happens once, in setInit, called from either
 * constructor, and the getters only return the stored fields.
 */
package com.evtato.bgn.sdk.vod.sdk.bean.response;

import com.evtato.bgn.sdk.vod.api.response.InitResponseBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitVodResponse
{
	private List<String> bands;
	/**
	 * Each entry is a one-key map from a band label to its value, in the same order as bands.
	 */
	private List<Map<String, Integer>> bandsValue;
	private List<String> captions;
	private List<Map<String, String>> captionLang;
	private boolean autoPlayFlag;
	private URL preImageUrl;
	private String copyright;
	private String seriesTitle;
	private String subTitle;
	/**
	 * Set only by the second constructor, which drops the fraction of the double (e.g. 12.9
	 * becomes 12); it stays 0 with the first constructor.
	 */
	private int playerSec;
	
	

	// コンストラクタ
	public InitVodResponse(InitResponseBean rs)
	{
		setInit(rs);
	}
	
	// コンストラクタ
	public InitVodResponse(InitResponseBean rs, double playerSec)
	{
		setInit(rs);
		this.playerSec = (int)playerSec;
	}

	
	private void setInit(InitResponseBean rs)
	{
		InitResponseBean.Rtn rtn = rs.getRtn();
		// Bands are taken only when both label and value lists are non-empty and equal in length;
		// otherwise bands and bandsValue stay null.
		if (rtn.getBw_label() != null && rtn.getBw_label().size() > 0 &&
				rtn.getBw_value() != null && rtn.getBw_value().size() > 0 &&
				rtn.getBw_label().size() == rtn.getBw_value().size())
		{
			bands = rtn.getBw_label();
			
			Map<String, Integer> val;
			bandsValue = new ArrayList<Map<String, Integer>>();
			// Pairs labels and values by index, e.g. labels ["low","high"] with values [300,800]
			// give [{low=300},{high=800}].
			for (int i = 0; i < bands.size(); i++)
			{
				val = new HashMap<String, Integer>();
				val.put(rtn.getBw_label().get(i), rtn.getBw_value().get(i));
				bandsValue.add(val);
			}
		}
		
		// When no caption languages are given, captions and captionLang both stay null.
		if (rtn.getCaption_lang() != null && rtn.getCaption_lang().size() > 0)
		{
			captions = new ArrayList<String>();
			Iterator<String> ite;
			captionLang = rtn.getCaption_lang();
			for (int i = 0; i < captionLang.size(); i++)
			{
				// Every key of every caption map is added to captions, so a map with two keys adds
				// two entries.
				ite = captionLang.get(i).keySet().iterator();
				while(ite.hasNext())
				{
					captions.add(ite.next());
				}
			}
		}
		
		// Only the exact string "1" turns autoplay on; any other value turns it off.
		autoPlayFlag = rtn.getAutoplay_flag().equals("1") ? true : false;
		try
		{
			// A malformed URL is ignored, leaving preImageUrl null.
			preImageUrl = new URL(rtn.getPreimg_url());
		}
		catch (MalformedURLException e)
		{
		}
		
		copyright = rtn.getCopyright_str();
		seriesTitle = rtn.getSeries_str();
		subTitle = rtn.getTitle_str();
	}
	
	/**
	 * @return bands
	 */
	public List<String> getBands()
	{
		return bands;
	}

	/**
	 * @return bandsValue
	 */
	public List<Map<String, Integer>> getBandsValue()
	{
		return bandsValue;
	}

	/**
	 * @return captions
	 */
	public List<String> getCaptions()
	{
		return captions;
	}

	/**
	 * @return captionLang
	 */
	public List<Map<String, String>> getCaptionLang()
	{
		return captionLang;
	}

	/**
	 * @return autoPlayFlag
	 */
	public boolean getAutoPlayFlag()
	{
		return autoPlayFlag;
	}

	/**
	 * @return preImageUrl
	 */
	public URL getPreImageUrl()
	{
		return preImageUrl;
	}

	/**
	 * @return copyright
	 */
	public String getCopyright()
	{
		return copyright;
	}

	/**
	 * @return seriesTitle
	 */
	public String getSeriesTitle()
	{
		return seriesTitle;
	}

	/**
	 * @return subTitle
	 */
	public String getSubTitle()
	{
		return subTitle;
	}

	/**
	 * @return playerSec
	 */
	public int getPlayerSec()
	{
		return playerSec;
	}

}
