package unnamed;

/**
 * RC4 stream cipher; encrypting twice with the same key gives the plain bytes back, so the score
 * server decrypts with this class too.
 */
public final class ByteCipher {
	private final byte[] key;

	public ByteCipher(byte[] key) {
		this.key = key;
	}

	public final byte[] encrypt(byte[] data) {
		// key scheduling
		int[] s = new int[256];
		// The state is rebuilt on every call, so each call starts the keystream from its
		// beginning.
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// Key bytes count as 0 to 255, and the key repeats over the 256 steps.
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		// keystream XORed over the data
		byte[] out = new byte[data.length];
		// The output has the same length as the input.
		int i = 0;
		j = 0;
		for (int n = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
