/*
 * Tests TestAPICapture's exports and comparisons through the capture review API, using the JSON
 * acquisitions and palettes under the review test resources. The in-process tests use the API that
 * CaptureReviewAPIProvider finds on the test class path, which holds the review-standin jar.
 * runMain starts a child JVM without that jar, to check main's -j option and its exit statuses.
 * Single exports are checked by substrings of their YAML log, which writes decimals with a comma.
 */
package fr.m2m.capture.testing.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;

class TestAPICaptureTest {
	static final File DATA = new File("src/test/resources/review");
	/**
	 * Taken once for the whole class and shared by every in-process test.
	 */
	static final ICaptureReviewAPI API = CaptureReviewAPIProvider.getCaptureReviewAPI();

	@TempDir
	Path tmp;

	/**
	 * The log is named after the input, with .a85 added for an ASCII run. Encoded.capture_acq thus
	 * gives encoded.capture_acq.yml or encoded.capture_acq.a85.yml, so a hashed export and an
	 * ASCII export of one input keep separate files.
	 */
	private String export(final File input, final boolean palette, final boolean ascii) throws Exception {
		final File log = tmp.resolve(input.getName() + (ascii ? ".a85" : "") + ".yml").toFile();
		TestAPICapture.launchTest(input, API, log, palette, ascii);
		return Files.readString(log.toPath());
	}

	@Test
	void exportsTheEncodedAcquisition() throws Exception {
		final String log = export(new File(DATA, "encoded.capture_acq"), false, false);
		assertTrue(log.startsWith("Acquisition:\n createEncodedScanDataAccess:\n  EncodedPosition: \n   - 0: [0, 10, 0]\n   - 1: [2, 10, 0,5]\n"), log);
		assertTrue(log.contains("   - LW: 5900\n   - SW: 3230\n"));
		assertTrue(log.contains("   - P1: TOP\n"));
		assertTrue(log.contains("  InspectedGeometry: \n   - P1:  !PLANE\n"));
		// group offset X 1,5 plus 2 along the main axis; the second axis runs from 10 down to 8
		assertTrue(log.contains("   - [2, 1]:\n    X: 3,5\n    Y: 9\n    Z: 2\n"));
		// The second axis runs downwards, so its sign is -1. A point at 11, one unit before the
		// axis start of 10, projects to (11 - 10) × -1 = -1.
		assertTrue(log.contains("  SecondAxisProjection: \n   - [1,5, 10, 2]: 0\n   - [1,5, 11, 2]: -1\n"));
		// the transducer's offset and orientation, turned by the rotation
		assertTrue(log.contains("   - [P1, 0, 0, 45]:\n    Angle: 150\n    Origin:\n     X: 2\n     Y: 9\n     Z: 2\n"));
		// TCG 0 dB at 2 and 12 dB at 6; DAC 100 % at 1 and 50 % at 5 of the 80 reference level
		assertTrue(log.contains("   TcgCurve:\n    Gain: \n     - 4: 6\n"));
		// At time of flight 3, halfway between the DAC points, the amplitude is 75 %, and 75 % of
		// the reference level 80 gives 60.
		assertTrue(log.contains("    Value: \n     - 3: 60\n"));
		assertTrue(log.contains("    Soundpath: \n     - 0: 0\n     - 4: 5\n     - 8: 10\n"));
		assertTrue(log.contains("      - FR: Porte A\n      - EN: Gate A\n"));
		assertTrue(log.contains("      hasSignal: true\n"));
	}

	@Test
	void exportsTheTimedAcquisition() throws Exception {
		final String log = export(new File(DATA, "timed.capture_acq"), false, false);
		assertTrue(log.contains("  TimedPosition: \n   - 0: 0\n   - 1: 0,25\n"), log);
		assertTrue(log.contains("   - C1:  !CYLINDER\n"));
		// On a cylinder the group offset is given as Y, THETA and RADIUS instead of X, Y and Z,
		// with RADIUS counted from the surface.
		assertTrue(log.contains("  GroupOffset: \n   - Y: 5\n   - THETA: 30\n   - RADIUS: 0\n"));
		// radius 50 + 2 at 30 + 60 degrees
		assertTrue(log.contains("   - C1: \n    Angle: 45\n    Origin:\n     X: 52\n     Y: 6\n     Z: 0\n"));
		assertTrue(log.contains("     - [2, 1]: \n      X: 0\n      Y: 0\n      Z: 2\n"));
		assertTrue(log.contains("    ShotCount: 2\n"));
		assertTrue(log.contains("    - FR: ATFM un\n    - EN: ATFM one\n"));
	}

	@Test
	void exportsTheLinearPalette() throws Exception {
		final String log = export(new File(DATA, "linear.capture_pal"), true, false);
		assertTrue(log.startsWith("Palette: !LINEAR\n"), log);
		assertTrue(log.contains("  - 0,2: \n   Blue: 153\n   Green: 102\n   Red: 0\n"));
		assertTrue(log.contains(" ColorForValueStep: \n  - 0: \n   Blue: 255\n"));
		// Only a discrete palette's log has the sections for the colours above and below each
		// step.
		assertFalse(log.contains("ColorAboveStep"));
	}

