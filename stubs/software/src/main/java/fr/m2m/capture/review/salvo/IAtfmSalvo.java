/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.dataAccess.IAtfmProfileEchoDataAccess;

public interface IAtfmSalvo {
	String getName(ELang lang);
	IAtfmProfileEchoDataAccess createProfileEchoDataAccess();
}
