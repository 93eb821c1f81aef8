/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.geometry.ILocalPoint;

public interface ITfmArea {
	double getWidth();
	double getHeight();
	double getHorizontalStep();
	double getVerticalStep();
	ILocalPoint getPoint(double horizontal, double vertical);
}
