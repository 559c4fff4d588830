/*
 * multipart/form-data decoding for the stand-in servers of this folder.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	/** The parts of the body by their field names. */
	static Map<String, byte[]> parse(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				// the part's content ends with CRLF before the next delimiter
				parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			}
			start = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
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
