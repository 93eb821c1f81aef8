/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.data.standard;

import java.util.List;

public interface ISignalData {
	float getStartTime();
	float getEndTime();
	List<ISampleData> getSamples();
}
