/*
 * Plays "/sewer.mid" as a looping MIDI track through a single shared instance. play does nothing
 * until enable has been called, and each call builds a new Player at the stored volume; stop
 * releases the current one. setVolume clamps to 0–100 and takes effect only on the next play.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	/**
	 * Created eagerly on class load; the private constructor makes getInstance the only way in.
	 */
	private static final MusicPlayer instance = new MusicPlayer();
    private Player player;
    private boolean enabled = false;
    private int volume = 100;
    
    private MusicPlayer(){}
    public static MusicPlayer getInstance()
    {
    	return instance;
    }


    public final void enable() {
        enabled = true;
    }

    /**
     * Clamps the level, e.g. 150 becomes 100 and -5 becomes 0; a player that is already running
     * keeps its old level.
     */
    public final void setVolume(int newVolume) {
        if(newVolume < 0) {
            volume = 0;
            return;
        }else if(newVolume > 100) {
            volume = 100;
            return;
        }

        volume = newVolume;
    }

    public final void play() {
        if(enabled) {
            try {
                // Each call builds a fresh player from the bundled resource; the previous one is
                // only released by stop.
                player = Manager.createPlayer(getClass().getResourceAsStream("/sewer.mid"), "audio/midi");

                player.prefetch();

                VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
                volumeControl.setLevel(volume);

                // A loop count of -1 makes the Player repeat indefinitely until stopped.
                player.setLoopCount(-1);
                player.start();
            }catch(IOException ignored) {
                ignored.printStackTrace();
            }catch(MediaException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public final void stop() {
        if(player != null) {
            player.deallocate();
            player.close();
        }
    }
}
