/*
 * Drives the program through its real view, which start() loads once into static fields that every
 * test shares. fx() runs each UI step on the JavaFX thread and blocks until it ends. mouse() and
 * drag() fire built events at canvas coordinates, and waitFor() polls for effects that show only
 * after a paint or a media load. Clips added by one test stay on the shared tracks for later
 * tests.
 */
package objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import audioPlayer.AudioPlayer;

import com.google.gson.Gson;

import communication.HostCommunication;
import com.google.gson.JsonObject;

import drawables.DrawableManager;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.media.MediaPlayer.Status;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import search.SearchResultFactory;

/**
 * The jobs as a user does them, on the view as the program loads it, against the clip host and
 * sound device stand-ins.
 */
class ArrangerTest {

	static Parent root;
	static Canvas canvas;
	static GridPane grid;

	@BeforeAll
	static void start() throws Exception {
		startFx();
		fx(() -> {
			Stage stage = new Stage();
			new cont.Main().start(stage);
			root = stage.getScene().getRoot();
			canvas = (Canvas) ((AnchorPane) root.lookup("#trackHolder")).getChildren().get(0);
			grid = (GridPane) root.lookup("#searchResults");
		});
		// Drawables can be found by position only after a paint, so this waits until the last
		// track can be found.
		waitFor(() -> track(Track.TRACK_NUM - 1) != null);
	}

