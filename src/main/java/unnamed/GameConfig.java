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
		while (font.indexOf("</font>") != -1) {
			String temp = font.substring(font.indexOf("<font>"), 
					font.indexOf("</font>") + "</font>".length());
			
			Tuple desc = new Tuple();
			desc.title = HexFont.getAttribute(temp, "name");
			desc.url = HexFont.getAttribute(temp, "type");
			desc.label = HexFont.getAttribute(temp, "png_file");
			desc.hint = HexFont.getAttribute(temp, "index_file");
			fontDefs.put(desc.title, desc);
			
			font = font.substring(font.indexOf("</font>") + "</font>".length()); 
		}
	}
	
	private void loadFont(String name)
	{
		Tuple str = (Tuple) fontDefs.get(name);

		if (str == null) {
			throw new NullPointerException("Font doesn't exits."); 
		}

		if (str.url.equalsIgnoreCase("HEX")) {
			fontCache.put(name, new HexFont(str.label, str.hint));
		}
		else {
			fontCache.put(name, new RasterFont(str.label, str.hint)); 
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
		if (!fontCache.containsKey(font)) {
			try {
				loadFont(font);
			} catch (NullPointerException ex) {
				font = ((Tuple) fontDefs.elements().nextElement()).title;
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
