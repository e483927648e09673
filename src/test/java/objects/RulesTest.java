/*
 * Checks single objects against the rules the user jobs rest on: grid arithmetic, track snapping,
 * the drawable queue applied at paint, track painting, a WAV clip's duration, and getClips with
 * the host unreachable. The tracks made here lie at y 300 and below, under the view's 282 px
 * canvas.
 */
package objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import audioPlayer.AudioPlayer;

import communication.HostCommunication;

import drawables.DrawableManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: the grid, the snapping, the drawable queue and a host that is down.
 */
class RulesTest {

	@BeforeAll
	static void start() {
		ArrangerTest.startFx();
	}

	static MP3Clip clip(int x) {
		MP3Clip c = new MP3Clip("http://clips.example/serve?blob-key=piano", "piano", "t", "u",
				"i", "g", 100, "C", 5);
		c.setX(x);
		return c;
	}

	@Test
	void gridStepIsOneBeatOfFortyPixels() {
		AudioPlayer ap = AudioPlayer.get();
		try {
			assertEquals(40, ap.getQuantizedMesurment());
			assertEquals(500, ap.getQuantizedTime());
			// 1.0 s * 1000 * 40 / 500 = 80 px.
			assertEquals(80, ap.timeToMesurment(1.0));
			ap.setBPM(90);
			// 60000 / 90 truncates to 666 ms, and 1000 * 40 / 666 truncates to 60 px.
			assertEquals(666, ap.getQuantizedTime());
			assertEquals(60, ap.timeToMesurment(1.0));
		} finally {
			ap.setBPM(120);
		}
	}

	@Test
	void trackSnapsClipsDownToItsSlotAndKeepsThemOnIt() {
		Track t = new Track(1000, 300, null);
		MP3Clip inside = clip(1139);
		t.addAudioClip(inside);
		// 139 px into the track at x 1000 snaps down to slot 3, x 1120, with a start time of 3 *
		// 500 = 1500 ms; y is 5 px below the track's top.
		assertEquals(1120, inside.getX());
		assertEquals(305, inside.getY());
		assertEquals(1500, inside.getStartTime());
		assertSame(t, inside.getCurrentTrack());
		assertTrue(inside.isReady());

		MP3Clip left = clip(950);
		t.addAudioClip(left);
		// At x 950, 50 px left of the track, x is held at the left edge 1000, while the start time
		// comes out one step earlier, -500 ms.
		assertEquals(1000, left.getX());
		assertEquals(-500, left.getStartTime());
	}

	@Test
	void drawableChangesWaitForThePaint() throws Exception {
		BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		DrawableManager dm = DrawableManager.get();
		Track t = new Track(0, 400, null);
		// The new track has added itself, but it cannot be found until a paint; a removal likewise
		// waits for the next paint.
		assertNull(dm.getDrawable(10, 410));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertSame(t, dm.getDrawable(10, 410));
		dm.remove(t);
		assertSame(t, dm.getDrawable(10, 410));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertNull(dm.getDrawable(10, 410));

		// A track removed before any paint is still absent after the paint.
		dm.remove(new Track(0, 450, null));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertNull(dm.getDrawable(10, 460));
	}

	@Test
	void awtPaintDrawsTheDrawablesWhereTheyLie() throws Exception {
		BufferedImage img = new BufferedImage(200, 600, BufferedImage.TYPE_INT_RGB);
		new Track(100, 500, null);
		ArrangerTest.fx(() -> DrawableManager.get().paint(img.getGraphics()));
		// The track shows white top and left edges at y 500 and x 100, black inside and nothing
		// left of x 100.
		assertEquals(0xffffff, img.getRGB(150, 500) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(100, 515) & 0xffffff);
		assertEquals(0, img.getRGB(150, 515) & 0xffffff);
		assertEquals(0, img.getRGB(50, 515) & 0xffffff);
	}

	@Test
	void wavClipLoadsFromAUrlAndTakesItsDurationFromTheFrames() throws Exception {
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		File wav = File.createTempFile("clip", ".wav");
		wav.deleteOnExit();
		// At 8000 Hz, 16-bit mono, 12000 bytes are 6000 two-byte frames, and 6000 / 8000 = 0.75 s.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[12000]), format,
				6000), AudioFileFormat.Type.WAVE, wav);
		WavClip clip = new WavClip(wav.toURI().toString(), "w", "t", "u", "i", "g", 100, "C", 5);
		clip.loadAudio();
		ArrangerTest.waitFor(() -> clip.isReady());
		assertEquals(0.75, clip.getDuration());
		// A track stops all its clips, also one whose load failed.
		Track t = new Track(0, 600, null);
		// The URL with x appended names no file, so this clip's load fails.
		t.addAudioClip(new WavClip(wav.toURI() + "x", "x", "t", "u", "i", "g", 100, "C", 5));
		t.addAudioClip(clip);
		clip.play();
		t.stop();
	}

	@Test
	void noClipsWhenTheHostIsDown() {
		String port = System.getProperty("http.proxyPort");
		try {
			// With the proxy on port 9 the request fails, so getClips logs the IOException and
			// returns its empty list.
			System.setProperty("http.proxyPort", "9");
			assertEquals(0, HostCommunication.get().getClips().size());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
