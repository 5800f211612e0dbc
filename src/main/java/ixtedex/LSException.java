package ixtedex;

/**
 * The exception thrown by the IxteDex API for every error, raised by the Java classes themselves
 * or reported by the native engine through the exception callback.
 */
public class LSException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode Ordinal of the LSErrorCode
	 * @param file File where the error was detected
	 * @param line Line in that file
	 * @param function Function that detected the error
	 * @param message What went wrong
	 */
	public LSException(int errorCode, String file, int line, String function, String message) {
		super(message + " (" + codeName(errorCode) + " error in " + function + ", " + file + ":" + line + ")");
	}

	private static String codeName(int errorCode) {
		LSErrorCode[] codes = LSErrorCode.values();
		return errorCode >= 0 && errorCode < codes.length ? codes[errorCode].name() : "code " + errorCode;
	}
}
