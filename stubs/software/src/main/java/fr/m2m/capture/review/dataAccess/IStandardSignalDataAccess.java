/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;

import fr.m2m.capture.review.data.standard.ISignalData;

public interface IStandardSignalDataAccess extends IDataAccess {
	int getShotCount();
	ISignalData getSignal(int triggerId, int shot) throws IOException;
}
