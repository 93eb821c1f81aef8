/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;

public interface IEncodedScanDataAccess extends IDataAccess {
	IEncodedPosition getEncodedPosition(int triggerId) throws IOException;
}
