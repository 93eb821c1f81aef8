/*
 * Converts every inspection database the controller finds in each direct subfolder of a given
 * folder into an application database. The result is written to the same-named subfolder of the
 * target, with the application extension added to its undecorated name. Failures are logged per
 * database, and the loop goes on.
 */
package fr.m2m.capture.testing.coherency;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.cea.impact.core.utils.io.IInspectionImpactDataFile;
import fr.cea.impact.core.utils.io.InspectionImpactDataFileController;

import java.io.File;

public class InspectionToApplication
{
    public File source;
    public File destination;

    public InspectionToApplication(File source, File destination)
    {
        this.source = source;
        this.destination = destination;
    }

    public void convert(File from, File to)
    {
        // from must be an existing directory, since its listing is used without a check.
        for (File folder : from.listFiles())
        {
            for (IInspectionImpactDataFile inspectionImpactDataFile : InspectionImpactDataFileController.getSingleton()
                    .getInspectionImpactDataFiles(folder))
            {
                String name = inspectionImpactDataFile.getNameWithoutDecoration();
                try
                {
                    LogSettings.printLn("Convert from <" + name + ">");
                    // For folder "3.1" and name "scan", the target is to/3.1/scan followed by the
                    // application extension.
                    inspectionImpactDataFile.convertToApplication(
                            new File(to + "/" + folder.getName(), getNameWithApplicationDecoration(name)));
                } catch (Throwable ex)
                {
                    ex.printStackTrace();
                    LogSettings.printLn("Conversion failed ! (" + ex.getMessage() + ")");
                }
            }
        }
        LogSettings.printLn("Conversion done.");
    }

    private String getNameWithApplicationDecoration(String name)
    {
        return name + ApplicationImpactDataFileController.EXTENSION;
    }
}
