/*
 * Static helpers for text: readResource and fetch each read a whole stream as UTF-8 through
 * readAll and close what they opened even when reading fails, and split cuts text at one
 * character. The shown code reads the menu XML, font indexes and level files through readResource.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reading of resources and HTTP answers, and splitting of the text they hold.
 */
public final class HttpUtil {
	private HttpUtil() {
	}

	// the whole resource as text
	public static String readResource(String path) throws IOException {
		InputStream in = HttpUtil.class.getResourceAsStream(path);
		// getResourceAsStream gives null for a missing resource; turning that into an IOException
		// gives callers one failure path.
		if (in == null) {
			throw new IOException("No resource " + path);
		}
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	// body of a GET; anything but 200 is a failure
	public static String fetch(String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			connection.setRequestMethod(HttpConnection.GET);
			// Any other code, redirects included, throws before the body is opened.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// the pieces between separators, empty ones kept
	public static String[] split(String text, char separator) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		// Example: split("a,,b", ',') gives "a", "", "b"; a trailing separator adds a final empty
		// piece, and an empty text gives one empty piece.
		while ((end = text.indexOf(separator, start)) != -1) {
			pieces.addElement(text.substring(start, end));
			start = end + 1;
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
