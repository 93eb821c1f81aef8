/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.gate;

import java.util.Collection;

import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;

public interface IGateRecording {
	boolean hasSignal();
	Collection<Integer> getCompressionFactors();
	IStandardSignalDataAccess createSignalDataAccess(int compressionFactor);
	IStandardPeakDataAccess createPeakDataAccess();
}
