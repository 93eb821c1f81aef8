/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.salvo;

import java.util.List;

import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.gain.IDacCurve;
import fr.m2m.capture.review.gain.ITcgCurve;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.sweep.IRaypath;

public interface IStandardSalvo {
	String getName(ELang lang);
	List<IGate> getGates();
	ITcgCurve getTcgCurve();
	IDacCurve getDacCurve();
	IRaypath getRaypath();
}
