/*
 * Singleton holding the level in play. loadLevel reads the text grid, builds one TiledLayer per
 * kind of cell over 10-pixel tiles from tiles.png, creates the pipes and the mines with hidden
 * effect sprites, and fills the shared LayerManager. clear empties the manager and the counts
 * first, so each load starts fresh, and reset reloads the last level number. greenSprites and
 * Scenery.effectSprites are static arrays rebuilt on every load.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The level in play, read from /levels/level<n>.txt: a character a 10x10 cell, '.' nothing, '#'
 * wall, '1' to '4' ice corners, 'p' pipe wall, 'G' mine, 'E' exit, 'P'/'F' a pipe (flipped).
 */
public final class Level {
	private static final Level instance = new Level();
	int columns;
	int rows;
	TiledLayer redLayer;
	TiledLayer blueLayer;
	TiledLayer greenLayer;
	TiledLayer pipeLayer;
	TiledLayer exitLayer;
	TiledLayer emptyLayer;
	TiledLayer background;
	Pipe[] pipes = new Pipe[0];
	int pipeCount;
	static Sprite[] greenSprites = new Sprite[0];
	int greenCount;
	int effectCount;
	final LayerManager layerManager = new LayerManager();
	boolean loaded = false;
	// how long the last load took, in ms
	static long loadDelay;
	private int number;

	private Level() {
	}

	public static Level getInstance() {
		return instance;
	}

	public final synchronized void loadLevel(int n) throws IOException {
		long start = System.currentTimeMillis();
		number = n;
		// Without this the manager would keep the previous level's layers and the counters would
		// index past them.
		clear();
		String[] lines = HttpUtil.split(HttpUtil.readResource("/levels/level" + n + ".txt"), '\n');
		rows = 0;
		// Rows are counted up to the first blank line; anything after it is ignored.
		while (rows < lines.length && lines[rows].trim().length() > 0) {
			rows++;
		}
		// The width comes from the first line, so every row above the blank line needs at least
		// that many characters for charAt below.
		columns = lines[0].trim().length();
		Image tiles = Image.createImage("/levels/tiles.png");
		// Tile indices used here: 9 wall, 1 to 4 ice corners, 15 pipe wall, 11 exit, 10 mine, 24
		// background.
		redLayer = new TiledLayer(columns, rows, tiles, 10, 10);
		blueLayer = new TiledLayer(columns, rows, tiles, 10, 10);
		greenLayer = new TiledLayer(columns, rows, tiles, 10, 10);
		pipeLayer = new TiledLayer(columns, rows, tiles, 10, 10);
		exitLayer = new TiledLayer(columns, rows, tiles, 10, 10);
		// a cell wider and taller: the ball's edge probes reach one cell past the map at its far edges
		emptyLayer = new TiledLayer(columns + 1, rows + 1, tiles, 10, 10);
		background = new TiledLayer(columns, rows, tiles, 10, 10);
		background.fillCells(0, 0, columns, rows, 24);
		// Sized for every cell, so no count can outgrow its array.
		pipes = new Pipe[columns * rows];
		greenSprites = new Sprite[columns * rows];
		Scenery.effectSprites = new Sprite[columns * rows];
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				char c = lines[y].charAt(x);
				if (c == '#') {
					redLayer.setCell(x, y, 9);
				} else if (c >= '1' && c <= '4') {
					blueLayer.setCell(x, y, c - '0');
				} else if (c == 'p') {
					pipeLayer.setCell(x, y, 15);
				} else if (c == 'E') {
					exitLayer.setCell(x, y, 11);
				} else if (c == 'P' || c == 'F') {
					// Pixel position from the cell: column 3, row 2 gives (30, 20).
					pipes[pipeCount++] = new Pipe(c == 'F', x * 10, y * 10, 0);
				} else if (c == 'G') {
					greenLayer.setCell(x, y, 10);
					greenSprites[greenCount] = new Sprite(Image.createImage("/sprites/mine.png"));
					greenSprites[greenCount++].setPosition(x * 10, y * 10);
					Sprite effect = new Sprite(Image.createImage("/sprites/effect.png"), 10, 10);
					effect.setPosition(x * 10, y * 10);
					effect.setVisible(false);
					// greenCount and effectCount rise together, so the i-th mine's effect is
					// Scenery.effectSprites[i].
					Scenery.effectSprites[effectCount++] = effect;
				}
			}
		}
		// appended front to back
		layerManager.append(Ball.getInstance().sprite);
		for (int i = 0; i < pipeCount; i++) {
			layerManager.append(pipes[i].sprite);
		}
		for (int i = 0; i < effectCount; i++) {
			layerManager.append(Scenery.effectSprites[i]);
		}
		for (int i = 0; i < greenCount; i++) {
			layerManager.append(greenSprites[i]);
		}
		// The background and emptyLayer are not appended to the manager here.
		layerManager.append(exitLayer);
		layerManager.append(pipeLayer);
		layerManager.append(greenLayer);
		layerManager.append(blueLayer);
		layerManager.append(redLayer);
		loaded = true;
		// Measured from the start of the call; if reading throws, it is not updated and loaded
		// stays false.
		loadDelay = System.currentTimeMillis() - start;
	}

	// the current level back as it was loaded, ice blocks included
	public final void reset() {
		try {
			// An unreadable file leaves the level cleared, since loadLevel clears before reading.
			loadLevel(number);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final synchronized void clear() {
		while (layerManager.getSize() > 0) {
			// Removing index 0 until none remain empties the manager whatever its size.
			layerManager.remove(layerManager.getLayerAt(0));
		}
		pipeCount = 0;
		greenCount = 0;
		effectCount = 0;
		loaded = false;
	}
}
