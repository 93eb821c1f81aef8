/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;
import java.util.Collection;

import fr.m2m.capture.review.data.standard.ISignalData;

public interface ITfmPwiChannelDataAccess extends IDataAccess {
	int getShotCount();
	Collection<Integer> getReceptionChannelIds(int shotId);
	ISignalData getSignal(int triggerId, int shotId, int receptionChannelId) throws IOException;
}
