package fr.m2m.capture.testing.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import fr.cea.impact.core.LogSettings;

/**
 * Writes a plain-text comparison report, one line an entry with its status word first (SAME,
 * DIFFERENT, CORRUPTED, FAILED, ADDED, REMOVED). Nothing closes it, so every line is appended to
 * the file at once. Elements (XML) and keys (YAML) named in tagToSkip are left out of comparisons.
 */
public class ReportGenerator {
	private final File report;
	private final Set<String> tagToSkip = new HashSet<>();

	/** Starts a new report in that file, created or emptied. */
	public ReportGenerator(final File report, final String[] tagToSkip) {
		this.report = report;
		for (final String tag : tagToSkip) {
			// An empty tag names no element or key, so it skips nothing.
			if (!tag.isEmpty())
				this.tagToSkip.add(tag);
		}
		try {
			Files.write(report.toPath(), new byte[0]);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeHeader(final long dateMillis) {
		write("Report of " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(dateMillis)));
	}

	public void writeHeader(final long dateMillis, final String title) {
		write("Report " + title + " of " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(dateMillis)));
	}

	public void writeStartScenario(final String name) {
		write("Scenario " + name);
	}

	public void writeStopScenario() {
		write("End of scenario");
	}

	/** Stops the chrono, then compares the two XML trees and writes the entry as same or different. */
	public void compareXmlAndWriteStatus(final Element reference, final Element tested, final LogSettings.Chrono chrono, final String name) {
		chrono.stop();
		final String difference = compare(reference, tested, "");
		writeStatus(difference == null ? "SAME" : "DIFFERENT", name, chrono.getDeltaMs(), difference);
	}

	/** The chrono is already stopped. */
	public void writeCorruptedFile(final Exception e, final String name, final LogSettings.Chrono chrono) {
		writeStatus("CORRUPTED", name, chrono.getDeltaMs(), e.getMessage());
	}

	public void writeAddedFile(final String name, final double durationMs) {
		writeStatus("ADDED", name, durationMs, null);
	}

	/** An added entry whose export failed is written as failed. */
	public void writeAddedFile(final String name, final Double durationMs, final Exception error) {
		if (error == null)
			writeAddedFile(name, durationMs);
		else
			writeStatus("FAILED", name + " (added)", durationMs, String.valueOf(error));
	}

	public void writeRemovedFile(final String name) {
		write("REMOVED " + name);
	}

	/** Compares two logs line by line, leaving out lines whose key is skipped; an export error marks the entry failed. */
	public void compareYamlAndWriteStatus(final File reference, final File tested, final Double durationMs, final String name, final Exception error) {
		if (error != null) {
			writeStatus("FAILED", name, durationMs, String.valueOf(error));
			return;
		}
		try {
			final List<String> referenceLines = keptLines(reference);
			final List<String> testedLines = keptLines(tested);
			String difference = null;
			for (int i = 0; difference == null && i < Math.max(referenceLines.size(), testedLines.size()); i++) {
				final String expected = i < referenceLines.size() ? referenceLines.get(i) : "<end>";
				final String actual = i < testedLines.size() ? testedLines.get(i) : "<end>";
				if (!expected.equals(actual))
					difference = "\"" + expected + "\" != \"" + actual + "\"";
			}
			writeStatus(difference == null ? "SAME" : "DIFFERENT", name, durationMs, difference);
		} catch (final IOException e) {
			writeStatus("FAILED", name, durationMs, String.valueOf(e));
		}
	}

	public void writeFooter(final double totalMs) {
		write("Total " + formatMs(totalMs));
	}

	private List<String> keptLines(final File log) throws IOException {
		final List<String> kept = new ArrayList<>();
		for (final String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
			String key = line.trim();
			if (key.startsWith("- "))
				key = key.substring(2);
			if (!tagToSkip.contains(key.split(":", 2)[0].trim()))
				kept.add(line);
		}
		return kept;
	}

	/** The first difference between the two elements, or null when they are the same. */
	private String compare(final Element reference, final Element tested, final String parentPath) {
		final String path = parentPath + "/" + reference.getTagName();
		if (!reference.getTagName().equals(tested.getTagName()))
			return path + ": element " + tested.getTagName() + " instead";
		final String attributes = attributes(reference.getAttributes()).toString();
		if (!attributes.equals(attributes(tested.getAttributes()).toString()))
			return path + ": attributes " + attributes + " != " + attributes(tested.getAttributes());
		final List<Node> referenceChildren = children(reference);
		final List<Node> testedChildren = children(tested);
		for (int i = 0; i < Math.min(referenceChildren.size(), testedChildren.size()); i++) {
			final Node expected = referenceChildren.get(i);
			final Node actual = testedChildren.get(i);
			if (expected instanceof Element && actual instanceof Element) {
				final String difference = compare((Element) expected, (Element) actual, path);
				if (difference != null)
					return difference;
			} else if (!text(expected).equals(text(actual))) {
				return path + ": \"" + text(expected) + "\" != \"" + text(actual) + "\"";
			}
		}
		if (referenceChildren.size() != testedChildren.size())
			return path + ": " + referenceChildren.size() + " children != " + testedChildren.size();
		return null;
	}

	private static List<String> attributes(final NamedNodeMap map) {
		final List<String> attributes = new ArrayList<>();
		for (int i = 0; i < map.getLength(); i++)
			attributes.add(map.item(i).getNodeName() + "=" + map.item(i).getNodeValue());
		attributes.sort(null);
		return attributes;
	}

	/** The child elements not skipped and the non-blank texts, in order. */
	private List<Node> children(final Element element) {
		final List<Node> children = new ArrayList<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element ? !tagToSkip.contains(((Element) child).getTagName())
					: (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) && !text(child).isEmpty())
				children.add(child);
		}
		return children;
	}

	private static String text(final Node node) {
		return node instanceof Element ? "<" + node.getNodeName() + ">" : node.getNodeValue().trim();
	}

	private void writeStatus(final String status, final String name, final Double durationMs, final String detail) {
		write(status + " " + name + " " + formatMs(durationMs == null ? 0 : durationMs) + (detail == null ? "" : ": " + detail.replaceAll("\\s*\\R\\s*", " ")));
	}

	private static String formatMs(final double ms) {
		return String.format(Locale.ROOT, "%.1f ms", ms);
	}

	private void write(final String line) {
		try {
			Files.write(report.toPath(), Arrays.asList(line), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}
}
