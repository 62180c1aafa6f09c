/*
 * Mutable response holder whose constructor sets status -1, so it matches no defined status code
 * until it is filled in.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

public class DnsResult {
	public int status;
	public String message;
	public int totalSize;
	public Object data;

	public DnsResult() {
		this.status = -1;
		this.message = "";
		this.totalSize = 0;
		this.data = null;
	}

}
