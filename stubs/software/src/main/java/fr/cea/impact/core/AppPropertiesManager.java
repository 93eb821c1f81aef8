/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformProperties;

/** The application settings, read from the given properties file when it exists. */
public class AppPropertiesManager {
	private final Properties properties = new Properties();

	public AppPropertiesManager(File propertiesFile, boolean readOnly, EnumPlatform platform, IPlatformProperties.Revision revision,
			EnumMuxUS mux) {
		if (propertiesFile.isFile()) {
			try (Reader reader = new FileReader(propertiesFile)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public IAutoProperty<Boolean> showMemoryInfo() {
		return () -> Boolean.parseBoolean(properties.getProperty("showMemoryInfo"));
	}
}
