/* Stand-in for the capture review API of the acquisition software: a declaration, not the real one (see README). */
package fr.m2m.capture.review;

import java.util.ServiceLoader;

/** Finds an implementation of the review API registered as a service; null when there is none. */
public final class CaptureReviewAPIProvider {
	private CaptureReviewAPIProvider() {
	}

	public static ICaptureReviewAPI getCaptureReviewAPI() {
		return ServiceLoader.load(ICaptureReviewAPI.class).findFirst().orElse(null);
	}

	public static ICaptureReviewAPI getCaptureReviewAPI(ClassLoader classLoader) {
		return ServiceLoader.load(ICaptureReviewAPI.class, classLoader).findFirst().orElse(null);
	}
}
