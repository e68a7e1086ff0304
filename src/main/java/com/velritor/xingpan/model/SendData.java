/*
 * Plain mutable holder for one int and three strings with getters and setters; nothing validates
 * the values, and the fields start at 0 or null.
 */
package com.velritor.xingpan.model;

public class SendData {

	public void setImageData(int value) {
		imageData = value;
	}

	public int getImageData() {
		return imageData;
	}

	public void setItemShowOne(String value) {
		item_showOne = value;
	}

	public String getItemShowOne() {
		return item_showOne;
	}

	public void setItemShowTwo(String value) {
		item_showTwo = value;
	}

	public String getItemShowTwo() {
		return item_showTwo;
	}

	public void setItemShowThree(String value) {
		item_showThree = value;
	}

	public String getItemShowThree() {
		return item_showThree;
	}

	private int imageData;
	private String item_showOne;
	private String item_showTwo;
	private String item_showThree;
}
