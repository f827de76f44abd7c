/*
 * Reads a game configuration resource once at construction and keeps its identity and version
 * attributes, plus a table of font definitions keyed by font name. Fonts are built lazily: getFont
 * creates a HexFont or RasterFont from a definition on first request and caches it. clearFonts
 * empties that cache, so the next request builds the font again.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig
{
	private Hashtable fontDefs;
	
	private Hashtable fontCache;
	
	private String deviceId;
	
	private String platform;

	private String gameId;
	
	private String jbfVersion;
	
	private String coreVersion;
	
	private String gameVersion;

	public GameConfig(final String deviceId, final String platform)
	{
		fontDefs = new Hashtable();
		fontCache = new Hashtable();
		this.deviceId = deviceId;
		this.platform = platform;
		loadConfig();
	}

	private void loadConfig()
	{
		String buffer = null;
		try {
			// The resource under /res is tried first. The root path is tried only if that read
			// throws, and if both reads fail the buffer stays null.
			buffer = HttpUtil.readResource("/res/config.enc");
		} catch (Exception ex) {
			try {
				buffer = HttpUtil.readResource("/config.enc");
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		
		gameId = HexFont.getAttribute(buffer, "game_id");
		
		HexFont.getAttribute(buffer, "resolution");
		
		jbfVersion = HexFont.getAttribute(buffer, "jbf_version");
		
		coreVersion = HexFont.getAttribute(buffer, "core_version");
		
		gameVersion = HexFont.getAttribute(buffer, "game_version");
		
		// read every <font>...</font> block
		String font = buffer;
		// Each pass cuts out one block, from the first "<font>" to the first "</font>", and then
		// drops everything up to that closing tag. For "<font>A</font><font>B</font>" the first
		// pass reads A and leaves "<font>B</font>", and the second pass ends the loop.
		while (font.indexOf("</font>") != -1) {
			String temp = font.substring(font.indexOf("<font>"), 
					font.indexOf("</font>") + "</font>".length());
			
			Tuple desc = new Tuple();
			desc.name = HexFont.getAttribute(temp, "name");
			desc.type = HexFont.getAttribute(temp, "type");
			desc.pngFile = HexFont.getAttribute(temp, "png_file");
			desc.indexFile = HexFont.getAttribute(temp, "index_file");
			fontDefs.put(desc.name, desc);
			
			font = font.substring(font.indexOf("</font>") + "</font>".length()); 
		}
	}
	
	private void loadFont(String name)
	{
		Tuple desc = (Tuple) fontDefs.get(name);

		if (desc == null) {
			throw new NullPointerException("Font doesn't exits."); 
		}

		// The type test ignores case, so "hex" also selects HexFont; any other type gets a
		// RasterFont.
		if (desc.type.equalsIgnoreCase("HEX")) {
			fontCache.put(name, new HexFont(desc.pngFile, desc.indexFile));
		}
		else {
			fontCache.put(name, new RasterFont(desc.pngFile, desc.indexFile)); 
		}
	}
	
	public final String getDeviceId()
	{
		return deviceId;
	}

	public final String getPlatform()
	{
		return platform;
	}

	public final String getGameId()
	{
		return gameId;
	}
	
	public final String getCoreVersion()
	{
		return coreVersion;
	}

	public final String getGameVersion()
	{
		return gameVersion;
	}

	public final String getJbfVersion()
	{
		return jbfVersion;
	}

	// falls back to the first defined font when the name is unknown
	public final GlyphFont getFont(String font)
	{
		// The fallback takes whichever definition the Hashtable enumeration yields first, and that
		// order is not tied to the order in the resource. The font is cached under the fallback's
		// name, so an unknown name fails again on every call. With no definitions at all,
		// nextElement throws NoSuchElementException.
		if (!fontCache.containsKey(font)) {
			try {
				loadFont(font);
			} catch (NullPointerException ex) {
				font = ((Tuple) fontDefs.elements().nextElement()).name;
				loadFont(font);
			}
		}
		return (GlyphFont) fontCache.get(font);
	}

	public final void clearFonts()
	{
		fontCache.clear();
	}
	
}
