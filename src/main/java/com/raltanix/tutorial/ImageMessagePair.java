package com.raltanix.tutorial;

/**
 * One row of an ImageTableStep: the key names the image, the value is the message shown beside it.
 */
public class ImageMessagePair {

	private final String key;
	private final String value;

	public ImageMessagePair(String imageName, String message) {
		// The image name is stored as the key and the message as the value.
		this.key = imageName;
		this.value = message;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
