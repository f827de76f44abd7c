/*
 * Submits the player's stored name and top score to a score server on a background thread and
 * stores the top list the server returns. run builds one colon-joined message from the game config
 * and the store, encrypts it into the en query parameter, and tries each server URL in turn until
 * one answers. The reply is split on '@' and saved as score:top1, score:top2 and so on. The
 * callback then receives "top:success" or "top:error" on this thread, not the caller's.
 */
package unnamed;

import com.jarbull.jbf.Framework;

public final class ScoreSubmitter extends Thread
{

	public static String playerName = "";
	
	public static String playerTag = "";

	public static String machineId = "";

	public static String extraInfo = "";

	public static String protocolVersion = "3";

	private static String[] serverUrls = { 
			"http://203.0.113.1/",
			"http://203.0.113.2/",
			"http://203.0.113.3/",
			"http://scores.example/",
	};

	private final ResultCallback listener;

	static {
		// a run or test points the scores at its own server
		if (System.getProperty("server.url") != null) {
			// When the server.url property is set, it becomes the only address tried.
			serverUrls = new String[] { System.getProperty("server.url") };
		}
	}

	public ScoreSubmitter(final ResultCallback listener)
	{
		this.listener = listener;
	}

	// encrypts the text and joins the resulting bytes with ':'
	private static String encrypt(String text)
	{
		// Null or empty text is encrypted as "NA" instead.
		if (text == null || text.equals("")) {
			text = "NA";
		}
		ByteCipher cipher = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
		byte[] ret = cipher.encrypt(text.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ret.length; i++) {
			// Each byte is appended as a signed decimal, so the bytes 5, -3 and 12 become
			// "5:-3:12".
			sb.append(ret[i]);
			if (i != ret.length - 1) {
				sb.append(":");	
			}
		}
		return sb.toString();
	}

	public final void run()
	{
		GameConfig config = Framework.getInstance().getConfig();

		String response = null;

		// try each server until one answers
		for (int i = 0; i < serverUrls.length; i++) 
		{			
			String message = new StringBuffer()
					.append(config.getGameId()).append(":")
					.append(protocolVersion).append(":")
					.append(Framework.getInstance().store.get("score:myname")).append(":")
					.append(Framework.getInstance().store.get("score:mytop")).append(":")
					.append(config.getPlatform()).append(":")
					.append(config.getJbfVersion()).append(":")
					.append(config.getCoreVersion()).append(":")
					.append(config.getGameVersion()).append(":").append(config.getDeviceId()).toString();

			String url = new StringBuffer(serverUrls[i])
					.append("submit_en.jsp?en=").append(encrypt(message))
					.toString();


			try 
			{
				response = HttpUtil.fetch(url).trim();
				

			} catch (Exception ex) {}
			
			if (response != null) {
				break;
			}
		}

		if (response == null) 
		{
			listener.onResult("top:error");
			return;
		}
		
		String tops[] = HttpUtil.split(response, '@');
		try {
			for (int i = 0; i < tops.length; i++) 
			{
				Framework.getInstance().store.put("score:top" + (i + 1), tops[i]);
			}
			listener.onResult("top:success");
		} catch (Exception ex) {
			listener.onResult("top:error");
			ex.printStackTrace();
		}
	   
	}

}
