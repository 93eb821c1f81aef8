/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.transducer.ITransducer;

public interface IEncodedScan extends IScan {
	IScanAxis getMainAxis();
	IScanAxis getSecondAxis();
	ILocalPoint getPosition(double mainAxisCoord, double secondAxisCoord);
	double getMainAxisProjection(ILocalPoint point);
	double getSecondAxisProjection(ILocalPoint point);
	IReference getGroupScanReference(double mainAxisCoord, double secondAxisCoord);
	IReference getTransducerScanReference(ITransducer transducer, double mainAxisCoord, double secondAxisCoord);
	IReference getTransducerScanReference(ITransducer transducer, double mainAxisCoord, double secondAxisCoord, double rotationAngle);
}
