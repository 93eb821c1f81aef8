/*
 * Builds and compares re-saved copies of application and inspection databases. Each database is
 * loaded into a model facade that is created once and shared by every load and save, then saved
 * again under a destination folder, keeping its path relative to the source. createReference does
 * this for every database the controllers list under the source. runComparison selects version
 * folders up to a requested major.minor version in both the reference and source trees and
 * re-saves each source database. It matches each one to a reference by root-folder name and writes
 * comparison, corrupted, added and removed entries through the report generator.
 */
package fr.m2m.capture.testing.coherency;

import capVision.gui.lang.LocalizationResourceManager;

import fr.cea.impact.core.AppPropertiesManager;
import fr.cea.impact.core.ImpactModelFacade;
import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFile;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.cea.impact.core.utils.io.IApplicationImpactDataFile;
import fr.cea.impact.core.utils.io.IImpactDataFile;
import fr.cea.impact.core.utils.io.IInspectionImpactDataFile;
import fr.cea.impact.core.utils.io.InspectionImpactDataFile;
import fr.cea.impact.core.utils.io.InspectionImpactDataFileController;
import fr.cea.impact.presenter.tools.HALHelper;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.capture.testing.common.ReportGenerator;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CoherencyTesting
{
    /**
     * Root that getDbRefTestNameFor strips from each database path, so every loaded database must
     * lie below it.
     */
    private final File source;
    /**
     * Assigned only when a report file is given to the constructor; runComparison writes every
     * report line through it.
     */
    private ReportGenerator reportGenerator;
    private final File reference;
    private ImpactModelFacade impactModelFacade_Gekko;
    /**
     * Tags handed to the report generator and skipped when comparing XML.
     */
    private final String[] tagToSkip;
    private final File destination;

    /**
     * Subfolder names appended to the source, reference and destination roots.
     */
    private final String applicationsFolder = "Applications";
    private final String inspectionsFolder = "Acquisitions";
    /**
     * Parsed with Integer.parseInt in runComparison, so they must hold plain integers there.
     */
    private String majorVersionIndex;
    private String minorVersionIndex;
    /**
     * Captured at construction and written as the report header time, not the time runComparison
     * starts.
     */
    private long testDateTime;


    /**
     * Leaves reference, report and versions null, so only createReference is usable from this
     * constructor.
     */
    public CoherencyTesting(File source, File destination)
    {
        this(source, destination, null, null, null, null);
    }

    public CoherencyTesting(File source, File destination, File reference, File report, String majorVersionIndex,
                            String minorVersionIndex)
    {
        this.source = source;
        tagToSkip = new String[]{"softwareDate", "softwareVersion"};
        if (report != null)
        {
            testDateTime = System.currentTimeMillis();
            // getTagToSkip reads the array assigned just above, so that assignment has to come
            // first.
            reportGenerator = new ReportGenerator(report, getTagToSkip());
        }
        this.reference = reference;
        this.destination = destination;
        this.majorVersionIndex = majorVersionIndex;
        this.minorVersionIndex = minorVersionIndex;

        // A missing source stops construction here: the destination is not created and the facade
        // is only built later, on first use.
        if (!source.exists())
        {
            System.err.println("Source doesn't exist");
            return;
        }

        // mkdir creates only the last level, so the destination's parent must already exist.
        if (!destination.exists())
            destination.mkdir();

        // Builds the facade now, so the HAL and configuration are initialised when the object is
        // constructed.
        getFacade();
    }

    public void createReference()
    {
        // applications
        List<IApplicationImpactDataFile> applicationImpactDataFiles = ApplicationImpactDataFileController.getSingleton()
                .getApplicationImpactDataFiles(getSource());

        // Each database is saved under destination/Applications followed by its path relative to
        // the source.
        createApplicationsReference(applicationImpactDataFiles);

        // inspections
        List<IInspectionImpactDataFile> inspectionImpactDataFiles = InspectionImpactDataFileController.getSingleton()
                .getInspectionImpactDataFiles(getSource());

        createInspectionsReference(inspectionImpactDataFiles);
        System.out.println("Creation done.");
    }

    public void runComparison()
    {
        // The header uses the time captured in the constructor.
        reportGenerator.writeHeader(testDateTime);

        // applications
        reportGenerator.writeStartScenario(applicationsFolder);
        // One chrono spans both scenarios; its delta goes to the footer.
        LogSettings.Chrono chrono = new LogSettings.Chrono();
        chrono.start();
        // The version strings are parsed on each call, and a null or non-numeric value throws
        // NumberFormatException before anything is compared.
        runApplicationsComparison(
                getApplicationImpactDataFiles(getApplicationsReference(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)),
                getApplicationImpactDataFiles(getApplicationsSource(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)));
        reportGenerator.writeStopScenario();


        // inspections
        reportGenerator.writeStartScenario("Inspections");
        runInspectionsComparison(
                getInspectionImpactDataFiles(getInspectionsReference(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)),
                getInspectionImpactDataFiles(getInspectionsSource(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)));
        chrono.stop();
        reportGenerator.writeFooter(chrono.getDeltaMs());
        System.out.println("Comparison done.");
    }

    /**
     * rootFolder must be an existing directory whose children are named "major.minor…". With 3.2
     * requested, "2.9" passes because 2 < 3, "3.2" passes, and "3.3" and "4.0" are skipped.
     * split[1] is read only when the major part equals the requested one, so a name without a dot
     * fails only in that case. A non-numeric name throws NumberFormatException.
     */
    private List<File> getApplicationImpactDataFiles(File rootFolder, int majorVersionIndex, int minorVersionIndex)
    {
        List<File> folders = new ArrayList<>();
        for (File folder : rootFolder.listFiles())
        {
            String[] split = folder.getName().split("\\.");
            // only databases up to the requested major.minor version are compared
            if (Integer.parseInt(split[0]) < majorVersionIndex ||
                    Integer.parseInt(split[0]) == majorVersionIndex && Integer.parseInt(split[1]) <= minorVersionIndex)
            {
                for (IApplicationImpactDataFile file : ApplicationImpactDataFileController.getSingleton()
                        .getApplicationImpactDataFiles(folder))
                {
                    try
                    {
                        // The canonical path resolves the folder before it is stored; an
                        // IOException is rethrown unchecked and aborts the whole listing.
                        folders.add(new File(file.getRootFolder().getCanonicalPath()));
                    } catch (IOException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return folders;
    }

    /**
     * Uses the same version filter as getApplicationImpactDataFiles, applied to inspection
     * databases.
     */
    private List<File> getInspectionImpactDataFiles(File rootFolder, int majorVersionIndex, int minorVersionIndex)
    {
        List<File> folders = new ArrayList<>();
        for (File folder : rootFolder.listFiles())
        {
            String[] split = folder.getName().split("\\.");
            // only databases up to the requested major.minor version are compared
            if (Integer.parseInt(split[0]) < majorVersionIndex ||
                    Integer.parseInt(split[0]) == majorVersionIndex && Integer.parseInt(split[1]) <= minorVersionIndex)
            {
                for (IInspectionImpactDataFile file : InspectionImpactDataFileController.getSingleton()
                        .getInspectionImpactDataFiles(folder))
                {
                    try
                    {
                        folders.add(new File(file.getRootFolder().getCanonicalPath()));
                    } catch (IOException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return folders;
    }

    private void createApplicationsReference(List<IApplicationImpactDataFile> applicationImpactDataFiles)
    {
        for (IApplicationImpactDataFile applicationImpactDataFile : applicationImpactDataFiles)
        {
            System.out.println("creating reference app < " + applicationImpactDataFile.getRootFolder().getName() + " >");
            loadAndSaveFromDbRef(applicationImpactDataFile, getApplicationsDestination());
            System.out.println("----");
        }
    }

    /**
     * The controller returns a general data file, and the cast assumes it is the concrete
     * application type.
     */
    private ApplicationImpactDataFile getApplicationImpactDataFileFrom(File applicationFile)
    {

        return (ApplicationImpactDataFile) ApplicationImpactDataFileController.getSingleton().getImpactDataFileFrom(applicationFile);
    }

    private String getApplicationNameFrom(File applicationFile)
    {
        return getApplicationImpactDataFileFrom(applicationFile).getRootFolder().getName();
    }

    /**
     * Both lists are changed in place: matched and failed entries are removed, so after the loop
     * appsToTest holds the added databases and referenceApps the removed ones.
     */
    private void runApplicationsComparison(List<File> referenceApps, List<File> appsToTest)
    {
        LogSettings.Chrono totalChrono = new LogSettings.Chrono();
        LogSettings.Chrono localChrono = new LogSettings.Chrono();

        File appToTest = null;
        File refApp = null;
        Iterator<File> iteratorAppToTest = appsToTest.iterator();
        Iterator<File> iteratorReference = null;
        String refAppName = null;
        totalChrono.start();
        ApplicationImpactDataFile newModel;
        while (iteratorAppToTest.hasNext())
        {
            appToTest = iteratorAppToTest.next();
            // This lookup runs outside the try, so a failure here leaves the method instead of
            // being reported as a corrupted file.
            String appToTestName = getApplicationNameFrom(appToTest);

            System.out.println("creating new model app < " + appToTestName + " >");
            refApp = null;
            // Restarted for each application, so the time passed to the report covers the load,
            // save and compare of that one database.
            localChrono.start();
            try
            {
                // The tested database is saved under the destination root with its source-relative
                // path, then wrapped again so its XML can be read back from the saved copy.
                newModel = new ApplicationImpactDataFile(loadAndSaveFromDbRef(getApplicationImpactDataFileFrom(appToTest), getDestination()));
                iteratorReference = referenceApps.iterator();

                while (iteratorReference.hasNext())
                {
                    refApp = iteratorReference.next();
                    refAppName = getApplicationNameFrom(refApp);

                    // Matching uses only the root-folder name, and the first reference with that
                    // name wins; a tested app with no match stays in appsToTest.
                    if (refAppName.equals(appToTestName))
                    {
                        System.out.println("comparing with reference new model app < " + appToTestName + " >");
                        // The report label is "<parent folder>\<folder>", for example "3.1\foo"
                        // for a database in version folder 3.1.
                        reportGenerator.compareXmlAndWriteStatus(getApplicationImpactDataFileFrom(refApp).getRootXmlEntry(),
                                newModel.getRootXmlEntry(), localChrono, refApp.getParentFile().getName() + "\\" + refApp.getName());
                        System.out.println("----");
                        iteratorAppToTest.remove();
                        // The loop breaks straight after this removal, so the inner iterator is
                        // never advanced over the changed list.
                        referenceApps.remove(refApp);
                        break;
                    }
                }
            } catch (RuntimeException ex)
            {
                localChrono.stop();
                reportGenerator.writeCorruptedFile(ex, appToTestName, localChrono);
                // remove element from the collection
                iteratorAppToTest.remove();
                // A reference that failed inside the inner loop is removed; refApp is null when the
                // failure happened before it, and then no reference is removed.
                referenceApps.remove(refApp);
            }
        }
        totalChrono.stop();
        // apps found in new version that are not already present in former version
        for (File file : appsToTest)
        {
            // Added databases are reported with a duration of 0.
            reportGenerator.writeAddedFile(file.getParentFile().getName() + "\\" + file.getName(), 0d);
        }
        // apps found in former version that are no longer present in new version
        for (File file : referenceApps)
        {
            reportGenerator.writeRemovedFile(file.getParentFile().getName() + "\\" + file.getName());
        }
    }

    private void createInspectionsReference(List<IInspectionImpactDataFile> inspectionImpactDataFiles)
    {
        for (IInspectionImpactDataFile inspectionImpactDataFile : inspectionImpactDataFiles)
        {
            System.out.println("creating reference acq < " + inspectionImpactDataFile.getRootFolder().getName() + " >");
            loadAndSaveFromDbRef(inspectionImpactDataFile, getInspectionsDestination());
            System.out.println("----");
        }
    }

    private IInspectionImpactDataFile getInspectionImpactDataFileFrom(File file)
    {
        return (IInspectionImpactDataFile) InspectionImpactDataFileController.getSingleton().getImpactDataFileFrom(file);
    }

    private String getInspectionNameFrom(File inspection)
    {
        return getInspectionImpactDataFileFrom(inspection).getRootFolder().getName();
    }

    /**
     * Follows runApplicationsComparison, and its name lookup likewise sits outside the try, so
     * that failure is not reported as corrupted.
     */
    private void runInspectionsComparison(List<File> referenceAcqs, List<File> acqsToTest)
    {
        LogSettings.Chrono totalChrono = new LogSettings.Chrono();
        LogSettings.Chrono localChrono = new LogSettings.Chrono();

        File refAcq = null;
        File acqToTest = null;
        Iterator<File> iteratorRefAcqs = null;
        Iterator<File> iteratorAcqsToTest = acqsToTest.iterator();
        String testAcqName = null;
        InspectionImpactDataFile newModel;
        totalChrono.start();
        while (iteratorAcqsToTest.hasNext())
        {
            acqToTest = iteratorAcqsToTest.next();

            testAcqName = getInspectionNameFrom(acqToTest);

            System.out.println("creating new model acq < " + testAcqName + " >");
            refAcq = null;
            localChrono.start();
            try
            {
                // Like applications, the re-saved inspection goes under the destination root, not
                // the Acquisitions subfolder.
                newModel = new InspectionImpactDataFile(loadAndSaveFromDbRef(getInspectionImpactDataFileFrom(acqToTest), getDestination()));
                iteratorRefAcqs = referenceAcqs.iterator();

                while (iteratorRefAcqs.hasNext())
                {
                    refAcq = iteratorRefAcqs.next();
                    // The reference name is looked up again on every pass; only the first equal
                    // name is compared.
                    if (getInspectionNameFrom(refAcq).equals(testAcqName))
                    {
                        System.out.println("comparing with reference new model acq < " + testAcqName + " >");
                        reportGenerator.compareXmlAndWriteStatus(getInspectionImpactDataFileFrom(refAcq).getRootXmlEntry(),
                                newModel.getRootXmlEntry(), localChrono, refAcq.getParentFile().getName() + "\\" + refAcq.getName());
                        System.out.println("----");
                        // remove the matched entries from both collections
                        referenceAcqs.remove(refAcq);
                        // Removing through the iterator keeps the outer iteration valid while
                        // acqsToTest shrinks.
                        iteratorAcqsToTest.remove();
                        break;
                    }
                }
            } catch (RuntimeException ex)
            {
                localChrono.stop();
                reportGenerator.writeCorruptedFile(ex, testAcqName, localChrono);
                // Removes the reference that failed inside the inner loop, if any, as for
                // applications.
                referenceAcqs.remove(refAcq);
                iteratorAcqsToTest.remove();
            }
        }
        totalChrono.stop();
        // inspections found in new version that are not already present in former version
        for (File file : acqsToTest)
        {
            reportGenerator.writeAddedFile(file.getParentFile().getName() + "\\" + file.getName(), 0d);
        }
        // inspections found in former version that are no longer present in new version
        for (File file : referenceAcqs)
        {
            reportGenerator.writeRemovedFile(file.getParentFile().getName() + "\\" + file.getName());
        }
    }

    /**
     * With source C:\src, a database at C:\src\Applications\3.1\foo and destinationRoot C:\out,
     * the copy goes to C:\out\Applications\3.1\foo.
     */
    private File loadAndSaveFromDbRef(IImpactDataFile fileToTest, File destinationRoot)
    {
        String testName = getDbRefTestNameFor(fileToTest);
        File ref = new File(destinationRoot, testName);
        return loadAndSave(fileToTest, ref);
    }

    /**
     * Creates the missing parent folders, loads the database into the shared facade, then has
     * saveRootFile save through that same facade to the new folder, which it returns.
     */
    private File loadAndSave(IImpactDataFile fileToLoad, File destinationFolder)
    {
        File parent = destinationFolder.getParentFile();
        if (!parent.exists())
            parent.mkdirs();

        getFacade().loadModel(fileToLoad, null);
        saveRootFile(fileToLoad, destinationFolder);

        return destinationFolder;
    }

    private boolean isApplicationFile(IImpactDataFile fileToTest)
    {
        return fileToTest instanceof IApplicationImpactDataFile;
    }

    private boolean isInspectionFile(IImpactDataFile fileToTest)
    {
        return fileToTest instanceof IInspectionImpactDataFile;
    }

    /**
     * Only application and inspection files are supported. The target folder is wiped before
     * saving, and a failed save is logged and rethrown, so the caller reports the database as
     * corrupted instead of reading an incomplete copy.
     */
    private void saveRootFile(IImpactDataFile fileToTest, File referencePath)
    {
        IImpactDataFile ref;
        if (isApplicationFile(fileToTest))
        {
            try
            {
                // Builds a data-file descriptor of the same kind at referencePath; its IOException
                // is rethrown unchecked, so callers only see RuntimeException.
                ref = ((ApplicationImpactDataFile) fileToTest).createImpactDataFile(referencePath);
            } catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        } else if (isInspectionFile(fileToTest))
        {
            try
            {
                ref = ((InspectionImpactDataFile) fileToTest).createImpactDataFile(referencePath);
            } catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        } else
            throw new RuntimeException("ImpactDataFile : unknown type");

        try
        {
            // Deletes any earlier copy and recreates the folder empty, so no files from a previous
            // run stay mixed with the new save.
            if (ref.getRootFolder().exists())
                FileUtils.deleteDirectory(ref.getRootFolder());
            if (!ref.getRootFolder().exists())
                ref.getRootFolder().mkdir();
        } catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }

        try
        {
            // Throwable is caught so that Errors, too, become a RuntimeException, which the
            // comparison loops catch and report as a corrupted database.
            getFacade().saveImpactModelEntry(ref);
        } catch (Throwable ex)
        {
            ex.printStackTrace();
            LogSettings.printLn("Conversion failed ! (" + ex.getMessage() + ")");
            throw new RuntimeException(ex);
        }
    }

    /**
     * Created once and reused for every load and save. The GEK_APP_HOME environment variable must
     * point to a folder holding cfg\application.properties and a HAL folder.
     */
    private ImpactModelFacade getFacade()
    {
        if (impactModelFacade_Gekko == null)
        {
            EnumPlatform platform = EnumPlatform.SALAMANDER_EMU;
            IPlatformProperties.Revision gekkoRev = null;
            EnumMuxUS mux = EnumMuxUS.MUX_64x128;
            // The anonymous subclass makes showMemoryInfo always report false in non-auto mode.
            AppPropertiesManager appConfig = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME") + "\\cfg\\application.properties"),
                    false, platform, gekkoRev, mux)
            {
                private final IAutoProperty<Boolean> autoPropertyFalse = new IAutoProperty<Boolean>()
                {
                    public boolean isAutoMode()
                    {
                        return false;
                    }

                    @Override
                    public Boolean getValue()
                    {
                        return false;
                    }
                };

                public final IAutoProperty<Boolean> showMemoryInfo()
                {
                    return autoPropertyFalse;
                }

            };

            File halFolder = new File(System.getenv("GEK_APP_HOME"), "HAL");
            IHAL hal = CaptureHalApiProvider.getHAL();
            // The one HAL folder is passed for all three folder arguments, and the HAL is
            // initialised before the facade is built, which gets it both directly and wrapped in a
            // HALHelper.
            hal.initialize(halFolder, halFolder, halFolder, platform, mux);
            impactModelFacade_Gekko = new ImpactModelFacade(appConfig, LocalizationResourceManager.getSingleton().getLangManager(),
                    new HALHelper(hal), hal);
        }
        return impactModelFacade_Gekko;
    }

    /**
     * Strips the source path and one separator. C:\src and C:\src\Applications\foo give
     * "Applications\foo". A folder outside the source gives a wrong name or throws
     * StringIndexOutOfBoundsException.
     */
    private String getDbRefTestNameFor(IImpactDataFile fileToTest)
    {
        return fileToTest.getRootFolder().getAbsolutePath().substring(getSource().getAbsolutePath().length() + 1);
    }

    private File getSource()
    {
        return source;
    }

    private File getApplicationsSource()
    {
        return new File(getSource(), applicationsFolder);
    }

    private File getInspectionsSource()
    {
        return new File(getSource(), inspectionsFolder);
    }

    private File getReference()
    {
        return reference;
    }

    /**
     * With the two-argument constructor the reference is null, and new File(null, "Applications")
     * becomes a path relative to the working directory.
     */
    private File getApplicationsReference()
    {
        return new File(getReference(), applicationsFolder);
    }

    private File getInspectionsReference()
    {
        return new File(getReference(), inspectionsFolder);
    }

    private File getDestination()
    {
        return destination;
    }

    private File getApplicationsDestination()
    {
        return new File(getDestination(), applicationsFolder);
    }

    private File getInspectionsDestination()
    {
        return new File(getDestination(), inspectionsFolder);
    }

    private String[] getTagToSkip()
    {
        return tagToSkip;
    }
}
