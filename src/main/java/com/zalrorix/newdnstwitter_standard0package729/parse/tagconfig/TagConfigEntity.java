/*
 * One channel tag from TagConfigParse's reply, holding the section_id and section_name texts; both
 * stay null when the reply omits them.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.tagconfig;

import java.io.Serializable;

/**
 * 一个频道标签：id 与名称
 */
public class TagConfigEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sectionId;
	private String sectionName;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
