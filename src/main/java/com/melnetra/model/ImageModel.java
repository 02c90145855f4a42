package com.melnetra.model;

/**
 * One grid menu item: its picture and its name.
 */
public class ImageModel {
	private int image;
	private String name;

	public ImageModel(int image, String name) {
		this.image = image;
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
}
