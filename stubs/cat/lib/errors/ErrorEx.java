package cat.lib.errors;

/**
 * Replaces the cat.lib utility library's error holder, which no registry serves. getError is the
 * code of the last error, null while there is none; the lines that describe it are not kept.
 */
public class ErrorEx {

	private String error = null;

	public void setError(String code, String... lines) {
		this.error = code;
	}

	public String getError() { return error; }
}
