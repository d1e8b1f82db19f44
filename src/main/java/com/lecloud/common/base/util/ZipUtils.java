/*
 * Gzip decompression of whole in-memory bodies.
 */
package com.lecloud.common.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * Unzips a gzip body. Null stays null; data that is not gzip throws an IOException.
	 */
	public static byte[] unCompress(byte[] data) throws IOException {
		if (data == null)
			return null;
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			// Starts at four times the compressed size as a guess; the stream grows as needed when
			// the output is larger.
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the gzip data, which ends the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}
}
