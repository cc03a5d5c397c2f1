/*
 * Holds a name and a selected flag for one entry, both set at construction and changeable later
 * through plain setters.
 */
package com.entity;

public class LinkageBean  {
	private String LinkageName;
	/**
	 * No default: the caller must choose the starting selection.
	 */
	private boolean LinkageSelected;
	public LinkageBean(String LinkageName, boolean LinkageSelected){
		this.LinkageName = LinkageName;
		this.LinkageSelected = LinkageSelected;
	}
	public String getLinkageName() {
		return LinkageName;
	}
	public void setLinkageName(String linkageName) {
		LinkageName = linkageName;
	}
	public boolean isLinkageSelected() {
		return LinkageSelected;
	}
	public void setLinkageSelected(boolean linkageSelected) {
		LinkageSelected = linkageSelected;
	}

	
}
