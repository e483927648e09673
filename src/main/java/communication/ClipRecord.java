package communication;

/**
 * One clip record as the clip host sends it in JSON. The id comes in the host's key form
 * clipRecord("ID"); the tempo is text.
 */
public class ClipRecord {

	private String id;
	private String info;
	private String uploader;
	private String instrument;
	private String genre;
	private String tempo;
	private String key;

	public String getId() {
		return this.id;
	}

	public String getInfo() {
		return this.info;
	}

	public String getUploader() {
		return this.uploader;
	}

	public String getInstrument() {
		return this.instrument;
	}

	public String getGenre() {
		return this.genre;
	}

	public String getTempo() {
		return this.tempo;
	}

	public String getKey() {
		return this.key;
	}
}
