/*
 * Serializable entity that holds one error code string, built either from a String or from UTF-8
 * bytes.
 */
package org.zalrorix.framework.entity;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.UnsupportedEncodingException;

public class ErrorCode extends BaseEntity {
	private static final long serialVersionUID = 6295251457589647422L;

	private String errorCode = "";

	public ErrorCode(String errorCode) {
		this.errorCode = errorCode;

	}

	/**
	 * The bytes are decoded as UTF-8; if decoding throws, the code keeps its initial value.
	 */
	public ErrorCode(byte[] errorCode) {
		try {
			this.errorCode = new String(errorCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public String getErrorCode() {
		return errorCode;
	}

}
