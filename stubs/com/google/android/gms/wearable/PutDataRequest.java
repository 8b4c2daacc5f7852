package com.google.android.gms.wearable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for Google Play services: a data item to put on a path.
 */
public class PutDataRequest {

	final String path;

	private final i map;

	PutDataRequest(String path, i map) {
		this.path = path;
		this.map = map;
	}

	/**
	 * @return The data map.
	 */
	public i a() {
		return map;
	}

	/**
	 * @return The map encoded: per entry its key, a type tag and the value,
	 *         byte arrays and assets with their length first.
	 */
	public byte[] b() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(path);
			for (Map.Entry<String, Object> entry : map.values.entrySet()) {
				out.writeUTF(entry.getKey());
				Object value = entry.getValue();
				if (value instanceof Long) {
					out.writeByte('J');
					out.writeLong((Long) value);
				} else if (value instanceof Boolean) {
					out.writeByte('Z');
					out.writeBoolean((Boolean) value);
				} else {
					byte[] data = value instanceof Asset ? ((Asset) value).a()
							: (byte[]) value;
					out.writeByte(value instanceof Asset ? 'A' : 'B');
					out.writeInt(data.length);
					out.write(data);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
