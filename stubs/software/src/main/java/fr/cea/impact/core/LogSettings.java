/* Stand-in for the core of the acquisition software, working on real database folders (see README). */
package fr.cea.impact.core;

public final class LogSettings {
	private LogSettings() {
	}

	public static void printLn(String line) {
		System.out.println(line);
	}

	/** Measures the time between start and stop. */
	public static class Chrono {
		private long startNanos;
		private long stopNanos;

		public void start() {
			startNanos = System.nanoTime();
		}

		public void stop() {
			stopNanos = System.nanoTime();
		}

		public double getDeltaMs() {
			return (stopNanos - startNanos) / 1e6;
		}
	}
}
