/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmHorizontalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmVerticalEchoDataAccess;

public interface ITfmSalvo {
	String getName(ELang lang);
	ITfmArea getArea();
	ITfmFmcChannelDataAccess createFmcDataAccess();
	ITfmPwiChannelDataAccess createPwiDataAccess();
	ITfmHorizontalEchoDataAccess createHorizontalEchoDataAccess();
	ITfmVerticalEchoDataAccess createVerticalEchoDataAccess();
	ITfmImageDataAccess createImageDataAccess();
}
