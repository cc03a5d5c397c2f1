package com.entity;

/**
 * One product of the store list: its picture address, title, description and price.
 */
public class CameraInfo {
	private String imageUrl;
	private String title;
	private String description;
	private String price;

	public CameraInfo(String imageUrl, String title, String description, String price) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}
}
