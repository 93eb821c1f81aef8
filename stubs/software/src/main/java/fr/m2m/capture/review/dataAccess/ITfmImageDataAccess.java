/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;

import fr.m2m.capture.review.data.tfm.IImageData;

public interface ITfmImageDataAccess extends IDataAccess {
	IImageData getImage(int triggerId) throws IOException;
}
