package cn.telvebex.sdk.util;

public class Base64 {

	/**
	 * Encodes in the MIME form: lines of at most 76 characters, each break "\r\n". No flag changes
	 * the form; callers pass 0.
	 */
	public static byte[] encode(byte[] input, int flags) {
		// The flags are ignored. The output has no line break after its last line.
		return java.util.Base64.getMimeEncoder().encode(input);
	}

}
