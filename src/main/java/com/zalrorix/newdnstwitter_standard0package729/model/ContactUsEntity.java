/*
 * Contact details from the server: latitude and longitude as strings, plus a map of further result
 * values with string keys.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import java.util.HashMap;
import java.util.Map;

import com.zalrorix.framework.entity.BaseEntity;

public class ContactUsEntity extends BaseEntity {
	
	public String latitude;
	public String longitude;
	public Map<String, Object> result = new HashMap<String, Object>();
	private static final long serialVersionUID = 191L;
}
