/*
 * Empty serializable base type; NetTask returns parsed results as this type.
 */
package com.zalrorix.framework.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{

	private static final long serialVersionUID = 8788467091652887698L;
}
