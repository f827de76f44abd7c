package unnamed;

/**
 * Sends one GET to a target on a thread of its own, so the caller does not wait for the network.
 */
public final class RequestSender implements Runnable {
	private static final RequestSender instance = new RequestSender();
	private String target;
	private Thread thread;

	private RequestSender() {
	}

	public static RequestSender getInstance() {
		return instance;
	}

	public final void setTarget(String url) {
		target = url;
	}

	public final void prepare() {
		// A Thread can start only once, so prepare has to run before every send.
		thread = new Thread(this);
	}

	public final void send() {
		// The target set at the time the thread runs is the one fetched.
		thread.start();
	}

	public final void run() {
		try {
			// The body is dropped; only sending the request matters.
			HttpUtil.fetch(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
