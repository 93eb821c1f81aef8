/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review.scan;

import java.util.List;

import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.transducer.ITransducer;

/** What encoded and timed scans share: their transducers and where each stands. */
public interface IScan {
	List<ITransducer> getTransducers();
	IGeometry getInspectedGeometry(ITransducer transducer);
	String getInspectedFace(ITransducer transducer);
	double getGroupOffset(EAxisDirection axis);
	double getTransducerOffset(ITransducer transducer, EAxisDirection axis);
	double getTransducerOrientation(ITransducer transducer);
	IReference getTransducerScanReference(ITransducer transducer);
}
