package com.zalrorix.newdnstwitter_standard0package729.parse;

import java.io.Serializable;

/**
 * Base of the request parsers: the XML posted to the server and the result read from its reply.
 * NetTask hands the result on as a Vector, DownloadTask as the Serializable itself.
 */
public abstract class PoolParse {

	/**
	 * @return the request text posted to the server
	 */
	public abstract String getSendXML();

	/**
	 * @param xml the server's reply
	 * @return the result the caller reads
	 * @throws Exception when the reply can't be read
	 */
	public abstract Serializable parse(String xml) throws Exception;
}
