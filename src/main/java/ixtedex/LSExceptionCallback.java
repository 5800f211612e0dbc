package ixtedex;

/**
 * Called by the native engine when it detects an error.
 */
public interface LSExceptionCallback {
	void callback(LSErrorCode code, String message, String file, String function, int line);
}
