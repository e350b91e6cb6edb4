package unnamed;

/**
 * A message that a server process left for the screen shown next (ProcessDataHandler's pending
 * message), with the error code the process gave, 0 when none.
 */
public class ProcessResult {
	private final String message;
	private final int code;

	public ProcessResult(String message) {
		this(message, 0);
	}

	public ProcessResult(String message, int code) {
		this.message = message;
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
