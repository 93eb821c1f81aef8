package fr.m2m.capture.testing.coherency;

import java.io.File;

/**
 * Runs the library on folders: builds references of the former databases (version folders in
 * before), compares the newer ones (Applications and Acquisitions in after) with them up to
 * major.minor into work/report.txt, converts the inspections of before into applications under
 * work/converted, and round-trips a string through StringCipher.
 * Arguments: before after work major minor
 */
public class CoherencyExample
{
    public static void main(String[] args)
    {
        File before = new File(args[0]);
        File work = new File(args[2]);
        work.mkdirs();
        File reference = new File(work, "reference");
        new CoherencyTesting(before, reference).createReference();
        new CoherencyTesting(new File(args[1]), new File(work, "out"), reference, new File(work, "report.txt"), args[3], args[4])
                .runComparison();
        new InspectionToApplication(before, new File(work, "converted")).convert(before, new File(work, "converted"));
        int key = StringCipher.nextKey();
        String ciphered = StringCipher.crypt(key, "Reference level 80 dB");
        System.out.println("Ciphered with key " + key + ": " + ciphered + " -> " + StringCipher.crypt(key, ciphered));
    }
}
