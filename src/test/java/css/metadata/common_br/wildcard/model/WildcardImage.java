package css.metadata.common_br.wildcard.model;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** Test helper: wildcard byte images written by hand. */
public final class WildcardImage {

	private WildcardImage() {
	}

	/** Big-endian 16-bit words. */
	public static byte[] words(int... words) {
		byte[] bytes = new byte[2 * words.length];
		for (int i = 0; i < words.length; i++) {
			bytes[2 * i] = (byte) (words[i] >> 8);
			bytes[2 * i + 1] = (byte) words[i];
		}
		return bytes;
	}

	/** An empty binary group table: 12 slots, none grouped. */
	public static byte[] noGroups() {
		return words(12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/** Checksum word (16-bit sum of what follows), length of the whole, version 0x0101, then the parts. */
	public static byte[] frame(byte[]... parts) {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		payload.writeBytes(words(0x0101));
		Arrays.stream(parts).forEach(payload::writeBytes);
		int length = payload.size() + 6;
		ByteArrayOutputStream counted = new ByteArrayOutputStream();
		counted.writeBytes(words(length >>> 16, length));
		counted.writeBytes(payload.toByteArray());
		int sum = 0;
		for (byte b : counted.toByteArray()) {
			sum += b & 0xFF;
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.writeBytes(words(sum));
		all.writeBytes(counted.toByteArray());
		return all.toByteArray();
	}

	/** The image padded with zeros to the window's 2048 bytes. */
	public static byte[] pad(byte[] image) {
		return Arrays.copyOf(image, 2048);
	}
}
