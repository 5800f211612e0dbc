package ixtedex;

/**
 * Kinds of error carried by an LSException. The native engine hands the ordinal over.
 */
public enum LSErrorCode {
	/** Misuse of the API: wrong state, bad index, null or foreign operand, ill-formed model. */
	Api,
	/** A file could not be written or read (saveEnvironment, loadEnvironment, the log file). */
	File
}