	/**
	 * Platform.startup throws IllegalStateException once the toolkit runs; ignoring it lets both
	 * test classes call this, in any order.
	 */
	static void startFx() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
		}
	}

	interface FxCall {
		void run() throws Exception;
	}

	/**
	 * Blocks until call has run on the FX thread; an exception from call comes back wrapped in an
	 * ExecutionException, and a step over ten seconds fails with a TimeoutException.
	 */
	static void fx(FxCall call) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<Void>();
		Platform.runLater(() -> {
			try {
				call.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		done.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, then asserts once more so that a condition that never
	 * holds fails the test.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static void mouse(javafx.event.EventType<MouseEvent> type, MouseButton button, int x, int y)
			throws Exception {
		fx(() -> {
			// Canvas-local x, y become scene coordinates, and the button-down flags follow the
			// button, as a real press would set them.
			Point2D p = canvas.localToScene(x, y);
			canvas.fireEvent(new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), button, 1,
					false, false, false, false, button == MouseButton.PRIMARY, false,
					button == MouseButton.SECONDARY, false, false, false, null));
		});
	}

	/** Presses the left button at x, y, drags to toX, toY and releases there. */
	static void drag(int x, int y, int toX, int toY) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, x, y);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, toX, toY);
		mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, toX, toY);
	}

	static Node cell(int column, int row) {
		for (Node n : grid.getChildren())
			if (Integer.valueOf(column).equals(GridPane.getColumnIndex(n))
					&& Integer.valueOf(row).equals(GridPane.getRowIndex(n)))
				return n;
		return null;
	}

	/**
	 * At x 2900, right of every clip these tests place, the hit is the track itself, 15 px below
	 * the top of row index.
	 */
	static Track track(int index) {
		return (Track) DrawableManager.get().getDrawable(2900, 45 + index * Track.TRACK_HEIGHT);
	}

	/** Presses the Add button of the first row and waits until the clone is on the canvas. */
	static MP3Clip add() throws Exception {
		ArrayList<AudioClip> clips = track(0).audioClips;
		int before = clips.size();
		fx(() -> ((Button) cell(7, 1)).fire());
		// The clone is in track 0's list once fire returns; the wait covers the paint that puts it
		// on top at 5, 40 and the media load that gives it a duration.
		MP3Clip clip = (MP3Clip) clips.get(before);
		waitFor(() -> DrawableManager.get().getDrawable(5, 40) == clip && clip.getDuration() > 0);
		return clip;
	}

	@Test
	void startShowsTheViewAndOneRowPerHostClip() throws Exception {
		assertTrue(root.lookup("#bpm") instanceof TextField);
		assertTrue(root.lookup("#playBtn") instanceof Button);
		assertTrue(root.lookup("#stopBtn") instanceof Button);
		assertEquals(3000, canvas.getWidth());
		assertEquals(282, canvas.getHeight());
		for (int i = 0; i < Track.TRACK_NUM; i++)
			assertEquals(30 + i * 30, track(i).getY());

		// Read as plain JSON straight from the host; grid row r shows record r - 1, with its Add
		// button in column 7.
		JsonObject[] records = new Gson().fromJson(new InputStreamReader(
				new URL("http://clips.example/clips").openStream()), JsonObject[].class);
		assertTrue(records.length > 0);
		for (int row = 1; row <= records.length; row++) {
			assertEquals(records[row - 1].get("info").getAsString(),
					((Label) cell(0, row)).getText());
			assertEquals("Add", ((Button) cell(7, row)).getText());
		}
		assertEquals(null, cell(0, records.length + 1));
	}

	@Test
	void addPutsALoadedCloneAtTheStartOfTrackZero() throws Exception {
		MP3Clip first = add();
		MP3Clip second = add();
		assertNotSame(first, second);
		assertEquals(0, second.getX());
		assertEquals(35, second.getY());
		assertEquals(0, second.getStartTime());
		assertSame(track(0), second.getCurrentTrack());
		// Clones of one clip share the Media that MediaCache keeps for its id.
		assertSame(first.mediaPlayer.getMedia(), second.mediaPlayer.getMedia());
		// After a paint the hit area spans timeToMesurment(duration) px from x 0, for example 80
		// px for 1.0 s at 120 BPM: x 79 is inside, x 80 is not.
		fx(() -> DrawableManager.get().paint(canvas.getGraphicsContext2D()));
		int width = AudioPlayer.get().timeToMesurment(second.getDuration());
		assertTrue(width > 0 && second.contains(width - 1, 40) && !second.contains(width, 40));
	}

	@Test
	void dragMovesAClipToTheTrackUnderTheReleaseSnapped() throws Exception {
		MP3Clip clip = add();
		drag(10, 40, 145, 100);
		// Grabbed 10 px into the clip, so its x is 135, snapped down to slot 3 of 40 px.
		assertSame(track(2), clip.getCurrentTrack());
		assertTrue(track(2).audioClips.contains(clip));
		assertTrue(!track(0).audioClips.contains(clip));
		assertEquals(120, clip.getX());
		assertEquals(95, clip.getY());
		assertEquals(3 * AudioPlayer.get().getQuantizedTime(), clip.getStartTime());

		// Released below the tracks, it can be picked up again and put on a track.
		drag(125, 100, 125, 275);
		// Grabbed 5 px into the clip at x 120 and dropped in track 5's row from 180 to 210, so y
		// becomes 185.
		drag(125, 275, 125, 190);
		assertSame(track(5), clip.getCurrentTrack());
		assertEquals(185, clip.getY());
	}

	@Test
	void rightClickCopiesAClipToTheClickPointSnapped() throws Exception {
		MP3Clip clip = add();
		int before = track(0).audioClips.size();
		// The press at x 50 hits the clip at x 0; the copy goes to the end of track 0's list at x
		// 40, slot 1, one 500 ms step in, and is ready at once.
		mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 50, 40);
		mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 50, 40);
		assertEquals(before + 1, track(0).audioClips.size());
		AudioClip copy = track(0).audioClips.get(before);
		assertNotSame(clip, copy);
		assertEquals(40, copy.getX());
		assertEquals(35, copy.getY());
		assertEquals(AudioPlayer.get().getQuantizedTime(), copy.getStartTime());
		assertTrue(copy.isReady());
		assertEquals(0, clip.getX());
	}

	@Test
	void playStartsEveryTrackAndStopStopsIt() throws Exception {
		MP3Clip clip = add();
		// The drag below grabs later, the newest clone and so the one on top at 5, 40.
		MP3Clip later = add();
		// Moved to slot 4 of track 6, two seconds after the start.
		drag(5, 40, 165, 220);
		// A clip whose address is malformed stays unloaded and is skipped.
		track(7).addAudioClip(new MP3Clip("http://clips.example/serve?blob-key=a{b", "a{b", "t",
				"u", "i", "g", 100, "C", 5));
		Button play = (Button) root.lookup("#playBtn");
		fx(() -> {
			// Pressed twice, so the checks below hold after a repeated press.
			play.fire();
			play.fire();
		});
		waitFor(() -> clip.mediaPlayer.getStatus() == Status.PLAYING);
		// Nothing that Play started keeps the program running after its window is closed.
		for (Thread th : Thread.getAllStackTraces().keySet())
			assertTrue(th.isDaemon() || !th.getName().startsWith("Timer-"));
		fx(() -> ((Button) root.lookup("#stopBtn")).fire());
		waitFor(() -> clip.mediaPlayer.getStatus() == Status.STOPPED);
		// Stop also drops later's start, set for two seconds after Play, so three seconds on its
		// position is still 0.
		Thread.sleep(3000);
		assertEquals(0, later.mediaPlayer.getCurrentTime().toMillis());
	}

	@Test
	void previewPlaysTheClipFromTheStartEachTime() throws Exception {
		// A fresh clip from the host, in a row of its own whose child 8 is the play button.
		MP3Clip clip = (MP3Clip) HostCommunication.get().getClips().get(0);
		GridPane row = new GridPane();
		new SearchResultFactory(row, null).addSearchResult(clip);
		Button play = (Button) row.getChildren().get(8);
		fx(() -> play.fire());
		waitFor(() -> clip.getDuration() > 0
				&& clip.mediaPlayer.getCurrentTime().toSeconds() > clip.getDuration() - 0.1);
		fx(() -> play.fire());
		// The second press starts the clip over: its position falls back below half while playing,
		// instead of staying at the end.
		waitFor(() -> clip.mediaPlayer.getCurrentTime().toSeconds() < clip.getDuration() / 2
				&& clip.mediaPlayer.getStatus() == Status.PLAYING);
		fx(() -> clip.stop());
	}

	@Test
	void deleteKeyRemovesThePickedClip() throws Exception {
		MP3Clip clip = add();
		// Moved first to a free place, so the click's release lands on the track.
		drag(5, 40, 1505, 160);
		// Grabbed 5 px in, x 1500 snaps down to 1480; y 160 is in track 4's row. The wait covers
		// the paint that lets the clip be hit there.
		waitFor(() -> DrawableManager.get().getDrawable(1490, 165) == clip);
		// Pressing and releasing in place picks the clip and leaves the focus on the canvas, so
		// the Delete key reaches its handler.
		drag(1490, 165, 1490, 165);
		assertSame(canvas, canvas.getScene().getFocusOwner());
		fx(() -> canvas.fireEvent(
				new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DELETE, false, false, false, false)));
		// The list drops the clip at once, the canvas only at the next paint, hence the wait.
		assertTrue(!track(4).audioClips.contains(clip));
		waitFor(() -> DrawableManager.get().getDrawable(1490, 165) == track(4));
	}

	@Test
	void bpmSetsTheGridTimeAndIgnoresText() throws Exception {
		TextField bpm = (TextField) root.lookup("#bpm");
		try {
			fx(() -> {
				bpm.setText("60");
				bpm.fireEvent(new ActionEvent());
			});
			assertEquals(1000, AudioPlayer.get().getQuantizedTime());
			fx(() -> {
				bpm.setText("fast");
				// Text that is not a number throws NumberFormatException from the handler, which
				// is caught here, and the step stays at 60000 / 60 = 1000 ms.
				try {
					bpm.fireEvent(new ActionEvent());
				} catch (NumberFormatException expected) {
				}
			});
			assertEquals(1000, AudioPlayer.get().getQuantizedTime());
		} finally {
			// AudioPlayer is shared, so 120 BPM is restored even if an assertion fails.
			AudioPlayer.get().setBPM(120);
		}
	}

	@Test
	void rulerClickPlacesTheTrackLineOnTheGrid() throws Exception {
		// A click on the ruler above the tracks at x 130 snaps the line down to x 120, three steps
		// of 40 px.
		drag(130, 10, 130, 10);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		DrawableManager.get().getTrackLine().paint(img.getGraphics());
		// On the image's black background the line is red at x 120 and absent at x 130, where the
		// click was.
		assertEquals(0xff0000, img.getRGB(120, 200) & 0xffffff);
		assertEquals(0, img.getRGB(130, 200) & 0xffffff);
	}
}
