package communication;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import objects.AudioClip;
import objects.MP3Clip;

/**
 * Singleton that asks the clip host for its clip records.
 */
public class HostCommunication {

	private static HostCommunication hc = new HostCommunication();

	private final String serverUrl = "http://clips.example";

	public static HostCommunication get() {
		return HostCommunication.hc;
	}

	/**
	 * @return one clip per record the host holds; none when the host can't be reached
	 */
	public ArrayList<AudioClip> getClips() {
		ArrayList<AudioClip> clips = new ArrayList<AudioClip>();
		try (Reader r = new InputStreamReader(new URL(this.serverUrl + "/clips").openStream(),
				StandardCharsets.UTF_8)) {
			for (ClipRecord cr : new Gson().fromJson(r, ClipRecord[].class))
				clips.add(MP3Clip.createFromRecord(cr));
		} catch (IOException ex) {
			Logger.getLogger(HostCommunication.class.getName()).log(Level.SEVERE, null, ex);
		}
		return clips;
	}
}
