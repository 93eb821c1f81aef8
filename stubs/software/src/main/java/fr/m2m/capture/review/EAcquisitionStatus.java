/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review;

public enum EAcquisitionStatus {
	SUPPORTED, VERSION_NOT_SUPPORTED
}
