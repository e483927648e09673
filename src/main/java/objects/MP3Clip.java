package objects;

import communication.ClipRecord;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import mediaCache.MediaCache;

public class MP3Clip extends AudioClip {

	double duration = 0.0;

	MediaPlayer mediaPlayer;

	public MP3Clip(String audioUrl, String id, String title, String uplaoder, String instrument,
			String genre, int bpm, String key, float rating) {
		super(audioUrl, id, title, uplaoder, instrument, genre, bpm, key, rating);
	}

	@Override
	public AudioClip clone() {
		return new MP3Clip(this.audioUrl, this.id, this.title, this.uplaoder,
				this.instrument, this.genre, this.bpm, this.key, this.rating);
	}

	@Override
	public void loadAudio(String url) {
		Media media = null;
		// Media is cached by id, so clones of a clip share one Media instance.
		if (MediaCache.get().isMediaExists(this.id)) {
			media = MediaCache.get().getMedia(this.id);
		} else {

			try {
				// The URL is parsed first so a malformed address throws here, before a Media is
				// built.
				new URL(url);
				media = new Media(url);
				MediaCache.get().addMedia(media, this.id);
			} catch (Exception ex) {
				Logger.getLogger(MP3Clip.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// A clip whose media could not be built stays unloaded, and play and stop skip it.
		if (media == null)
			return;
		this.mediaPlayer = new MediaPlayer(media);
		this.ready = true;
	}

	@Override
	public void play() {
		// A search result's clip is loaded on its first play. Seeking to the start first makes a
		// replay start from the beginning, also after the clip reached its end.
		if (this.mediaPlayer == null)
			this.loadAudio();
		if (this.mediaPlayer != null) {
			this.mediaPlayer.seek(Duration.ZERO);
			this.mediaPlayer.play();
		}

	}

	@Override
	public void stop() {
		if (this.mediaPlayer != null)
			this.mediaPlayer.stop();
	}

	@Override
	public double getDuration() {
		double res = 0.0;
		// The total duration can be NaN until the media metadata has loaded. In that case 0 is
		// returned and a later call tries again; the first real value is kept.
		if (this.ready && this.duration == 0.0) {
			res = this.mediaPlayer.getTotalDuration().toSeconds();
			if (!Double.isNaN(res))
				this.duration = res;
		}
		return this.duration;

	}

	public static AudioClip createFromRecord(ClipRecord cl) {
		String newId = cl.getId();
		// Strips the wrapper from the id, so clipRecord("abc") becomes abc. A non-numeric tempo
		// makes Integer.valueOf throw NumberFormatException. The rating is always 5.
		newId = newId.replace("clipRecord(\"", "");
		newId = newId.replace("\")", "");

		return new MP3Clip("http://clips.example/serve?blob-key=" + newId, newId,
				cl.getInfo(), cl.getUploader(), cl.getInstrument(), cl.getGenre(),
				Integer.valueOf(cl.getTempo()), cl.getKey(), 5);
	}

}
