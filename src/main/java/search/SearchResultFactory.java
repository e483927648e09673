/*
 * Fills a JavaFX GridPane one row per audio clip, with seven labels showing the clip's fields and
 * two buttons that hand a clone of the clip to the UI controller or play it.
 */
package search;

import cont.UIController;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import objects.AudioClip;

public class SearchResultFactory {

	private final GridPane gp;
	private final UIController uic;
	
	/**
	 * Rows start at 1, so row 0 is left free; each addSearchResult call fills the current row and
	 * then advances it, so results stack in call order.
	 */
	private int rowIndex = 1;
	
	public SearchResultFactory(final GridPane gp, final UIController uic) {
		this.gp = gp;
		this.uic = uic;
	}
	
	public void addSearchResult(final AudioClip ac) {
		gp.add(new Label(ac.getTitle()), 0,rowIndex);
		gp.add(new Label(ac.getUplaoder()), 1, rowIndex);
		gp.add(new Label(ac.getInstrument()), 2, rowIndex);
		gp.add(new Label(ac.getGenre()), 3, rowIndex);
		gp.add(new Label(String.valueOf(ac.getRating())), 4, rowIndex);
		gp.add(new Label(String.valueOf(ac.getBpm())), 5, rowIndex);
		gp.add(new Label(ac.getKey()), 6, rowIndex);
		gp.add(createAddButton(ac), 7, rowIndex);
		gp.add(createPlayButton(ac), 8, rowIndex);
		
		++rowIndex;
	}
	
	private Button createAddButton(final AudioClip ac) {
		final Button b = new Button();
		b.setText("Add");
		b.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// The handler keeps a reference to this row's clip and calls clone on every press,
				// passing the fixed arguments 0 and 0.0.
				uic.addAudioClip(0, 0.0, ac.clone());
			}
		});
		return b;
	}
	
	private Button createPlayButton(final AudioClip ac) {
		final Button b = new Button();
		b.setText("play");
		b.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Plays the clip object the row was built from, not a clone.
				ac.play();
			}
		});
		return b;
	}
	
}
