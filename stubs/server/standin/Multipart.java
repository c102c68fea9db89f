/*
 * Splits the body at each "--boundary" delimiter and reads each part's name and filename from its
 * headers; text parts become request parameters, and the only file part kept is a non-empty one
 * named pic.
 */
package standin;

import java.nio.charset.StandardCharsets;

/**
 * Reads a multipart/form-data body: text parts become parameters, the part named "pic" becomes
 * the request's picture (when it holds any bytes).
 */
class Multipart {

	static void parse(byte[] body, String contentType, ApiServer.Request request) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart > body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2;
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				if ("pic".equals(name) && dataEnd > dataStart) {
					request.pic = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
					request.picName = fileName;
				}
			} else if (name != null) {
				request.params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = headers.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int from = i + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
