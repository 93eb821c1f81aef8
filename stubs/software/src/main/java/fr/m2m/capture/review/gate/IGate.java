/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.gate;

import fr.m2m.capture.review.ELang;

public interface IGate {
	String getName(ELang lang);
	IGateRecording getRecording();
}
