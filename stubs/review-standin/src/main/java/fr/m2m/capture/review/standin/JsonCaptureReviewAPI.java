/* Stand-in for the capture review API of the acquisition software: it reads acquisitions and palettes written as JSON (see README). */
package fr.m2m.capture.review.standin;

import java.io.File;
import java.io.IOException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.m2m.capture.review.EAcquisitionStatus;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.colorMap.EColorMapType;
import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.colorMap.IDiscreteColorMap;
import fr.m2m.capture.review.colorMap.ILinearColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;

public class JsonCaptureReviewAPI implements ICaptureReviewAPI {
	/** This stand-in's own version: it reads acquisitions of the same major version, up to this one. */
	static final String VERSION = "2.1.0";

	private final ObjectMapper mapper = new ObjectMapper();

	@Override
	public String getCaptureSoftwareVersion() {
		return VERSION;
	}

	@Override
	public IColorMap openPalette(File palette) throws IOException {
		JsonNode root = mapper.readTree(palette);
		boolean linear = EColorMapType.valueOf(root.path("type").asText()) == EColorMapType.LINEAR;
		return linear ? JsonProxy.of(ILinearColorMap.class, root) : JsonProxy.of(IDiscreteColorMap.class, root);
	}

	@Override
	public EAcquisitionStatus checkAcquisition(File acquisition) throws CaptureAcqCorruptedException {
		String version = getAcquisitionSoftwareVersion(acquisition);
		boolean sameMajor = version.split("\\.")[0].equals(VERSION.split("\\.")[0]);
		return sameMajor && compareSoftwareVersion(version, VERSION) <= 0 ? EAcquisitionStatus.SUPPORTED : EAcquisitionStatus.VERSION_NOT_SUPPORTED;
	}

	@Override
	public String getAcquisitionSoftwareVersion(File acquisition) throws CaptureAcqCorruptedException {
		return read(acquisition).get("softwareVersion").asText();
	}

	@Override
	public int compareSoftwareVersion(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			int comparison = Integer.compare(i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0,
					i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0);
			if (comparison != 0)
				return comparison;
		}
		return 0;
	}

	@Override
	public IAcquisition openAcquisition(File acquisition) throws CaptureAcqCorruptedException {
		return JsonProxy.of(IAcquisition.class, read(acquisition));
	}

	/** The acquisition's JSON; it must at least record the software version it was made with. */
	private JsonNode read(File acquisition) throws CaptureAcqCorruptedException {
		try {
			JsonNode root = mapper.readTree(acquisition);
			if (!root.path("softwareVersion").isTextual())
				throw new CaptureAcqCorruptedException(acquisition + " is not an acquisition", null);
			return root;
		} catch (IOException e) {
			throw new CaptureAcqCorruptedException(acquisition + " can't be read: " + e.getMessage(), e);
		}
	}
}
