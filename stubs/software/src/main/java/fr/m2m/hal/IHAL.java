/* Stand-in for the hardware layer of the acquisition software: a device, not rebuilt; it only records what it is given (see README). */
package fr.m2m.hal;

import java.io.File;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

public interface IHAL {
	void initialize(File configFolder, File firmwareFolder, File logFolder, EnumPlatform platform, EnumMuxUS mux);
}
