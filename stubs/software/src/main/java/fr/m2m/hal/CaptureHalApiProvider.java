/* Stand-in for the hardware layer of the acquisition software: a device, not rebuilt; it only records what it is given (see README). */
package fr.m2m.hal;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

public final class CaptureHalApiProvider {
	private CaptureHalApiProvider() {
	}

	public static IHAL getHAL() {
		return new IHAL() {
			private List<Object> settings;

			@Override
			public void initialize(File configFolder, File firmwareFolder, File logFolder, EnumPlatform platform, EnumMuxUS mux) {
				settings = Arrays.asList(configFolder, firmwareFolder, logFolder, platform, mux);
			}
		};
	}
}
