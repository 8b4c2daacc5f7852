package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services: a binary asset of a data item.
 */
public class Asset {

	private final byte[] data;

	private Asset(byte[] data) {
		this.data = data;
	}

	/**
	 * @return An asset holding the bytes.
	 */
	public static Asset a(byte[] data) {
		return new Asset(data);
	}

	/**
	 * @return The asset's bytes.
	 */
	public byte[] a() {
		return data;
	}
}
