/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review;

import java.io.Closeable;
import java.util.List;

import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.dataAccess.IGainDataAccess;
import fr.m2m.capture.review.dataAccess.ITimedScanDataAccess;
import fr.m2m.capture.review.salvo.IAtfmSalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.specimen.IMaterial;

/** An opened acquisition; its scan is either encoded or timed, the other getter returns null. */
public interface IAcquisition extends Closeable {
	IEncodedScan getEncodedScan();
	ITimedScan getTimedScan();
	IMaterial getMaterial();
	List<IStandardSalvo> getStandardSalvos();
	List<ITfmSalvo> getTfmSalvos();
	List<IAtfmSalvo> getAtfmSalvos();
	IEncodedScanDataAccess createEncodedScanDataAccess();
	ITimedScanDataAccess createTimedScanDataAccess();
	IGainDataAccess createGainDataAccess();
}
