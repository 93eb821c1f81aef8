/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;

public interface ITimedScanDataAccess extends IDataAccess {
	ITimedPosition getTimedPosition(int triggerId) throws IOException;
}
