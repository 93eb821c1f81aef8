/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.data.tfm;

public interface IPixelData {
	float getValue();
	float getVerticalCoord();
	float getHorizontalCoord();
}