	@Test
	void exportsTheDiscretePalette() throws Exception {
		final String log = export(new File(DATA, "discrete.capture_pal"), true, false);
		assertTrue(log.startsWith("Palette: !DISCRETE\n"), log);
		// the interval above a step, none above the last and none below the first
		assertTrue(log.contains(" ColorAboveStep: \n  - 0: \n   Blue: 30\n   Green: 20\n   Red: 10\n  - 0,4: \n   Blue: 0\n   Green: 100\n   Red: 200\n  - 1: \n"));
		// There is no colour below the first step, so its entry is empty. Below 0,4 lies the first
		// interval, whose Blue is 30.
		assertTrue(log.contains(" ColorBelowStep: \n  - 0: \n  - 0,4: \n   Blue: 30\n"));
		// 0,3 falls in the first interval, from 0 to 0,4, so it takes that interval's colour.
		assertTrue(log.contains("  - 0,3: \n   Blue: 30\n"));
	}

	@Test
	void asciiWritesTheBuffersThatThePlainRunHashes() throws Exception {
		// The expected peaks, -0.9 and 1.1, as eight bytes in native byte order.
		final ByteBuffer peaks = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putFloat(-0.9f).putFloat(1.1f);
		final String hashed = export(new File(DATA, "encoded.capture_acq"), false, false);
		final String ascii = export(new File(DATA, "encoded.capture_acq"), false, true);
		// The two puts left the position at 8, and hashCode covers only the remaining bytes, so
		// without the rewind it would hash an empty buffer.
		peaks.rewind();
		// hashCode leaves the position alone, so it must run before getInt, which moves it.
		assertTrue(hashed.contains("Peaks: \n        - 0: " + peaks.hashCode() + "\n"), hashed);
		// Each four-byte group, read as an int, is encoded on its own, and the two encodings are
		// joined in order.
		final String encoded = TestAPISpecificMethods.bitValueToASCII85(peaks.getInt()) + TestAPISpecificMethods.bitValueToASCII85(peaks.getInt());
		assertTrue(ascii.contains("Peaks: \n        - 0: \"" + encoded + "\"\n"), ascii);
	}

	@Test
	void anUnsupportedVersionLeavesTheLogEmpty() throws Exception {
		final File old = tmp.resolve("old.capture_acq").toFile();
		Files.writeString(old.toPath(), "{\"softwareVersion\": \"1.9.0\"}");
		// 1.9.0 has a different major version from the API's, so the API reports it as not
		// supported. The export then writes nothing and throws nothing.
		assertEquals("", export(old, false, false));
	}

	@Test
	void aCorruptedAcquisitionFails() throws Exception {
		final File broken = tmp.resolve("broken.capture_acq").toFile();
		Files.writeString(broken.toPath(), "{ not json");
		// A file that is not JSON cannot be read, and unlike an unsupported version, this lets the
		// exception through the export.
		assertThrows(CaptureAcqCorruptedException.class, () -> export(broken, false, false));
	}

	/** Source a/ holds encoded (same), timed (different), broken (failed) and extra (added); gone is removed; b/ is filtered out. */
	private File[] folders() throws Exception {
		final File source = tmp.resolve("source").toFile();
		final File destination = tmp.resolve("destination").toFile();
		final File reference = tmp.resolve("reference").toFile();
		for (final File folder : new File[] { new File(source, "a"), new File(source, "b"), destination, reference })
			folder.mkdirs();
		Files.copy(new File(DATA, "encoded.capture_acq").toPath(), source.toPath().resolve("a/encoded.capture_acq"));
		Files.copy(new File(DATA, "encoded.capture_acq").toPath(), source.toPath().resolve("a/extra.capture_acq"));
		Files.copy(new File(DATA, "timed.capture_acq").toPath(), source.toPath().resolve("a/timed.capture_acq"));
		// This file is outside a/, so the run filtered on "a" leaves it out. main, given no
		// filter, reports it as added.
		Files.copy(new File(DATA, "timed.capture_acq").toPath(), source.toPath().resolve("b/other.capture_acq"));
		Files.writeString(source.toPath().resolve("a/broken.capture_acq"), "broken");
		// The reference for encoded comes from the same export, so the comparison finds the two
		// the same.
		TestAPICapture.launchTest(new File(DATA, "encoded.capture_acq"), API, new File(reference, "encoded.capture_acq.yml"), false, false);
		Files.writeString(reference.toPath().resolve("timed.capture_acq.yml"),
				export(new File(DATA, "timed.capture_acq"), false, false).replace("- EN: TFM one", "- EN: TFM two"));
		Files.writeString(reference.toPath().resolve("broken.capture_acq.yml"), "");
		Files.writeString(reference.toPath().resolve("gone.capture_acq.yml"), "Acquisition:\n");
		return new File[] { source, destination, reference, tmp.resolve("report.txt").toFile() };
	}

