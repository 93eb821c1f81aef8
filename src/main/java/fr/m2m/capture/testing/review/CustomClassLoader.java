package fr.m2m.capture.testing.review;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a capture review API implementation from the jar at the given path. Its parent is the
 * tool's own loader, so the API's types stay shared with the tool.
 */
public class CustomClassLoader extends URLClassLoader {
	public CustomClassLoader(final String jarPath) throws MalformedURLException {
		super(new URL[] { new File(jarPath).toURI().toURL() }, CustomClassLoader.class.getClassLoader());
	}
}
