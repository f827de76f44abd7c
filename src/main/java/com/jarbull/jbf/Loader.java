/*
 * Reads the menu description once, on a "load_menu_xml" task, into tables of menu pages and image
 * files, then loads every listed image into a cache. Later tasks are dispatched by the prefix of
 * their target: to the MIDlet to show a menu, run a game step or exit, or to the score and version
 * threads. Menu items without a target take their value from the settings store under
 * "<menuId>-<itemId>", and handleAction writes changes back under that same key. The midlet field
 * must be set before any task runs, as JBMIDlet.startApp does before it builds the menu.
 */
package com.jarbull.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.HexFont;
import unnamed.HttpUtil;
import unnamed.MenuItem;
import unnamed.ResultCallback;
import unnamed.ScoreSubmitter;
import unnamed.VersionChecker;

/**
 * Loads the menus and their images from /res/menu.xml and runs the tasks that menu items name.
 */
public final class Loader implements CommandListener {
	private static final Loader instance = new Loader();

	/**
	 * Set by JBMIDlet.startApp; every branch of startTask except load_menu_xml goes through it.
	 */
	JBMIDlet midlet;
	private boolean loaded = false;
	private boolean introEnabled;
	private boolean promptEnabled;
	private String promptTarget;
	/**
	 * Page id to ResultCallback, filled by loadMenus.
	 */
	private final Hashtable menus = new Hashtable();
	/**
	 * Image id to resource path, taken from the <image> blocks.
	 */
	private final Hashtable imageFiles = new Hashtable();
	/**
	 * Cache of loaded images by the id they were asked for, "si:" ids included.
	 */
	private final Hashtable images = new Hashtable();
	// the Top Scores task waiting for the player's name
	private Task nameTask;
	/**
	 * Kept so commandAction can read the typed name.
	 */
	private TextBox nameBox;

	private Loader() {
	}

	public static Loader getInstance() {
		return instance;
	}

	// runs the task on a thread of its own
	public void runTask(Task task) {
		new Thread(task).start();
	}

	public void startTask(Task task) {
		String target = task.target;
		// The text after the first colon: "MENU:M2" gives "M2"; with no colon indexOf gives -1, so
		// "EXIT" stays "EXIT".
		String arg = target.substring(target.indexOf(':') + 1);
		if (target.equals("load_menu_xml")) {
			loadMenus();
		} else if (target.startsWith("MENU:")) {
			midlet.showMenu(arg);
		} else if (target.startsWith("TOP:")) {
			// scores go out under the player's name, asked for once
			if (Framework.getInstance().store.get("score:myname") == null) {
				// The task is parked and startTask returns; commandAction stores the name and
				// calls startTask again with it, which then passes this check.
				nameTask = task;
				nameBox = new TextBox("Your name", "", 16, TextField.ANY);
				nameBox.addCommand(new Command("OK", Command.OK, 1));
				nameBox.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(nameBox);
				return;
			}
			// The results page is shown first, and the same page object is handed to the
			// submitter.
			midlet.showMenu(arg);
			new ScoreSubmitter(getMenu(arg)).start();
		} else if (target.startsWith("CHECK:")) {
			midlet.showMenu(arg);
			new VersionChecker(getMenu(arg)).start();
		} else if (target.startsWith("GAME:")) {
			midlet.game(arg);
		} else if (target.equals("EXIT")) {
			// destroyApp stops a running game and the menu thread before notifyDestroyed tells the
			// platform the MIDlet is done.
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}

	private void loadMenus() {
		String xml;
		try {
			// A missing or unreadable file leaves loaded false and every table empty.
			xml = HttpUtil.readResource("/res/menu.xml");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// On only for the exact text "true"; an absent tag gives null, which counts as off.
		introEnabled = "true".equals(HexFont.getAttribute(xml, "intro"));
		promptEnabled = "true".equals(HexFont.getAttribute(xml, "prompt"));
		promptTarget = HexFont.getAttribute(xml, "prompt_target");
		// a run or test points the prompt at its own server too
		String server = System.getProperty("server.url");
		if (server != null && promptTarget != null && promptTarget.indexOf("://") != -1) {
			promptTarget = server + promptTarget.substring(promptTarget.indexOf('/', promptTarget.indexOf("://") + 3) + 1);
		}
		Store settings = Framework.getInstance().settings;
		String rest = xml;
		// Each pass takes the text from the first <image> to the next </image>, then drops
		// everything through that end tag; a repeated id overwrites the earlier file.
		while (rest.indexOf("</image>") != -1) {
			String block = rest.substring(rest.indexOf("<image>"), rest.indexOf("</image>"));
			imageFiles.put(HexFont.getAttribute(block, "id"), HexFont.getAttribute(block, "file"));
			rest = rest.substring(rest.indexOf("</image>") + "</image>".length());
		}
		rest = xml;
		while (rest.indexOf("</menu>") != -1) {
			// The block runs from <menu> up to, not including, </menu>.
			ResultCallback menu = new ResultCallback(rest.substring(rest.indexOf("<menu>"), rest.indexOf("</menu>")));
			// stored settings win over the defaults, which are stored for the next start
			Vector items = menu.getItems();
			for (int i = 0; i < items.size(); i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				// Only value items, those without a target, are kept in the settings.
				if (item.getTarget() == null) {
					String key = menu.getId() + "-" + item.getId();
					if (settings.get(key) != null) {
						item.setValue(settings.get(key));
					} else {
						settings.put(key, item.getValue());
					}
				}
			}
			// A later page with the same id replaces the earlier one.
			menus.put(menu.getId(), menu);
			rest = rest.substring(rest.indexOf("</menu>") + "</menu>".length());
		}
		// Preloads every image so later lookups hit the cache; one that fails stays out of the
		// cache and yields null again on each request.
		for (Enumeration ids = imageFiles.keys(); ids.hasMoreElements();) {
			getImage((String) ids.nextElement());
		}
		// Set only after every table is filled, so a true isLoaded means menus can be read.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public ResultCallback getMenu(String id) {
		// Null for an unknown id or before loading.
		return (ResultCallback) menus.get(id);
	}

	// an id of the image table, or "si:<path>" for a resource; null when it cannot be had
	public Image getImage(String id) {
		Image image = (Image) images.get(id);
		if (image == null) {
			// "si:/x.png" loads "/x.png"; an id neither prefixed nor in the table gives a null
			// path, and that failure is caught below like any other.
			String file = id.startsWith("si:") ? id.substring(3) : (String) imageFiles.get(id);
			try {
				image = Image.createImage(file);
				// Cached under the id as given, so an "si:" path and a table id for the same file
				// are cached apart.
				images.put(id, image);
			} catch (Exception e) {
				return null;
			}
		}
		return image;
	}

	public boolean isIntroEnabled() {
		return introEnabled;
	}

	public boolean isPromptEnabled() {
		return promptEnabled;
	}

	public String getPromptTarget() {
		return promptTarget;
	}

	public Image renderText(String text, String font) {
		return Framework.getInstance().renderText(text, font);
	}

	// OK on the name box: an empty name keeps the box
	public void commandAction(Command command, Displayable displayable) {
		if (nameBox.getString().length() > 0) {
			// Stored in the persistent store, so later Top Scores tasks skip the box.
			Framework.getInstance().store.put("score:myname", nameBox.getString());
			startTask(nameTask);
		}
	}

	public void handleAction(ResultCallback menu, MenuItem item, String action) {
		// Saved under the key loadMenus reads, so this choice overrides the default at the next
		// start.
		item.setValue(action);
		Framework.getInstance().settings.put(menu.getId() + "-" + item.getId(), action);
	}
}