	@Test
	void exportsAFolderAndComparesItWithTheReferences() throws Exception {
		final File[] f = folders();
		final TestAPICapture test = new TestAPICapture(f[0], f[1], f[2], "a", f[3], false);
		test.runTest();
		// File.list gives no set order, hence the sort. The failed export of broken still leaves a
		// log behind.
		assertEquals(List.of("broken.capture_acq.yml", "encoded.capture_acq.yml", "extra.capture_acq.yml", "timed.capture_acq.yml"),
				List.of(f[1].list()).stream().sorted().toList());
		test.runComparison();
		final String report = Files.readString(f[3].toPath());
		final String encoded = new File(f[1], "encoded.capture_acq.yml").getAbsolutePath();
		// The duration is the one runTest measured, keyed by the destination log's absolute path
		// and printed in ReportGenerator's "%.1f ms" format.
		assertTrue(report.contains("SAME encoded.capture_acq.yml " + String.format(Locale.ROOT, "%.1f ms", test.measurmentMap.get(encoded))), report);
		assertTrue(report.contains("DIFFERENT timed.capture_acq.yml "), report);
		// This is the first differing kept line, reference first, with its indentation kept.
		assertTrue(report.contains("\"    - EN: TFM two\" != \"    - EN: TFM one\""), report);
		assertTrue(report.contains("FAILED broken.capture_acq.yml "), report);
		assertTrue(report.contains("ADDED extra.capture_acq.yml "), report);
		assertTrue(report.contains("REMOVED gone.capture_acq.yml"), report);
		assertThrows(UnsupportedOperationException.class, () -> new TestAPICapture(f[0], f[1], f[2], "", f[3], false));
	}

	@Test
	void mainComparesAFolderExportWithWhatItMeasured() throws Exception {
		final File[] f = folders();
		// main takes the reference folder and the report file from these system properties, and -c
		// makes it compare the export of -i into -o with them.
		System.setProperty("TEST_API_DB_REF", f[2].getPath());
		System.setProperty("TEST_API_REPORT_DST", f[3].getPath());
		TestAPICapture.main(new String[] { "-i", f[0].getPath(), "-o", f[1].getPath(), "-c" });
		final String report = Files.readString(f[3].toPath());
		assertTrue(report.contains("FAILED broken.capture_acq.yml "), report);
		assertTrue(report.contains("ADDED other.capture_acq.yml "), report);
		// ReportGenerator writes 0.0 ms for a null duration, so the absence of that value shows
		// main passes on what it measured.
		assertFalse(report.contains("SAME encoded.capture_acq.yml 0.0 ms"), report);
	}

	/** The review stand-in's jar, as the test class path holds it. */
	private static String standin() {
		// Maven Surefire sets surefire.test.class.path. Without a review-standin entry,
		// orElseThrow fails the test.
		return Stream.of(System.getProperty("surefire.test.class.path").split(File.pathSeparator))
				.filter(entry -> new File(entry).getName().startsWith("review-standin")).findFirst().orElseThrow();
	}

	/** Runs TestAPICapture.main in a child JVM whose class path lacks the review stand-in, and returns its exit status. */
	private static int runMain(final String... args) throws Exception {
		final String standin = standin();
		// The child's class path is the test class path without that jar, so main has to load the
		// API some other way.
		final String classPath = String.join(File.pathSeparator, Stream.of(System.getProperty("surefire.test.class.path").split(File.pathSeparator))
				.filter(entry -> !entry.equals(standin)).toList());
		final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classPath, TestAPICapture.class.getName()));
		command.addAll(List.of(args));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}

	@Test
	void mainLoadsTheReviewAPIFromTheJarGivenWithJ() throws Exception {
		final File input = new File(DATA, "encoded.capture_acq");
		final File log = tmp.resolve("main.yml").toFile();
		// Without -j, main finds no review API, exits with status 1 and writes no log.
		assertEquals(1, runMain("-i", input.getPath(), "-o", log.getPath()));
		assertFalse(log.exists());
		assertEquals(0, runMain("-j", standin(), "-i", input.getPath(), "-o", log.getPath()));
		// With the jar given by -j, the child's log matches the in-process export of the same
		// input.
		assertEquals(export(input, false, false), Files.readString(log.toPath()));
	}

	@Test
	void mainOverwritesAnExistingOutputOnlyWithR() throws Exception {
		final File log = tmp.resolve("main.yml").toFile();
		Files.writeString(log.toPath(), "previous");
		assertEquals(3, runMain("-j", standin(), "-i", new File(DATA, "encoded.capture_acq").getPath(), "-o", log.getPath()));
		assertEquals("previous", Files.readString(log.toPath()));
		final File palette = new File(DATA, "linear.capture_pal");
		assertEquals(0, runMain("-j", standin(), "-r", "-i", palette.getPath(), "-o", log.getPath()));
		// main picked the palette export for the .capture_pal input by itself, as the match with
		// an export that has palette set shows.
		assertEquals(export(palette, true, false), Files.readString(log.toPath()));
	}

	@Test
	void mainExitsWithTheStatusOfItsError() throws Exception {
		assertEquals(2, runMain("-i", tmp.resolve("missing.capture_acq").toString(), "-o", tmp.resolve("out.yml").toString()));
		assertEquals(4, runMain("-x"));
	}
}
