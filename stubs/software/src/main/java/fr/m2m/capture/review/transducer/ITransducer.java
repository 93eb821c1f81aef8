/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.transducer;

import fr.m2m.capture.review.ELang;

public interface ITransducer {
	String getName();
	String getName(ELang lang);
}
