package cont;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the program: loads the view, whose controller is UIController, and shows it.
 */
public class Main extends Application {

	@Override
	public void start(Stage stage) throws Exception {
		Parent root = FXMLLoader.load(Main.class.getResource("view.fxml"));
		stage.setTitle("Clip arranger");
		stage.setScene(new Scene(root));
		stage.show();
	}

	public static void main(String[] args) {
		Application.launch(args);
	}
}
