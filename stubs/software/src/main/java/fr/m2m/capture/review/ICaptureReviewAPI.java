/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review;

import java.io.File;
import java.io.IOException;

import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;

public interface ICaptureReviewAPI {
	String getCaptureSoftwareVersion();
	IColorMap openPalette(File palette) throws IOException;
	EAcquisitionStatus checkAcquisition(File acquisition) throws CaptureAcqCorruptedException;
	String getAcquisitionSoftwareVersion(File acquisition) throws CaptureAcqCorruptedException;
	/** Negative, zero or positive as the first dotted version is older than, equal to or newer than the second. */
	int compareSoftwareVersion(String first, String second);
	IAcquisition openAcquisition(File acquisition) throws CaptureAcqCorruptedException;
}
