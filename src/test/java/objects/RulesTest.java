package objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import audioPlayer.AudioPlayer;

import communication.HostCommunication;

import drawables.DrawableManager;

import java.awt.image.BufferedImage;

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
			assertEquals(80, ap.timeToMesurment(1.0));
			ap.setBPM(90);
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
		assertEquals(1120, inside.getX());
		assertEquals(305, inside.getY());
		assertEquals(1500, inside.getStartTime());
		assertSame(t, inside.getCurrentTrack());
		assertTrue(inside.isReady());

		MP3Clip left = clip(950);
		t.addAudioClip(left);
		assertEquals(1000, left.getX());
		assertEquals(-500, left.getStartTime());
	}

	@Test
	void drawableChangesWaitForThePaint() throws Exception {
		BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		DrawableManager dm = DrawableManager.get();
		Track t = new Track(0, 400, null);
		assertNull(dm.getDrawable(10, 410));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertSame(t, dm.getDrawable(10, 410));
		dm.remove(t);
		assertSame(t, dm.getDrawable(10, 410));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertNull(dm.getDrawable(10, 410));

		dm.remove(new Track(0, 450, null));
		ArrangerTest.fx(() -> dm.paint(img.getGraphics()));
		assertNull(dm.getDrawable(10, 460));
	}

	@Test
	void noClipsWhenTheHostIsDown() {
		String port = System.getProperty("http.proxyPort");
		try {
			System.setProperty("http.proxyPort", "9");
			assertEquals(0, HostCommunication.get().getClips().size());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
