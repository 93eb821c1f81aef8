/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.data.tfm;

import java.util.List;

public interface IImageData {
	float getHeight();
	float getWidth();
	List<IPixelData> getPixels();
}
