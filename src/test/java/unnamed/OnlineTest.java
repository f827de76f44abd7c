/*
 * Runs GameServer from stubs as a separate process on a free local port, points server.url at it
 * and starts the MIDlet answering Yes. It then checks the server's answers for the start-up
 * prompt, top scores and version check. Server output after the first line collects in printed.
 * versionCheck restarts the server on the same port with other arguments.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.Framework;

public class OnlineTest {
	static int port;
	static Process server;
	static final StringBuffer printed = new StringBuffer();

	// the stand-in of stubs/, as the README starts it
	static void serve(String[] args) throws Exception {
		// Any running server is stopped first so the new one can bind the same port.
		stop();
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = "target/classes";
		command[3] = "stubs/GameServer.java";
		System.arraycopy(args, 0, command, 4, args.length);
		server = new ProcessBuilder(command).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = out.readLine();
		// The first output line must announce the server. The rest is read into printed on a
		// background thread, which ends quietly when the stream fails or closes.
		assertTrue(line, line.startsWith("GameServer listening"));
		new Thread() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;) {
						printed.append(line).append('\n');
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	static void stop() throws Exception {
		if (server != null) {
			server.destroy();
			// waitFor returns only once the process is gone, freeing its port.
			server.waitFor();
			server = null;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed so the server process can
		// bind that port.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		serve(new String[] { "" + port, "1.0" });
		System.setProperty("server.url", "http://127.0.0.1:" + port + "/");
		// true answers Yes to the start-up question, whose request promptYesSendsItsRequest looks
		// for.
		Host.start(true);
	}

	@AfterClass
	public static void end() throws Exception {
		stop();
	}

	// opens a page of the main menu and waits for the server's answer under its title
	static void expect(final String page, final String title) {
		Host.menu("M0").getMenu().select(page);
		Host.key(Host.FIRE);
		shows(page, title);
	}

	// waits for the server's answer under the page's title, then leaves the page
	static void shows(final String page, final String title) {
		new Host() {
			boolean done() {
				// Title lines are joined by ';'. Host.menu itself waits up to 30 seconds for the
				// page, and FIRE then leaves it.
				return Host.menu(page).getMenu().getTitle().equals(title);
			}
		}.await(title);
		Host.key(Host.FIRE);
	}

	@Test
	public void promptYesSendsItsRequest() {
		new Host() {
			boolean done() {
				// The server prints requests only for paths other than the version check and score
				// submit.
				return printed.toString().indexOf("GET /prompt.jsp") != -1;
			}
		}.await("the prompt's request");
	}

	@Test
	public void topScoresAskTheNameOnceThenAreSubmittedStoredAndShown() {
		Framework.getInstance().store.put("score:mytop", "1234");
		Host.menu("M0").getMenu().select("T0");
		Host.key(Host.FIRE);
		Host.shown(TextBox.class, "the name box");
		TextBox box = (TextBox) Host.current();
		Command ok = new Command("OK", Command.OK, 1);
		Host.display().commandAction(ok, box);
		// An OK with an empty name must keep the box on screen.
		assertSame(box, Host.current());
		box.setString("ann");
		Host.display().commandAction(ok, box);
		// The server's ranking, here one row, shows under the title and is kept as score:top1.
		shows("T0", "Top Scores;1. ann 1234");
		assertEquals("1. ann 1234", Framework.getInstance().store.get("score:top1"));
		// Opening Top Scores again must go straight to the same title without asking for the name.
		expect("T0", "Top Scores;1. ann 1234");
	}

	@Test
	public void versionCheckShowsEachAnswer() throws Exception {
		// A server at 1.0 answers up to date. At 2.0 with a url, the page shows "New version:" and
		// the url, plus the note as a fourth line when one is given.
		expect("V0", "Check Version;Up to date");
		serve(new String[] { "" + port, "2.0", "http://127.0.0.1/get" });
		expect("V0", "Check Version;New version:;http://127.0.0.1/get");
		serve(new String[] { "" + port, "2.0", "http://127.0.0.1/get", "More levels" });
		expect("V0", "Check Version;New version:;http://127.0.0.1/get;More levels");
		stop();
		// With no server the page shows a connection error. The server is then restarted at 1.0 so
		// the other tests find it as the class began.
		expect("V0", "Check Version;Connection error");
		serve(new String[] { "" + port, "1.0" });
	}

	@Test
	public void cipherIsRc4() {
		byte[] out = new ByteCipher("Key".getBytes()).encrypt("Plaintext".getBytes());
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < out.length; i++) {
			// OR-ing in 0x100 and dropping the first digit gives two hex digits per byte; 0x0a
			// becomes "10a", then "0a".
			hex.append(Integer.toHexString((out[i] & 0xff) | 0x100).substring(1));
		}
		// The bytes must match this fixed sequence for the key "Key" and the text "Plaintext".
		assertEquals("bbf316e8d940af0ad3", hex.toString());
	}
}
