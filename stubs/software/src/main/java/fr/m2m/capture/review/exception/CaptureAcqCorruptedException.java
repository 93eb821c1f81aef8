/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.exception;

public class CaptureAcqCorruptedException extends Exception {
	private static final long serialVersionUID = 1L;

	public CaptureAcqCorruptedException(String message, Throwable cause) {
		super(message, cause);
	}
}
