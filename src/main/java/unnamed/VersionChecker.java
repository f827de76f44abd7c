/*
 * Checks for a game update on a background thread. run builds a query from the framework config's
 * version, id, device and platform values, tries the servers in order until one returns a body,
 * and splits the reply on '@'. The first field selects status A, Y or N: A stores an update URL
 * and a note, Y stores only the URL, and the result reaches the callback as a check:success or
 * check:error string.
 */
package unnamed;

import com.jarbull.jbf.Framework;

public final class VersionChecker  extends Thread {
	private static String[] serverUrls = new String[]{"http://203.0.113.41/", "http://203.0.113.42/", "http://203.0.113.43/", "http://updates.example/"};
	public static String statusText = "";
	public static String versionText = "";
	public static String mirrorText = "";
	public static String linkText = "";
	public static String infoText = "";
	public static String updateUrl = "";
	public static String updateNote = "";
	private final ResultCallback listener;

	static {
		// a run or test points the check at its own server
		if (System.getProperty("server.url") != null) {
			// When this property is set, it replaces the whole server list with that single
			// address.
			serverUrls = new String[] { System.getProperty("server.url") };
		}
	}

	public VersionChecker(ResultCallback listener) {
		this.listener = listener;
	}

	public final void run() {
		GameConfig config = Framework.getInstance().getConfig();
		String response = null;

		// try each server until one answers
		for (int index = 0; index < serverUrls.length; index++) {
			StringBuffer url = new StringBuffer(serverUrls[index]);
			url.append("checkversion.jsp?vj=");
			url.append(config.getJbfVersion()).append("&");
			url.append("vc=");
			url.append(config.getCoreVersion()).append("&");
			url.append("vg=");
			url.append(config.getGameVersion()).append("&");
			url.append("id=");
			url.append(config.getGameId()).append("&");
			url.append("p=");
			url.append(config.getDeviceId()).append("&");
			url.append("u=");
			url.append(config.getPlatform());
			String requestUrl = url.toString();

			try {
				response = HttpUtil.fetch(requestUrl).trim();
			} catch (Exception e) {
			}

			// A server counts as answering once the fetch returns without throwing; an exception
			// leaves response null and moves on to the next server.
			if (response != null) {
				break;
			}
		}

		if (response == null) {
			this.listener.onResult("check:error");
			return;
		}

		String[] parts = HttpUtil.split(response, '@');

		// A response with too few fields for its status throws and is reported as an error.
		try {
			// The status letter is compared ignoring case, so "a", "y" and "n" are accepted as
			// well.
			if (parts[0].equalsIgnoreCase("A")) {
				updateUrl = parts[1];
				updateNote = parts[2];
				this.listener.onResult("check:success:A");
			} else if (parts[0].equalsIgnoreCase("Y")) {
				updateUrl = parts[1];
				this.listener.onResult("check:success:Y");
			} else if (parts[0].equalsIgnoreCase("N")) {
				this.listener.onResult("check:success:N");
			}

			return;
		} catch (Exception e) {
			this.listener.onResult("check:error");
			e.printStackTrace();
			return;
		}
	}
}
