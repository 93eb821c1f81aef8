/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;
import java.util.List;

import fr.m2m.capture.review.data.tfm.IDepthData;

public interface IAtfmProfileEchoDataAccess extends IDataAccess {
	List<IDepthData> getProfileEcho(int triggerId) throws IOException;
}
