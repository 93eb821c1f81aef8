/*
 * Checks the coherency tools on the databases under the coherency test resources, each test in a
 * fresh temporary folder. The comparison test rebuilds the references itself through
 * createReference, since nothing is kept from the test that builds them, and then looks in the
 * report for the status lines ReportGenerator writes. Database contents are read from the root.xml
 * that each database folder holds.
 */
package fr.m2m.capture.testing.coherency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * before/ holds the former version's databases, version folder first; after/ the newer ones, split
 * into Applications/ and Acquisitions/ (see src/test/resources/coherency).
 */
class CoherencyTestingTest
{
    /**
     * A relative path, resolved against the working directory, so the tests expect to run from the
     * project folder.
     */
    private static final File DATA = new File("src/test/resources/coherency");

    @TempDir
    Path tmp;

    private String read(String database) throws Exception
    {
        return Files.readString(tmp.resolve(database).resolve("root.xml"));
    }

    private void createReference()
    {
        new CoherencyTesting(new File(DATA, "before"), tmp.resolve("ref").toFile()).createReference();
    }

    @Test
    void createsReferencesOfEachKind() throws Exception
    {
        createReference();
        // The reference files each database under Applications or Acquisitions by its kind, and
        // keeps the version folder from before beneath that.
        assertTrue(read("ref/Applications/3.1/same.application").contains("<gain>3</gain>"));
        assertTrue(read("ref/Applications/3.1/same.application").contains("<softwareVersion>3.2.0</softwareVersion>"));
        assertTrue(read("ref/Acquisitions/3.1/scan.inspection").contains("<scan>1</scan>"));
    }

    @Test
    void comparesReloadedDatabasesWithTheReferences() throws Exception
    {
        createReference();
        File report = tmp.resolve("report.txt").toFile();
        // Compares after with those references up to version 3.2, given as major "3" and minor
        // "2", and writes the result into report.txt.
        new CoherencyTesting(new File(DATA, "after"), tmp.resolve("out").toFile(), tmp.resolve("ref").toFile(), report, "3", "2")
                .runComparison();
        String text = Files.readString(report.toPath());
        // broken comes first, before any reference was visited
        assertTrue(text.contains("\nCORRUPTED broken.application "), text);
        // Entry names join the version folder and the database with a backslash. A difference
        // gives the XML path to the first unequal node, then the reference value, then the tested
        // one.
        assertTrue(text.contains("\nDIFFERENT 3.1\\edited.application ") && text.contains(": /application/probe/gain: \"3\" != \"4\""), text);
        // its softwareDate, deep in the tree, differs too
        assertTrue(text.contains("\nSAME 3.1\\same.application "), text);
        assertTrue(text.contains("\nADDED 3.2\\new.application "), text);
        assertTrue(text.contains("\nREMOVED 3.2\\gone.application\n"), text);
        assertTrue(text.contains("\nSAME 3.1\\scan.inspection "), text);
        // broken comes first here too, before the reference iterator exists
        assertTrue(text.contains("\nCORRUPTED broken.inspection "), text);
        assertFalse(text.contains("later"), text);
    }

    @Test
    void convertsInspectionsIntoApplications() throws Exception
    {
        File to = tmp.resolve("to").toFile();
        new InspectionToApplication(new File(DATA, "before"), to).convert(new File(DATA, "before"), to);
        String application = read("to/3.1/scan.application");
        assertTrue(application.contains("<application>") && application.contains("<gain>5</gain>"), application);
        // No trace of the word scan may remain, so the inspection's scan element must be dropped
        // rather than renamed.
        assertFalse(application.contains("scan"), application);
    }

    @Test
    void cipheringTwiceWithTheSameKeyGivesTheStringBack()
    {
        int key = StringCipher.nextKey();
        String ciphered = StringCipher.crypt(key, "Reference level 80 dB");
        assertNotEquals("Reference level 80 dB", ciphered);
        assertEquals("Reference level 80 dB", StringCipher.crypt(key, ciphered));
    }
}
