/*
 * Holds static probes for API methods that take arguments. Each probe picks sample inputs from the
 * object it is given, such as curve points, colour steps, axis lengths, trigger ids or
 * transducers. It calls the method and writes the answers as indented "- key: value" lines to a
 * PrintWriter, with numbers formatted by TestAPICapture.DF and nested objects passed to
 * TestAPICapture.logFieldsToFile or logObjectToFile one indent deeper. Every test_ method has the
 * same five parameters, and only test_IEncodedScan_getTransducerScanReference reads
 * argumentsTypes, to pick an overload. Bulk results are packed as floats into native-order
 * ByteBuffers and printed by writeByteBuffer as quoted base-85 text or as a hash code. An
 * IOException from data access is rethrown unchecked, so one failing trigger ends the whole probe
 * with partial output.
 */
package fr.m2m.capture.testing.review;

import fr.cea.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.review.ELang;
import fr.m2m.capture.review.colorMap.EColorMapType;
import fr.m2m.capture.review.colorMap.IColor;
import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.data.tfm.IDepthData;
import fr.m2m.capture.review.data.tfm.IImageData;
import fr.m2m.capture.review.data.tfm.IPixelData;
import fr.m2m.capture.review.dataAccess.IAtfmProfileEchoDataAccess;
import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.dataAccess.IGainDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmHorizontalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmVerticalEchoDataAccess;
import fr.m2m.capture.review.dataAccess.ITimedScanDataAccess;
import fr.m2m.capture.review.gain.IDacCurve;
import fr.m2m.capture.review.gain.IDacPoint;
import fr.m2m.capture.review.gain.ITcgCurve;
import fr.m2m.capture.review.gain.ITcgPoint;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.salvo.IAtfmSalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITfmArea;
import fr.m2m.capture.review.salvo.ITfmSalvo;
import fr.m2m.capture.review.scan.EAxisDirection;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.IScanAxis;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.specimen.EGeometryType;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.specimen.IMaterial;
import fr.m2m.capture.review.sweep.IRaypath;
import fr.m2m.capture.review.transducer.EWaveType;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestAPISpecificMethods {
	
	/**
	 * Fixed reference level passed as the second argument to both IDacCurve.getValue and
	 * IDacPoint.getValue, so the two DAC probes evaluate at the same level.
	 */
	private static final float DEFAULT_TCG_REFERENCE_LEVEL = 80f;

	
	// ---------------------------- gain ----------------------------
	
	public static void test_ITcgCurve_getGain(ITcgCurve tcgCurve, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Samples the gain curve only between its own points: each consecutive pair gives one line
		// keyed by the midpoint time of flight, so n points give n-1 lines, and an empty or
		// single-point list prints nothing.
		List<ITcgPoint> points = tcgCurve.getPoints();
		String tabs = TestAPICapture.getTabs(indent);
		ITcgPoint previousPoint = null;
		for(ITcgPoint point : points) {
			if(previousPoint != null) {
				// Midpoint of the two times of flight, written as start plus half the gap; e.g.
				// tofs 2.0 and 6.0 give 2 + 4/2 = 4.0, and a decreasing pair such as 6.0 then 2.0
				// still lands on 4.0.
				float middle = previousPoint.getTof() + (point.getTof() - previousPoint.getTof()) / 2f;
				printWriter.println(tabs + "- " + TestAPICapture.DF.format(middle) + ": " + TestAPICapture.DF.format(tcgCurve.getGain(middle)));
			}
			previousPoint = point;
		}
	}	

	public static void test_IDacCurve_getValue(IDacCurve dacCurve, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Walks the DAC points the same way as the TCG probe, one line per consecutive pair, but
		// evaluates the curve at DEFAULT_TCG_REFERENCE_LEVEL.
		List<IDacPoint> points = dacCurve.getPoints();
		String tabs = TestAPICapture.getTabs(indent);
		IDacPoint previousPoint = null;
		for(IDacPoint point : points) {
			if(previousPoint != null) {
				float middle = previousPoint.getTof() + (point.getTof() - previousPoint.getTof()) / 2f;
				printWriter.println(tabs + "- " + TestAPICapture.DF.format(middle) + ": " + TestAPICapture.DF.format(dacCurve.getValue(middle, DEFAULT_TCG_REFERENCE_LEVEL)));
			}
			previousPoint = point;
		}		
	}

	public static void test_IDacPoint_getValue(IDacPoint dacPoint, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Prints a single value with no key, since a lone point offers no times to iterate.
		printWriter.println(TestAPICapture.getTabs(indent) + TestAPICapture.DF.format(dacPoint.getValue(DEFAULT_TCG_REFERENCE_LEVEL)));
	}

	
	
	// ---------------------------- colormap ----------------------------
	
	public static void test_ILinearColorMap_getColorForValue(IColorMap colorMap, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Probes only linear maps; any other type falls to the empty default branch and prints
		// nothing.
		EColorMapType type = colorMap.type();
		String tabs = TestAPICapture.getTabs(indent);
		
		switch(type) {
			case LINEAR:
				// Eleven inputs from 0.0 to 1.0 in tenths, each computed as i / 10.0 from the
				// integer counter, so no rounding builds up across steps as it would with repeated
				// addition.
				for(int i = 0; i < 11; i++) {
					Double value = i / 10.0;
					printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
					TestAPICapture.logFieldsToFile(IColor.class, colorMap.asLinear().getColorForValue(value), indent+1, printWriter, ascii85);
				}
				break;
			default:
				break;
		}
	}	

	public static void test_IDiscreteColorMap_getColorForValue(IColorMap colorMap, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Same eleven inputs 0.0 to 1.0 as the linear probe, but only for discrete maps, read
		// through asDiscrete.
		EColorMapType type = colorMap.type();
		String tabs = TestAPICapture.getTabs(indent);
		
		switch(type) {
			case DISCRETE:
				for(int i = 0; i < 11; i++) {
					Double value = i / 10.0;
					printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
					TestAPICapture.logFieldsToFile(IColor.class, colorMap.asDiscrete().getColorForValue(value), indent+1, printWriter, ascii85);
				}
				break;
			default:
				break;
		}
	}	

	public static void test_IDiscreteColorMap_getColorAboveStep(IColorMap colorMap, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		EColorMapType type = colorMap.type();
		// Steps are copied into an ArrayList so they can be read by index, because the first and
		// last positions are treated differently below.
		List<Double> steps = new ArrayList<Double>(colorMap.getValueSteps());
		String tabs = TestAPICapture.getTabs(indent);
		
		switch(type) {
			case DISCRETE:
				for(int i = 0; i < steps.size(); i++) {
					Double value = steps.get(i);
					// Any step after the first whose colour above is null gets a bare key line
					// with no colour fields.
					if(i > 0 && colorMap.asDiscrete().getColorAboveStep(value) == null)
						printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
					
					// Every step except the last is printed with its colour above. With steps [0,
					// 0.5, 1], 0 and 0.5 get key plus colour, and 1 appears only as a bare key
					// when its colour above is null. A middle step with a null colour therefore
					// gets two key lines.
					if(i < steps.size()-1) { 
						printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
						TestAPICapture.logFieldsToFile(IColor.class, colorMap.asDiscrete().getColorAboveStep(value), indent+1, printWriter, ascii85);
					}
				}
				break;
			default:
				break;
		}
	}	

	public static void test_IDiscreteColorMap_getColorBelowStep(IColorMap colorMap, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		EColorMapType type = colorMap.type();
		// Mirror of the above-step probe: colours below are logged from the second step on, and
		// bare keys are written for non-last steps whose colour below is null.
		List<Double> steps = new ArrayList<Double>(colorMap.getValueSteps());
		String tabs = TestAPICapture.getTabs(indent);
		
		switch(type) {
			case DISCRETE:
				for(int i = 0; i < steps.size(); i++) {
					Double value = steps.get(i);
					// The first step is never logged with a colour. With steps [0, 0.5, 1], 0.5
					// and 1 get key plus colour below, and 0 shows up only as a bare key when its
					// colour below is null.
					if(i > 0) {
						printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
						TestAPICapture.logFieldsToFile(IColor.class, colorMap.asDiscrete().getColorBelowStep(value), indent+1, printWriter, ascii85);
					}
					if(i < steps.size()-1 && colorMap.asDiscrete().getColorBelowStep(value) == null)
						printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
				}
				break;
			default:
				break;
		}
	}	

	public static void test_ILinearColorMap_getColorForValueStep(IColorMap colorMap, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		EColorMapType type = colorMap.type();
		// Evaluates the linear map at each of its own value steps, in the order getValueSteps
		// returns them, rather than at fixed fractions.
		List<Double> steps = new ArrayList<Double>(colorMap.getValueSteps());
		String tabs = TestAPICapture.getTabs(indent);
		
		switch(type) {
			case LINEAR:
				for(int i = 0; i < steps.size(); i++) {
					Double value = steps.get(i);
					printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": ");
					TestAPICapture.logFieldsToFile(IColor.class, colorMap.asLinear().getColorForValueStep(value), indent+1, printWriter, ascii85);
				}
				break;
			default:
				break;
		}
	}	

	
	
	// ---------------------------- material ----------------------------

	public static void test_IMaterial_getWaveSpeed(IMaterial material, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// Queries the material for both wave types, LW then SW, each on its own "- type: speed"
		// line.
		printWriter.print(tabs + "- " + EWaveType.LW + ": ");
		printWriter.println(TestAPICapture.DF.format(material.getWaveSpeed(EWaveType.LW)));
		printWriter.print(tabs + "- " + EWaveType.SW + ": ");
		printWriter.println(TestAPICapture.DF.format(material.getWaveSpeed(EWaveType.SW)));
	}
	
	
	
	// ---------------------------- recording ----------------------------

	public static void test_IGateRecording_createSignalDataAccess(IGateRecording gateRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// Without braces the if governs the whole for loop, so a recording without signal prints
		// nothing. Otherwise one data access is created per compression factor and its fields are
		// logged one level deeper.
		if(gateRecording.hasSignal())
			for(Integer compression : gateRecording.getCompressionFactors()) {
				printWriter.println(tabs + "- " + compression + ": ");
				TestAPICapture.logFieldsToFile(IStandardSignalDataAccess.class, gateRecording.createSignalDataAccess(compression), indent+1, printWriter, ascii85);
			}
	}


	
	// ---------------------------- data access ----------------------------
	
	public static void test_IStandardPeakDataAccess_getPeaks(IStandardPeakDataAccess peaks, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// For each trigger, peaks are packed as (value, time) float pairs and written on the key's
		// line. getPeaks is called twice, once to size the buffer and once to fill it.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : peaks.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				// Four bytes per float, two floats per peak; e.g. 3 peaks need 24 bytes.
				// ByteBuffer.allocate zero-fills, so null peaks, which the sample writer skips,
				// leave zero bytes at the end.
				ByteBuffer buffer = ByteBuffer.allocate(4*2*peaks.getPeaks(triggerId).size()).order(ByteOrder.nativeOrder());
				writeSampleDataToByteBuffer(peaks.getPeaks(triggerId), buffer);
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}

	public static void test_ITimedScanDataAccess_getTimedPosition(ITimedScanDataAccess timedScanDataAccess, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : timedScanDataAccess.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				// Only the time component of each trigger's timed position is printed.
				printWriter.println(TestAPICapture.DF.format(timedScanDataAccess.getTimedPosition(triggerId).getTime()));
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}

	public static void test_IEncodedScanDataAccess_getEncodedPosition(IEncodedScanDataAccess encodedScanDataAccess, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : encodedScanDataAccess.getTriggerIds()) {
			try {
				// The bracket is opened inside the try, so a failing getEncodedPosition leaves a
				// partial "[" line before the RuntimeException escapes.
				printWriter.print(tabs + "- " + triggerId + ": [");
				// getEncodedPosition is called once per coordinate, three times per trigger, and
				// prints main axis, second axis and skew in that order.
				printWriter.print(TestAPICapture.DF.format(encodedScanDataAccess.getEncodedPosition(triggerId).getMainAxisCoord()) + ", ");
				printWriter.print(TestAPICapture.DF.format(encodedScanDataAccess.getEncodedPosition(triggerId).getSecondAxisCoord()) + ", ");
				printWriter.print(TestAPICapture.DF.format(encodedScanDataAccess.getEncodedPosition(triggerId).getSkew()) + "]");
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}

	public static void test_IStandardSignalDataAccess_getSignal(IStandardSignalDataAccess standardSignal, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Each trigger's shots are concatenated into one buffer in two passes: the first counts
		// floats, the second writes them. Both passes must see the same signals for the size to
		// match.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : standardSignal.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				int totalSize = 0;
				for(int shot = 0; shot < standardSignal.getShotCount(); shot++) {
					ISignalData signal = standardSignal.getSignal(triggerId, shot);
					if(signal != null)
						totalSize += 2 + signal.getSamples().size() * 2;
				}
				ByteBuffer buffer = ByteBuffer.allocate(4 * totalSize).order(ByteOrder.nativeOrder());
				for(int shot = 0; shot < standardSignal.getShotCount(); shot++) {
					ISignalData signal = standardSignal.getSignal(triggerId, shot);
					if(signal != null)
						writeSignalDataToByteBuffer(signal, buffer);
				}
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}	
	
	public static void test_ITfmFmcChannelDataAccess_getReceptionChannelIds(ITfmFmcChannelDataAccess tfmFmcRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Lists the reception channels under each transmission channel as a two-level tree, with
		// receptions one indent deeper.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer transmissionId : tfmFmcRecording.getTransmissionChannelIds()) {
			printWriter.println(tabs + "- " + transmissionId + ":");
			String tabs_level2 = TestAPICapture.getTabs(indent+1);
			for(Integer receptionChannelId : tfmFmcRecording.getReceptionChannelIds(transmissionId))
				printWriter.println(tabs_level2 + "- " + receptionChannelId);
		}
	}

	public static void test_ITfmFmcChannelDataAccess_getSignal(ITfmFmcChannelDataAccess tfmFmcRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Same two-pass packing as the standard signal probe, with signals taken over every
		// transmission × reception pair in the order the id collections return them.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : tfmFmcRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				int totalSize = 0;
				for(Integer transmissionId : tfmFmcRecording.getTransmissionChannelIds())
					for(Integer receptionChannelId : tfmFmcRecording.getReceptionChannelIds(transmissionId)) {
						ISignalData signal = tfmFmcRecording.getSignal(triggerId, transmissionId, receptionChannelId);
						if(signal != null)
							totalSize += 2 + signal.getSamples().size() * 2;
					}
				ByteBuffer buffer = ByteBuffer.allocate(4 * totalSize).order(ByteOrder.nativeOrder());
				for(Integer transmissionId : tfmFmcRecording.getTransmissionChannelIds())
					for(Integer receptionChannelId : tfmFmcRecording.getReceptionChannelIds(transmissionId)) {
						ISignalData signal = tfmFmcRecording.getSignal(triggerId, transmissionId, receptionChannelId);
						if(signal != null)
							writeSignalDataToByteBuffer(signal, buffer);
					}
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}
	
	public static void test_ITfmPwiChannelDataAccess_getReceptionChannelIds(ITfmPwiChannelDataAccess tfmPwiRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Shot ids come from iterating MathUtil.count over the shot count, and each shot lists its
		// reception channels one level deeper.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer shotId : MathUtil.count(tfmPwiRecording.getShotCount())) {
			printWriter.println(tabs + "- " + shotId + ":");
			String tabs_level2 = TestAPICapture.getTabs(indent+1);
			for(Integer receptionChannelId : tfmPwiRecording.getReceptionChannelIds(shotId))
				printWriter.println(tabs_level2 + "- " + receptionChannelId);
		}
	}

	public static void test_ITfmPwiChannelDataAccess_getSignal(ITfmPwiChannelDataAccess tfmPwiRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Two-pass packing as in the FMC probe, but keyed by shot id from MathUtil.count instead
		// of transmission channel.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : tfmPwiRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				int totalSize = 0;
				for(Integer shotId : MathUtil.count(tfmPwiRecording.getShotCount()))
					for(Integer receptionChannelId : tfmPwiRecording.getReceptionChannelIds(shotId)) {
						ISignalData signal = tfmPwiRecording.getSignal(triggerId, shotId, receptionChannelId);
						if(signal != null)
							totalSize += 2 + signal.getSamples().size() * 2;
					}
				ByteBuffer buffer = ByteBuffer.allocate(4 * totalSize).order(ByteOrder.nativeOrder());
				for(Integer shotId : MathUtil.count(tfmPwiRecording.getShotCount()))
					for(Integer receptionChannelId : tfmPwiRecording.getReceptionChannelIds(shotId)) {
						ISignalData signal = tfmPwiRecording.getSignal(triggerId, shotId, receptionChannelId);
						if(signal != null)
							writeSignalDataToByteBuffer(signal, buffer);
					}
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}
	
	public static void test_ITfmHorizontalEchoDataAccess_getHorizontalEcho(ITfmHorizontalEchoDataAccess tfmHorizontalRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Pixels are packed three floats each, as value, vertical coordinate and horizontal
		// coordinate; e.g. 10 pixels need 4*3*10 = 120 bytes. The echo is fetched twice per
		// trigger, once for sizing and once for writing.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : tfmHorizontalRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				ByteBuffer buffer = ByteBuffer.allocate(4*3*tfmHorizontalRecording.getHorizontalEcho(triggerId).size()).order(ByteOrder.nativeOrder());
				writePixelDatasToByteBuffer(tfmHorizontalRecording.getHorizontalEcho(triggerId), buffer);
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}	
	
	public static void test_ITfmVerticalEchoDataAccess_getVerticalEcho(ITfmVerticalEchoDataAccess tfmVerticalRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Same three-float pixel layout and double fetch as the horizontal echo probe, applied to
		// the vertical echo.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : tfmVerticalRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				ByteBuffer buffer = ByteBuffer.allocate(4*3*tfmVerticalRecording.getVerticalEcho(triggerId).size()).order(ByteOrder.nativeOrder());
				writePixelDatasToByteBuffer(tfmVerticalRecording.getVerticalEcho(triggerId), buffer);
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}		

	public static void test_IAtfmProfileEchoDataAccess_getProfileEcho(IAtfmProfileEchoDataAccess atfmProfileRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Profile echoes hold depth points, two floats each (depth, horizontal coordinate); e.g. 5
		// points need 40 bytes.
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : atfmProfileRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				ByteBuffer buffer = ByteBuffer.allocate(4*2*atfmProfileRecording.getProfileEcho(triggerId).size()).order(ByteOrder.nativeOrder());
				writeDepthDataToByteBuffer(atfmProfileRecording.getProfileEcho(triggerId), buffer);
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}		

	public static void test_ITfmImageDataAccess_getImage(ITfmImageDataAccess tfmImageRecording, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(Integer triggerId : tfmImageRecording.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				// The image is fetched once and reused for sizing and writing, unlike the echo
				// probes.
				IImageData imageData = tfmImageRecording.getImage(triggerId);
				// Two header floats plus three per pixel; e.g. 4 pixels need 4*(2+12) = 56 bytes.
				ByteBuffer buffer = ByteBuffer.allocate(4*(2 + 3*imageData.getPixels().size())).order(ByteOrder.nativeOrder());
				// Height is written before width; the printed encoding depends on this order.
				buffer.putFloat(imageData.getHeight());
				buffer.putFloat(imageData.getWidth());
				writePixelDatasToByteBuffer(imageData.getPixels(), buffer);
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}		

	/**
	 * Writes value, vertical coordinate, horizontal coordinate per pixel in collection order. The
	 * caller must size the buffer at 12 bytes per pixel, or putFloat throws
	 * BufferOverflowException.
	 */
	public static void writePixelDatasToByteBuffer(Collection<IPixelData> pixelDatas, ByteBuffer buffer) {
		for(IPixelData pixelData : pixelDatas) {
			buffer.putFloat(pixelData.getValue());
			buffer.putFloat(pixelData.getVerticalCoord());
			buffer.putFloat(pixelData.getHorizontalCoord());
		}
	}
	
	public static void writeSignalDataToByteBuffer(ISignalData signal, ByteBuffer buffer) {
		// Layout per signal is start time, end time, then the (value, time) sample pairs, matching
		// the 2 + 2·samples float count used by the callers.
		buffer.putFloat(signal.getStartTime());
		buffer.putFloat(signal.getEndTime());		
		writeSampleDataToByteBuffer(signal.getSamples(), buffer);
	}
	
	public static void writeDepthDataToByteBuffer(List<IDepthData> depthDatas, ByteBuffer buffer) {
		// Writes depth then horizontal coordinate per point, 8 bytes each, in list order.
		for(IDepthData depthData : depthDatas) {
			buffer.putFloat(depthData.getDepth());
			buffer.putFloat(depthData.getHorizontalCoord());
		}
	}
	
	public static void writeSampleDataToByteBuffer(List<ISampleData> samples, ByteBuffer buffer) {
		for(ISampleData sample : samples) {
			// Null samples are skipped, so a list containing nulls writes fewer bytes than 8 per
			// entry.
			if(sample != null) {
				buffer.putFloat(sample.getValue());
				buffer.putFloat(sample.getTime());
			}
		}
	}
	
	public static void writeByteBuffer(ByteBuffer buffer, boolean ascii85, PrintWriter printWriter) {
		// Writing leaves the position at the end, so both branches rewind first to cover the whole
		// content.
		if(ascii85) {
			printWriter.print("\"");
			buffer.rewind();
			// Reads whole 32-bit ints in the buffer's native order, the same order the floats were
			// written in, so each int holds one float's exact bits. Trailing bytes short of 4 are
			// not encoded, but every buffer here is built from floats.
			while(buffer.hasRemaining() && buffer.remaining() >= 4)
				printWriter.print(bitValueToASCII85(buffer.getInt()));
			printWriter.print("\"");
		}
		else {
			buffer.rewind();
			// ByteBuffer.hashCode depends only on the remaining bytes, so without the rewind every
			// buffer would hash as empty. This mode prints one number per buffer instead of its
			// content.
			printWriter.print(buffer.hashCode());
		}
	}
	
	// Encodes a 32-bit value as five base-85 characters (least significant digit first); all-zero becomes "z".
	public static String bitValueToASCII85(int bits) {
		// Widening to an unsigned long keeps remainders non-negative for ints with the sign bit
		// set. Five digits are always enough because 85^5 = 4437053125 exceeds 2^32 - 1.
		long asInt32 = Integer.toUnsignedLong(bits);
		String output = "";
		for (int i = 0; i < 5; i++) {
			// Each digit 0..84 maps to a character from 35 ('#') up to 119 ('w'); e.g. bits 86
			// give digits 1, 1, 0, 0, 0, which become "$$###".
			output += Character.toString((char)((asInt32 % 85L) + 35L));
			asInt32 /= 85L;
		}
		// Only an input of zero yields five zero digits, so only zero becomes the single "z".
		if(output.equals("#####"))
			output = "z";
		return output;
    }
	
	
	
	// ---------------------------- geometry ----------------------------

	public static void test_IRaypath_getPoint(IRaypath raypath, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// The span between the first and last recorded time is split into tenths. The sample times
		// start at 0 rather than at the first recorded time; e.g. times running from 2 to 12 give
		// samples 0, 1, …, 10. An empty time list makes get(0) throw.
		double step = (raypath.getTimes().get(raypath.getTimes().size()-1) - raypath.getTimes().get(0)) / 10;
		for(int i = 0; i <= 10; i++) {
			double time = i * step;
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(time) + ": ");
			TestAPICapture.logFieldsToFile(ILocalPoint.class, raypath.getPoint(time), indent+1, printWriter, ascii85);
		}
	}
	
	
	
	// ---------------------------- scan ----------------------------

	public static void test_ITimedScan_getTransducerReference(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// For each transducer the scan reference is logged under a bare "-" entry, without the
		// transducer's name.
		for(ITransducer transducer : scan.getTransducers()) {
			printWriter.println(TestAPICapture.getTabs(indent) + "-");
			TestAPICapture.logFieldsToFile(IReference.class, scan.getTransducerScanReference(transducer), indent+1, printWriter, ascii85);
		}
	}

	public static void test_IEncodedScan_getPosition(IEncodedScan encodedScan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		
		// The main axis is sampled from 0 at its own step, capped when more than 11 points would
		// result. Length 10 with step 1 gives 10 points, so the inclusive loop visits 0..10.
		// Length 100 with step 1 switches to step 10 and 11 points, so it visits 0, 10, …, 110,
		// one step past the length.
		double mainLength = encodedScan.getMainAxis().getLength();
		double mainStep = encodedScan.getMainAxis().getStep();
		int mainNPoints = (int) (mainLength/mainStep);
		if(mainNPoints > 11) {
			mainStep = mainLength/10.0;
			mainNPoints = 11;
		}
		
		// With a second axis, the same capping applies to it and every (main, second) pair of the
		// grid is printed, (mainNPoints+1) × (secNPoints+1) entries. Without one, the second
		// coordinate is fixed at 0.
		if(encodedScan.getSecondAxis() != null) {
		
			double secLength = encodedScan.getSecondAxis().getLength();
			double secStep = encodedScan.getSecondAxis().getStep();
			int secNPoints = (int) (secLength/secStep);
			if(secNPoints > 11) {
				secStep = secLength/10.0;
				secNPoints = 11;
			}
			
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				for(int j = 0; j <= secNPoints; j++) {
					double secCoord = secStep*j;
					printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(mainCoord) + ", " + TestAPICapture.DF.format(secCoord) + "]:");
					TestAPICapture.logFieldsToFile(ILocalPoint.class, encodedScan.getPosition(mainCoord, secCoord), indent+1, printWriter, ascii85);
				}						
			}
		}
		else
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(mainCoord) + ", 0.0]:");
				TestAPICapture.logFieldsToFile(ILocalPoint.class, encodedScan.getPosition(mainCoord, 0.), indent+1, printWriter, ascii85);
			}
	}

	public static void test_IEncodedScan_getMainAxisProjection(IEncodedScan encodedScan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		
		// Uses the same capped grid as the position probe, but first turns each coordinate pair
		// into a point with getPosition and then prints that point's x, y, z with its projection
		// back onto the main axis.
		double mainLength = encodedScan.getMainAxis().getLength();
		double mainStep = encodedScan.getMainAxis().getStep();
		int mainNPoints = (int) (mainLength/mainStep);
		if(mainNPoints > 11) {
			mainStep = mainLength/10.0;
			mainNPoints = 11;
		}
		
		if(encodedScan.getSecondAxis() != null) {
		
			double secLength = encodedScan.getSecondAxis().getLength();
			double secStep = encodedScan.getSecondAxis().getStep();
			int secNPoints = (int) (secLength/secStep);
			if(secNPoints > 11) {
				secStep = secLength/10.0;
				secNPoints = 11;
			}
			
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				for(int j = 0; j <= secNPoints; j++) {
					double secCoord = secStep*j;
					ILocalPoint position = encodedScan.getPosition(mainCoord, secCoord);
					printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(position.getX()) + ", " + TestAPICapture.DF.format(position.getY()) + ", " + TestAPICapture.DF.format(position.getZ()) + "]: " + TestAPICapture.DF.format(encodedScan.getMainAxisProjection(position)));
				}						
			}
		}
		else
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				ILocalPoint position = encodedScan.getPosition(mainCoord, 0.);
				printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(position.getX()) + ", " + TestAPICapture.DF.format(position.getY()) + ", " + TestAPICapture.DF.format(position.getZ()) + "]: " + TestAPICapture.DF.format(encodedScan.getMainAxisProjection(position)));
			}
	}
	
	public static void test_IEncodedScan_getSecondAxisProjection(IEncodedScan encodedScan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		
		// Same grid and round trip as the main-axis projection probe, projecting onto the second
		// axis instead.
		double mainLength = encodedScan.getMainAxis().getLength();
		double mainStep = encodedScan.getMainAxis().getStep();
		int mainNPoints = (int) (mainLength/mainStep);
		if(mainNPoints > 11) {
			mainStep = mainLength/10.0;
			mainNPoints = 11;
		}
		
		if(encodedScan.getSecondAxis() != null) {
			double secStart = encodedScan.getSecondAxis().getStart();
			double secEnd = encodedScan.getSecondAxis().getEnd();
		
			double secLength = encodedScan.getSecondAxis().getLength();
			double secStep = encodedScan.getSecondAxis().getStep();
			int secNPoints = (int) (secLength/secStep);
			if(secNPoints > 11) {
				secStep = secLength/10.0;
				secNPoints = 11;
			}
			
			// Only here is the second step negated for an axis whose end is below its start. Start
			// 50, end 0, length 50 and step 10 give 5 points, so the second coordinates run 0,
			// -10, …, -50.
			if(secEnd < secStart)
				secStep *= -1;
			
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				for(int j = 0; j <= secNPoints; j++) {
					double secCoord = secStep*j;
					ILocalPoint position = encodedScan.getPosition(mainCoord, secCoord);
					printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(position.getX()) + ", " + TestAPICapture.DF.format(position.getY()) + ", " + TestAPICapture.DF.format(position.getZ()) + "]: " + TestAPICapture.DF.format(encodedScan.getSecondAxisProjection(position)));
				}						
			}
		}
		else
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				ILocalPoint position = encodedScan.getPosition(mainCoord, 0.);
				printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(position.getX()) + ", " + TestAPICapture.DF.format(position.getY()) + ", " + TestAPICapture.DF.format(position.getZ()) + "]: " + TestAPICapture.DF.format(encodedScan.getSecondAxisProjection(position)));
			}
	}
	
	public static void test_IEncodedScan_getGroupScanReference(IEncodedScan encodedScan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		
		// Same capped grid as the position probe, with the group's reference logged field by field
		// for each coordinate pair.
		double mainLength = encodedScan.getMainAxis().getLength();
		double mainStep = encodedScan.getMainAxis().getStep();
		int mainNPoints = (int) (mainLength/mainStep);
		if(mainNPoints > 11) {
			mainStep = mainLength/10.0;
			mainNPoints = 11;
		}
		
		if(encodedScan.getSecondAxis() != null) {
		
			double secLength = encodedScan.getSecondAxis().getLength();
			double secStep = encodedScan.getSecondAxis().getStep();
			int secNPoints = (int) (secLength/secStep);
			if(secNPoints > 11) {
				secStep = secLength/10.0;
				secNPoints = 11;
			}
			
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				for(int j = 0; j <= secNPoints; j++) {
					double secCoord = secStep*j;
					printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(mainCoord) + ", " + TestAPICapture.DF.format(secCoord) + "]:");
					TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getGroupScanReference(mainCoord, secCoord), indent+1, printWriter, ascii85);
				}						
			}
		}
		else
			for(int i = 0; i <= mainNPoints; i++) {
				double mainCoord = mainStep*i;
				printWriter.println(TestAPICapture.getTabs(indent) + "- [" + TestAPICapture.DF.format(mainCoord) + ", 0.0]:");
				TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getGroupScanReference(mainCoord, 0.), indent+1, printWriter, ascii85);
			}
	}

	public static void test_IEncodedScan_getTransducerScanReference(IEncodedScan encodedScan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		
		// The number of declared argument types picks the overload. Four means the rotation
		// variant, one means the transducer-only variant, and any other count means transducer
		// plus two coordinates.
		boolean isRotation = argumentsTypes.length == 4;
		boolean hasCoords = argumentsTypes.length != 1;
		
		if(hasCoords) {
			
			// Main and second axes are sampled exactly as in the other encoded-scan grid probes,
			// now repeated for every transducer.
			double mainLength = encodedScan.getMainAxis().getLength();
			double mainStep = encodedScan.getMainAxis().getStep();
			int mainNPoints = (int) (mainLength/mainStep);
			if(mainNPoints > 11) {
				mainStep = mainLength/10.0;
				mainNPoints = 11;
			}
			
			if(encodedScan.getSecondAxis() != null) {
			
				double secLength = encodedScan.getSecondAxis().getLength();
				double secStep = encodedScan.getSecondAxis().getStep();
				int secNPoints = (int) (secLength/secStep);
				if(secNPoints > 11) {
					secStep = secLength/10.0;
					secNPoints = 11;
				}
				
				for(ITransducer transducer : encodedScan.getTransducers()) {
					for(int i = 0; i <= mainNPoints; i++) {
						double mainCoord = mainStep*i;
						for(int j = 0; j <= secNPoints; j++) {
							double secCoord = secStep*j;
							
							if(isRotation) {
								// Angles go 0, 45, …, 360 inclusive, nine per grid point, so both
								// 0 and 360 are queried. The name rotationAngleNPoints actually
								// holds the largest angle, not a count.
								int rotationAngleStep = 45;
								int rotationAngleNPoints = 360;
								for(int rotationAngle = 0; rotationAngle <= rotationAngleNPoints; rotationAngle += rotationAngleStep) {
									printWriter.println(TestAPICapture.getTabs(indent) + "- [" + transducer.getName() + ", " + TestAPICapture.DF.format(mainCoord) + ", " + TestAPICapture.DF.format(secCoord) + ", " + TestAPICapture.DF.format(rotationAngle) + "]:");
									TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getTransducerScanReference(transducer, mainCoord, secCoord, rotationAngle), indent+1, printWriter, ascii85);
								}
							}
							else {
								printWriter.println(TestAPICapture.getTabs(indent) + "- [" + transducer.getName() + ", " + TestAPICapture.DF.format(mainCoord) + ", " + TestAPICapture.DF.format(secCoord) + "]:");
								TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getTransducerScanReference(transducer, mainCoord, secCoord), indent+1, printWriter, ascii85);
							}
						}						
					}
				}
			}
			else {
				// Without a second axis the second coordinate is 0 for every call, with or without
				// the rotation argument.
				for(ITransducer transducer : encodedScan.getTransducers()) {
					for(int i = 0; i <= mainNPoints; i++) {
						double mainCoord = mainStep*i;

						if(isRotation) {
							int rotationAngleStep = 45;
							int rotationAngleNPoints = 360;
							for(int rotationAngle = 0; rotationAngle <= rotationAngleNPoints; rotationAngle += rotationAngleStep) {
								printWriter.println(TestAPICapture.getTabs(indent) + "- [" + transducer.getName() + ", " + TestAPICapture.DF.format(mainCoord) + ", 0.0, " + TestAPICapture.DF.format(rotationAngle) + "]:");
								TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getTransducerScanReference(transducer, mainCoord, 0., rotationAngle), indent+1, printWriter, ascii85);
							}
						}
						else {
							printWriter.println(TestAPICapture.getTabs(indent) + "- [" + transducer.getName() + ", " + TestAPICapture.DF.format(mainCoord) + ", 0.0]:");
							TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getTransducerScanReference(transducer, mainCoord, 0.), indent+1, printWriter, ascii85);
						}
					}						
				}
			}
		}
		else {
			// The transducer-only overload needs no grid; one reference is logged per transducer.
			for(ITransducer transducer : encodedScan.getTransducers()) {
				printWriter.println(TestAPICapture.getTabs(indent) + "- [" + transducer.getName() + "]");	
				TestAPICapture.logFieldsToFile(IReference.class, encodedScan.getTransducerScanReference(transducer), indent+1, printWriter, ascii85);
			}
		}						
	}


	
	// ---------------------------- scanAxis ----------------------------

	public static void test_IScanAxis_getAxisPosition(IScanAxis scanAxis, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		double length = scanAxis.getLength();
		
		// There are at most 11 steps. The loop is inclusive, so nSteps+1 values are printed, the
		// last one beyond the axis length. A length shorter than the step gives nSteps 1 and step
		// length, so both ends are printed.
		int nSteps = Math.min((int) (length/scanAxis.getStep()), 10)+1;
		// Worked numbers: length 20 with step 5 gives nSteps 5 and step 5, printing 0, 5, …, 25.
		// Length 200 with step 1 gives nSteps 11 and step 20, printing 0, 20, …, 240. The max()
		// keeps the divisor at least 1.
		double step = length/Math.max(nSteps-1, 1);
		String tabs = TestAPICapture.getTabs(indent);
		for(int i = 0; i <= nSteps; i++) {
			double value = step*i;
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": " + TestAPICapture.DF.format(scanAxis.getAxisPosition(value)));
		}				
	}

	public static void test_IScanAxis_getAxisProjection(IScanAxis scanAxis, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// The point count comes from the length, but the values run from start toward end by a
		// signed step, so a descending axis is walked downward.
		double start = scanAxis.getStart();
		double end = scanAxis.getEnd();
		double length = scanAxis.getLength();
		
		int nSteps = Math.min((int) (length / scanAxis.getStep()), 10)+1;
		// Start 10, end 0, length 10 and step 2 give nSteps 6 and step -2. The inclusive loop then
		// prints 10, 8, …, 0, -2, going one step beyond the end as the position probe does.
		double step = (end - start) / Math.max(nSteps-1, 1);
		String tabs = TestAPICapture.getTabs(indent);
		for(int i = 0; i <= nSteps; i++) {
			double value = start + step * i;
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(value) + ": " + TestAPICapture.DF.format(scanAxis.getAxisProjection(value)));
		}				
	}

	
	// ---------------------------- gate ----------------------------
	
	public static void test_IGate_getName(IGate gate, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// Asks for the name in both supported languages, FR then EN, one line each; the four name
		// probes below share this pattern.
		String gateName_FR = gate.getName(ELang.FR);
		String gateName_EN = gate.getName(ELang.EN);
		printWriter.println(tabs + "- FR: " + gateName_FR);
		printWriter.println(tabs + "- EN: " + gateName_EN);		
	}

	
	// ---------------------------- transducer ----------------------------

	public static void test_ITransducer_getName(ITransducer transducer, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		String transducerName_FR = transducer.getName(ELang.FR);
		String transducerName_EN = transducer.getName(ELang.EN);
		printWriter.println(tabs + "- FR: " + transducerName_FR);
		printWriter.println(tabs + "- EN: " + transducerName_EN);		
	}

	
	
	// ---------------------------- salvo ----------------------------
	
	public static void test_IStandardSalvo_getName(IStandardSalvo standardSalvo, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// Same FR/EN pair of lines as the gate and transducer probes, for a standard salvo.
		String salvoName_FR = standardSalvo.getName(ELang.FR);
		String salvoName_EN = standardSalvo.getName(ELang.EN);
		printWriter.println(tabs + "- FR: " + salvoName_FR);
		printWriter.println(tabs + "- EN: " + salvoName_EN);		
	}

	public static void test_ITfmSalvo_getName(ITfmSalvo tfmSalvo, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Same FR/EN pattern for a TFM salvo.
		String tabs = TestAPICapture.getTabs(indent);
		String salvoName_FR = tfmSalvo.getName(ELang.FR);
		String salvoName_EN = tfmSalvo.getName(ELang.EN);
		printWriter.println(tabs + "- FR: " + salvoName_FR);
		printWriter.println(tabs + "- EN: " + salvoName_EN);		
	}

	public static void test_IAtfmSalvo_getName(IAtfmSalvo atfmSalvo, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// Same FR/EN pattern for an ATFM salvo.
		String tabs = TestAPICapture.getTabs(indent);
		String salvoName_FR = atfmSalvo.getName(ELang.FR);
		String salvoName_EN = atfmSalvo.getName(ELang.EN);
		printWriter.println(tabs + "- FR: " + salvoName_FR);
		printWriter.println(tabs + "- EN: " + salvoName_EN);		
	}
	
	
	public static void test_IGainDataAccess_getGain(IGainDataAccess gainDataAccess, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);

		// Each trigger's gain is packed as three floats, adjustment, analogical then digital, into
		// a 12-byte buffer; getGain is called once per float.
		for(int triggerId : gainDataAccess.getTriggerIds()) {
			printWriter.print(tabs + "- " + triggerId + ": ");
			try {
				ByteBuffer buffer = ByteBuffer.allocate( 3 * 4 ).order(ByteOrder.nativeOrder());
				buffer.putFloat(gainDataAccess.getGain(triggerId).getAdjustmentGain());
				buffer.putFloat(gainDataAccess.getGain(triggerId).getAnalogicalGain());
				buffer.putFloat(gainDataAccess.getGain(triggerId).getDigitalGain());
				writeByteBuffer(buffer, ascii85, printWriter);
				printWriter.println();
			} catch (IOException exc) {
				throw new RuntimeException(exc);
			} 
		}
	}

	
	// ---------------------------- scan ----------------------------

	public static void test_IEncodedScan_getGroupOffset(IEncodedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// The first transducer's inspected geometry decides the axes for the whole group: PLANE
		// gives X, Y, Z and any other type gives Y, THETA, RADIUS. With no transducers,
		// iterator().next() throws NoSuchElementException.
		if(scan.getInspectedGeometry(scan.getTransducers().iterator().next()).type().equals(EGeometryType.PLANE)) {
			printWriter.println(tabs + "- " + EAxisDirection.X + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.X)));
			printWriter.println(tabs + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Y)));
			printWriter.println(tabs + "- " + EAxisDirection.Z + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Z)));
		}
		else {
			printWriter.println(tabs + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Y)));
			printWriter.println(tabs + "- " + EAxisDirection.THETA + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.THETA)));
			printWriter.println(tabs + "- " + EAxisDirection.RADIUS + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.RADIUS)));
		}
	}	

	public static void test_IEncodedScan_getTransducerOffset(IEncodedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			printWriter.println(tabs + "- " + transducer.getName() + ": ");
			// Unlike the group probe, each transducer's own inspected geometry chooses its axis
			// set.
			if(scan.getInspectedGeometry(transducer).type().equals(EGeometryType.PLANE)) {
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.X + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.X)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Y)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Z + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Z)));
			}
			else {
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Y)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.THETA + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.THETA)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.RADIUS + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.RADIUS)));
			}
		}
	}	

	public static void test_IEncodedScan_getTransducerOrientation(IEncodedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			// One line per transducer with its formatted orientation.
			printWriter.println(tabs + "- " + transducer.getName() + ": " + TestAPICapture.DF.format(scan.getTransducerOrientation(transducer)));
		}
	}	

	public static void test_IEncodedScan_getInspectedGeometry(IEncodedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			// The header is printed without a line break, so logObjectToFile continues on the same
			// line after the transducer's name.
			printWriter.print(tabs + "- " + transducer.getName() + ": ");
			TestAPICapture.logObjectToFile(IGeometry.class, scan.getInspectedGeometry(transducer), indent+1, printWriter, ascii85);
		}
	}	

	public static void test_IEncodedScan_getInspectedFace(IEncodedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			// The face is appended through string concatenation, so its toString form is what gets
			// printed.
			printWriter.println(tabs + "- " + transducer.getName() + ": " + scan.getInspectedFace(transducer));
		}
	}	



	
	
	public static void test_ITimedScan_getGroupOffset(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		// Timed-scan twin of the encoded group offset probe, with the same first-transducer rule
		// and the same failure when there are no transducers.
		if(scan.getInspectedGeometry(scan.getTransducers().iterator().next()).type().equals(EGeometryType.PLANE)) {
			printWriter.println(tabs + "- " + EAxisDirection.X + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.X)));
			printWriter.println(tabs + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Y)));
			printWriter.println(tabs + "- " + EAxisDirection.Z + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Z)));
		}
		else {
			printWriter.println(tabs + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.Y)));
			printWriter.println(tabs + "- " + EAxisDirection.THETA + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.THETA)));
			printWriter.println(tabs + "- " + EAxisDirection.RADIUS + ": " + TestAPICapture.DF.format(scan.getGroupOffset(EAxisDirection.RADIUS)));
		}
	}	

	public static void test_ITimedScan_getTransducerOffset(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			printWriter.println(tabs + "- " + transducer.getName() + ": ");
			// As in the encoded version, each transducer's own geometry picks X/Y/Z or
			// Y/THETA/RADIUS.
			if(scan.getInspectedGeometry(transducer).type().equals(EGeometryType.PLANE)) {
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.X + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.X)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Y)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Z + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Z)));
			}
			else {
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.Y + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.Y)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.THETA + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.THETA)));
				printWriter.println(TestAPICapture.getTabs(indent+1) + "- " + EAxisDirection.RADIUS + ": " + TestAPICapture.DF.format(scan.getTransducerOffset(transducer, EAxisDirection.RADIUS)));
			}
		}
	}	

	public static void test_ITimedScan_getTransducerScanReference(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			printWriter.print(tabs + "- " + transducer.getName() + ": ");
			// Unlike the earlier timed reference probe, each reference is headed by the
			// transducer's name and logged with logObjectToFile on the same line.
			TestAPICapture.logObjectToFile(IReference.class, scan.getTransducerScanReference(transducer), indent+1, printWriter, ascii85);
		}				
	}	

	public static void test_ITimedScan_getTransducerOrientation(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			// Timed counterpart of the encoded orientation probe, one line per transducer.
			printWriter.println(tabs + "- " + transducer.getName() + ": " + TestAPICapture.DF.format(scan.getTransducerOrientation(transducer)));
		}
	}	

	public static void test_ITimedScan_getInspectedGeometry(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			printWriter.print(tabs + "- " + transducer.getName() + ": ");
			// Timed counterpart of the encoded geometry probe; the header again stays on the same
			// line as the logged object.
			TestAPICapture.logObjectToFile(IGeometry.class, scan.getInspectedGeometry(transducer), indent+1, printWriter, ascii85);
		}
	}	

	public static void test_ITimedScan_getInspectedFace(ITimedScan scan, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		for(ITransducer transducer : scan.getTransducers()) {
			// Face printed through its toString, as in the encoded version.
			printWriter.println(tabs + "- " + transducer.getName() + ": " + scan.getInspectedFace(transducer));
		}
	}	



	
	public static void test_ITfmArea_getPoint(ITfmArea area, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		// The area's own step is kept when it yields at most ten intervals; otherwise a tenth of
		// the width or height is used. Width 50 with horizontal step 1 gives a ratio of 50, so
		// stepX is 5; width 5 with step 1 keeps stepX at 1.
		double stepX = area.getWidth() / area.getHorizontalStep() <= 10.0 ? area.getHorizontalStep() : area.getWidth()/10.0;
		double stepY = area.getHeight() / area.getVerticalStep() <= 10.0 ? area.getVerticalStep() : area.getHeight()/10.0;
		String tabs = TestAPICapture.getTabs(indent);
		
		// The upper bounds are exclusive and x, y build up by repeated addition, so width 50 with
		// step 5 visits 0, 5, …, 45. Rounding in other steps may add or drop a last point.
		for(double x = 0; x < area.getWidth(); x += stepX)
			for(double y = 0; y < area.getHeight(); y += stepY) {
				printWriter.println(tabs + "- [" + TestAPICapture.DF.format(x) + ", " + TestAPICapture.DF.format(y) + "]: ");
				TestAPICapture.logFieldsToFile(ILocalPoint.class, area.getPoint(x, y), indent+1, printWriter, ascii85);
			}
	}

	public static void test_IRaypath_getDepth(IRaypath raypath, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		
		// Unlike getPoint, this probe queries exactly the recorded times, one line each.
		for(double time : raypath.getTimes())
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(time) + ": " + TestAPICapture.DF.format(raypath.getDepth(time)));
	}

	public static void test_IRaypath_getDistance(IRaypath raypath, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		
		// Distance is sampled at the same recorded times as the depth probe.
		for(double time : raypath.getTimes())
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(time) + ": " + TestAPICapture.DF.format(raypath.getDistance(time)));
	}

	public static void test_IRaypath_getSoundpath(IRaypath raypath, PrintWriter printWriter, int indent, boolean ascii85, Class<?>[] argumentsTypes) {
		String tabs = TestAPICapture.getTabs(indent);
		
		// Sound path is sampled at the same recorded times as the depth and distance probes.
		for(double time : raypath.getTimes())
			printWriter.println(tabs + "- " + TestAPICapture.DF.format(time) + ": " + TestAPICapture.DF.format(raypath.getSoundpath(time)));
	}
}
