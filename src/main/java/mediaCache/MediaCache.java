package mediaCache;

import java.util.HashMap;

import javafx.scene.media.Media;

/**
 * Singleton keeping one Media per clip id, so the clones of a clip share it.
 */
public class MediaCache {

	private static MediaCache mc = new MediaCache();

	private HashMap<String, Media> media = new HashMap<String, Media>();

	public static MediaCache get() {
		return MediaCache.mc;
	}

	public boolean isMediaExists(String id) {
		return this.media.containsKey(id);
	}

	public Media getMedia(String id) {
		return this.media.get(id);
	}

	public void addMedia(Media media, String id) {
		this.media.put(id, media);
	}
}
