package com.evtato.bgn.sdk.vod.json;

import com.evtato.bgn.sdk.vod.api.BaseBean;
import com.google.gson.Gson;

import java.io.Reader;

public class JSONParser {

	/**
	 * Method to get data from json
	 * @param reader ::  Reader
	 * @param cls :: Bean class
	 * @return Bean :: E
	 * @throws Exception
	 */
	public <E extends BaseBean> E getBean(Reader reader, Class<E> cls) throws Exception
	{
		Gson gson = new Gson();
		// A new Gson per call. Returns null when the reader is already at end of input, and throws
		// on malformed JSON.
		return gson.fromJson(reader, cls);
	}
	
	/**
	 * Method to get data from json
	 * @param jsonStr ::  Response string
	 * @param cls :: Bean class
	 * @return Bean :: E
	 * @throws Exception
	 */
	public <E extends BaseBean> E getBean(String jsonStr, Class<E> cls) throws Exception
	{
		Gson gson = new Gson();
		// Returns null for a null or empty string instead of a bean.
		return gson.fromJson(jsonStr, cls);
	}
}
