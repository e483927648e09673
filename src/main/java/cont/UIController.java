/*
 * Controller for the FXML view that arranges audio clips on tracks drawn on one canvas. initialize
 * builds the eight tracks, fills the search grid with clips fetched from the host, and wires play,
 * stop and the tempo field to the shared AudioPlayer. It also routes mouse and key events on the
 * canvas to whichever drawable DrawableManager finds at the pointer. The static currentDrawable is
 * set on each press and read by the drag, release and Delete handlers, so those act on the last
 * pressed drawable. A timeline then clears and repaints the canvas every 40 ms.
 */
package cont;

import audioPlayer.AudioPlayer;

import communication.HostCommunication;

import drawables.Drawable;
import drawables.DrawableManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.util.Duration;

import objects.AudioClip;
import objects.TimeSelector;
import objects.Track;

import search.SearchResultFactory;

public class UIController implements Initializable {

	/**
	 * Null after a press on empty canvas; it is not reset on release, so Delete still reaches the
	 * last drawable pressed.
	 */
	public static Drawable currentDrawable;

	private ArrayList<Track> tracks = new ArrayList<Track>();
	private TimeSelector timeSelector = new TimeSelector();
	private final String serverUrl = "http://clips.example";

	private static final int CANVAS_X = 3000;
	private static final int CANVAS_Y = 282;

	@FXML
	private TextField artistNameSearch;

	@FXML
	private AnchorPane trackHolder;

	@FXML
	private Button playBtn;

	@FXML
	private Button stopBtn;

	@FXML
	private GridPane searchResults;

	@FXML
	private TextField bpm;

	private SearchResultFactory srf;

	/**
	 * Track i sits at y = i * 30 + 30, so the eight tracks span y 30 to 270 inside the 282-high
	 * canvas and leave the top 30 pixels free.
	 */
	public void addTracks() {
		for (int i = 0; i < Track.TRACK_NUM; i++) {
			Track t = new Track(0, i * Track.TRACK_HEIGHT + 30, null);
			tracks.add(t);
		}
	}

	final Canvas canvas = new Canvas(CANVAS_X, CANVAS_Y);

	static int x = 0;

	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {

		// Built before addSearchResultsFromHost, which adds every result through srf.
		this.srf = new SearchResultFactory(searchResults, this);

		this.addTracks();

		this.addSearchResultsFromHost();

		playBtn.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				AudioPlayer.get().play(tracks);
			}
		});
		stopBtn.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				AudioPlayer.get().stop(tracks);
			}
		});

		canvas.setOnMousePressed(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent e) {
				int X = (int) e.getX();
				int Y = (int) e.getY();
				// Consumed, so the ScrollPane around the canvas doesn't take the focus back.
				canvas.requestFocus();
				e.consume();
				// Over empty canvas this yields null, and the press does nothing further.
				currentDrawable = DrawableManager.get().getDrawable(X, Y);
				if (currentDrawable != null) {
					if (e.getButton().equals(MouseButton.SECONDARY))
						currentDrawable.onRightClick(X, Y);
					else if (e.getButton().equals(MouseButton.PRIMARY))
						currentDrawable.onLeftClick(X, Y);
				}
			}

		});

		canvas.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				int X = (int) e.getX();
				int Y = (int) e.getY();
				if (currentDrawable != null)
					currentDrawable.onDrag(X, Y);
			}
		});

		canvas.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				int X = (int) e.getX();
				int Y = (int) e.getY();

				// A clip in hand reports contains() as false, so the release point hits whatever
				// lies beneath it. The target receives the drop before the dragged drawable is
				// told; over empty canvas only the dragged drawable is told.
				Drawable dropTarget = DrawableManager.get().getDrawable(X, Y);
				if (currentDrawable != null) {
					if (dropTarget != null)
						dropTarget.onDropReceived(currentDrawable);
					currentDrawable.onDrop(dropTarget);
				}
			}
		});

		// The Delete key deletes the drawable last picked by a press.
		canvas.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent e) {
				if (e.getCode() == KeyCode.DELETE && currentDrawable != null)
					currentDrawable.onDelete();
			}
		});

		trackHolder.getChildren().add(canvas);

		// 40 ms per frame gives 25 repaints a second; the whole 3000 by 282 area is cleared first
		// so moved clips leave no trace.
		Timeline animation = new Timeline(new KeyFrame(Duration.millis(40),
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent actionEvent) {
						canvas.getGraphicsContext2D().clearRect(0, 0, CANVAS_X, CANVAS_Y);
						DrawableManager.get().paint(canvas.getGraphicsContext2D());
					}
				}));

		this.bpm.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Applied when Enter is pressed in the field; the text is read as an integer and
				// passed to setBPM.
				AudioPlayer.get().setBPM(Integer.valueOf(UIController.this.bpm.getText()));
			}
		});

		animation.setCycleCount(Timeline.INDEFINITE);
		animation.play();

	}

	private void addClips() {

	}

	private void addSearchResultsFromHost() {

		for (AudioClip mp3Clip : HostCommunication.get().getClips()) {
			srf.addSearchResult(mp3Clip);
		}

	}

	/**
	 * trackIndex counts from 0 in the order addTracks created the tracks, so 0 is the top track at
	 * y 30.
	 */
	public void addAudioClip(int trackIndex, double time, AudioClip audioClip) {
		tracks.get(trackIndex).addAudioClip(audioClip, time);
	}
}
