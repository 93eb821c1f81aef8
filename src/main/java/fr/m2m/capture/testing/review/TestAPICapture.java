/*
 * Runs a regression harness over a capture review API. Each acquisition or palette found is opened
 * through the API, every getter-like method is walked by reflection, and the results are written
 * as an indented YAML-like log that can be compared with a reference set into a report. runTest
 * walks a source tree and submits one export per acquisition to a work-stealing pool, recording
 * durations and exceptions in concurrent maps keyed by output path. runComparison then pairs
 * output and reference files by name and passes each pair and those maps to ReportGenerator. The
 * reflective writers recurse through logObjectToFile, logFieldsToFile, logCollectionToFile and
 * logMapToFile, passing an indentation depth that grows by one per nesting level.
 */
package fr.m2m.capture.testing.review;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.EAcquisitionStatus;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;
import fr.m2m.capture.testing.common.ReportGenerator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("java:S106")
public class TestAPICapture {
	/**
	 * When false, runTest exports each acquisition on the walking thread instead of the pool and
	 * does not shut the pool down.
	 */
	private static final boolean MULTITHREADING_ENABLED = true;
	
	/**
	 * Obtained once from the default provider and shared by every export task.
	 */
	public final ICaptureReviewAPI captureReviewAPI;
	
	/**
	 * source is walked for acquisitions, destination receives one .yml per acquisition, and
	 * reference, which may be null, holds the YAML files runComparison compares against.
	 */
	public final File source,destination,reference;
	/**
	 * Semicolon-separated subdirectory names relative to source; an empty string means the whole
	 * tree is exported.
	 */
	public final String filter;
	/**
	 * Report file for runComparison; it may be null when reference is null, because the
	 * constructor only checks it for existence when a reference is given.
	 */
	public final File report;
	
	/**
	 * Export duration in milliseconds per output path, written by pool threads, hence the
	 * concurrent map.
	 */
	public final Map<String, Double> measurmentMap;
	/**
	 * Wall-clock bounds of the last runTest in milliseconds; their difference becomes the report's
	 * total duration.
	 */
	public long testStartTime;
	public long testStopTime;
	/**
	 * Set by -a: data buffers are written as quoted base-85 text instead of their hash. Passed down
	 * to every reflective writer and to the specific test methods.
	 */
	public final boolean ascii85;
	
	/**
	 * Work-stealing pool created per instance; runTest shuts it down, so it serves one run only.
	 */
	private final ExecutorService executorService;
	
	/**
	 * Validates all paths before any work, fails fast with an unchecked exception, and requires a
	 * capture review API from the default provider.
	 */
	public TestAPICapture(final File source,final File destination,final File reference,final String filter,final File report,boolean ascii85) {
		this.filter=filter;
		this.ascii85=ascii85;
		
		captureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
		if (captureReviewAPI == null) {
			throw new RuntimeException("No Capture review API detected");
		} else {
			System.err.println("Capture review API detected; Version : " + captureReviewAPI.getCaptureSoftwareVersion());
		}
		
		if(!source.exists()||!source.isDirectory())
			throw new UnsupportedOperationException("Source not a directory");
		else
			this.source=source;
		
		if(!destination.exists()||!destination.isDirectory())
			throw new UnsupportedOperationException("Destination not a directory");
		else
			this.destination=destination;
		
		if(reference!=null&&(!reference.exists()||!reference.isDirectory()))
			throw new UnsupportedOperationException("Reference not a directory");
		else
			this.reference=reference;
		
		// A report that already exists is refused when a reference is set, so a comparison never
		// overwrites an earlier report.
		if(this.reference!=null&&report.exists()) {
			throw new UnsupportedOperationException("File reference already exists");
		}
		else
			this.report=report;
		
		measurmentMap=new ConcurrentHashMap<>();
		
		executorService = Executors.newWorkStealingPool();
	}
	// Filled concurrently by the export tasks
	private Map<String, Exception>errorMap=new ConcurrentHashMap<>();
	/**
	 * Returns the shared error map and recreates it if it was set to null, so callers always get a
	 * non-null map.
	 */
	private Map<String, Exception> getErrorMap(){
		if(errorMap==null) {
			errorMap=new ConcurrentHashMap<>();
		}
		return errorMap;
	}
	/**
	 * Exports one acquisition to destination/<name>.yml and records its duration and, on failure,
	 * its exception, both keyed by the same output path string. Failures are caught here so one
	 * bad acquisition never stops the other tasks.
	 */
	private void exportYML(final File captureAcq) {
		// Log process duration
		final LogSettings.Chrono chrono = new LogSettings.Chrono();
		// The path is joined with the system's separator. runComparison looks results up by each YAML
		// file's absolute path, so an entry is found only when that path equals this string.
		final String ymlDest = destination.getAbsolutePath() + File.separator + captureAcq.getName() + ".yml";
		chrono.start();
		try {
			launchTest(captureAcq, captureReviewAPI, Paths.get(ymlDest).toFile(), false,ascii85);
		} catch (Exception e) {
			getErrorMap().put(ymlDest, e);
		}
		chrono.stop();

		// The duration is stored even when the export failed.
		measurmentMap.put(ymlDest, chrono.getDeltaMs());
	}
	/**
	 * Walks source, schedules one export per acquisition found, then blocks until all exports end;
	 * the two timestamps bracket the whole run, including the wait.
	 */
	public void runTest() {
		try {
			testStartTime=System.currentTimeMillis();
			final Set<String> dirsAccepted=new HashSet<>();
			// Each filter entry is resolved against source and canonicalized so it can be matched
			// against canonical parent paths below. Example: filter "a;b" accepts entries whose
			// direct parent is source/a or source/b.
			if(!filter.isEmpty()) {
				final String[] target=filter.split(";");
				for(int i=0;i<target.length;i++) {
					dirsAccepted.add(new File(source,target[i]).getCanonicalPath());
				}
			}
			
			Files.walkFileTree(source.toPath(), new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(final Path acq, final BasicFileAttributes attrs) throws IOException {
					FileVisitResult result = FileVisitResult.CONTINUE;
					
					final File file = acq.toFile();
					// Only direct children of an accepted directory qualify. The walk still
					// descends elsewhere, but deeper entries fail this parent test too.
					if(!dirsAccepted.isEmpty()&&!dirsAccepted.contains(file.getParentFile().getCanonicalPath()))return FileVisitResult.CONTINUE;
					// Acquisitions are recognized by extension alone, whether they are stored as a
					// directory or as a file.
					if (isCaptureAcq(file.getName())||isAcquireAcq(file.getName())) {
						if(MULTITHREADING_ENABLED) {
							executorService.execute(new Runnable() {
								@Override
								public void run() {
									exportYML(file);
								}
							});
						}
						else {
							exportYML(file);
						}
						// An acquisition directory is exported as a whole, so its contents are not
						// walked.
						result = FileVisitResult.SKIP_SUBTREE;
					}
					
					return result;
				}
	
				@Override
				public FileVisitResult visitFile(final Path acq, final BasicFileAttributes attrs) throws IOException {
					// Plain files go through the same test so file-based acquisitions are exported
					// too; the returned result is ignored because skipping a subtree has no
					// meaning for a file.
					preVisitDirectory(acq, attrs);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (Exception e) {
			// A walk failure is only printed; exports already submitted still run and are awaited
			// below.
			e.printStackTrace();
		}
		if(MULTITHREADING_ENABLED) {
			try {
				// shutdown lets queued tasks finish, and awaitTermination with the maximum timeout
				// in effect waits indefinitely. After this the pool rejects new tasks, so runTest
				// can run only once per instance.
				executorService.shutdown();
				executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		testStopTime=System.currentTimeMillis();
	}
	/**
	 * Compares every .yml in reference with those in destination, using this instance's timings
	 * and errors. Without a prior runTest every duration, including the total, is 0.
	 */
	public void runComparison() {
		if(reference==null)throw new UnsupportedOperationException("Reference folder not defined!");
		
		final List<File> oldListFiles = new ArrayList<>();
		for (final File yml : reference.listFiles(getYamlFileFilter())) {
			oldListFiles.add(yml);
		}
		final List<File> newListFiles = new ArrayList<>();
		for (final File yml : destination.listFiles(getYamlFileFilter())) {
			newListFiles.add(yml);
		}
	
		TestAPICapture.runComparison(oldListFiles, newListFiles, report,measurmentMap,getErrorMap(),testStartTime,testStopTime);
	}
	
	/**
	 * Process exit statuses used by main, from 1 to 4.
	 */
	enum ErrorCode {
		ERR_CAPTURE_REVIEW_API_NOT_DETECTED(1), ERR_INVALID_INPUT_FILE(2), ERR_ALREADY_EXISTING_OUTPUT_FILE(3),
		ERR_UNSUPPORTED_ARGUMENT(4);
	
		private final int code;
		ErrorCode(final int code) {
			this.code = code;
		}
		public int getErrorCode() {
			return code;
		}
	}

	/**
	 * Formatting hook, implemented by DF, for numeric values in the logs.
	 */
	public static interface IFormat{
		String format(final Object dO);
	}

	/**
	 * Ends the JVM with the numeric status of the given code.
	 */
	public static void exit(final ErrorCode errorCode) {
		System.exit(errorCode.getErrorCode());
	}

	/**
	 * Command-line entry. System properties give the defaults, and -j, -i and -o override them
	 * with the following argument. -r allows overwriting the output, -a sets ascii85
	 * and -c requests a comparison. Any other argument starting with '-' exits with
	 * ERR_UNSUPPORTED_ARGUMENT.
	 */
	public static void main(final String[] args) {
		//Retrieve parameters
		String apiPath=System.getProperty("API_APTURE_JAR");
		String captureFile=System.getProperty("TEST_API_CAPTURE_FILE");
		String outFile=System.getProperty("TEST_API_CAPTURE_OUTPUT");
		String reportFile=System.getProperty("TEST_API_REPORT_DST");
		String dbRef=System.getProperty("TEST_API_DB_REF");
		boolean overwrite=false,ascii85=false,compare=false;
		{
			// next holds the option awaiting its value, which is consumed on the following
			// iteration. Example: "-i in.capture_acq -o out.yml" sets captureFile, then outFile.
			String next="";
			for(String arg : args) {
				if(!next.isEmpty()) {
					switch (next) {
					case "-j":apiPath=arg;break;
					case "-i":captureFile=arg;break;
					case "-o":outFile=arg;break;
					}
					next="";
				}
				
				if(arg.equals("-j")||arg.equals("-i")||arg.equals("-o")) {
					next=arg;
				}else if(arg.equals("-r"))
					overwrite=true;
				else if(arg.equals("-a"))
					ascii85=true;
				else if(arg.equals("-c"))
					compare=true;
				else if(arg.startsWith("-")) {
					System.err.println("ERR_UNSUPPORTED_ARGUMENT");
					exit(ErrorCode.ERR_UNSUPPORTED_ARGUMENT);
				}
			}
		}
		//Check parameters
		final File source = new File(captureFile);
		if(!source.exists()) {
			System.err.println("ERR_INVALID_INPUT_FILE");
			exit(ErrorCode.ERR_INVALID_INPUT_FILE);
		}
		
		final File out = new File(outFile);
		
		//default configuration
		final Map<String, Double> measurmentMap=new HashMap<>();
		final Map<String, Exception> errorMap=new HashMap<>();
		// The input's extension selects the mode. Palettes, capture acquisitions and acquire
		// acquisitions are exported as a single file; anything else must be a directory, processed
		// as in runTest.
		boolean isPalette = isCapturePal(captureFile);
		boolean acq =isCaptureAcq(captureFile);
		boolean m2k =isAcquireAcq(captureFile);
		long testStartTime=0,testStopTime=0;
		
		//Execution
		if(isPalette||acq||m2k) {
			// With -r the old output is deleted first; without it, an existing output stops the
			// run.
			if(overwrite)
				out.delete();
			else if(out.exists()) {
				System.err.println("ERR_ALREADY_EXISTING_OUTPUT_FILE");
				exit(ErrorCode.ERR_ALREADY_EXISTING_OUTPUT_FILE);
			}
			try {
				ICaptureReviewAPI api;
				// A jar path loads the API through CustomClassLoader; otherwise the default
				// provider is used.
				if (apiPath != null) {
					api = CaptureReviewAPIProvider.getCaptureReviewAPI(new CustomClassLoader(apiPath));
				} else {
					api = CaptureReviewAPIProvider.getCaptureReviewAPI();
				}
				if (api == null) {
					System.err.println("No Capture review API detected");
					exit(ErrorCode.ERR_CAPTURE_REVIEW_API_NOT_DETECTED);
				} else {
					System.err.println("Capture review API detected; Version : " + api.getCaptureSoftwareVersion());
				}
				launchTest(source, api, out, isPalette,ascii85);
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}else {
			// Directory mode needs both input and output to be directories. It uses the default
			// API provider, not the -j jar, and no reference or report.
			if(source.isDirectory()&&out.isDirectory()) {
				final TestAPICapture test = new TestAPICapture(source, out, null, "", null,ascii85);
				test.runTest();
				testStartTime=test.testStartTime;
				testStopTime=test.testStopTime;
				measurmentMap.putAll(test.measurmentMap);
				errorMap.putAll(test.getErrorMap());
			}else {
				System.err.println("ERR_INVALID_INPUT_FILE");
				exit(ErrorCode.ERR_INVALID_INPUT_FILE);
			}
		}
		// Compares the YAML files in TEST_API_DB_REF with those in the output directory. The maps
		// passed hold what directory mode measured; after a single export nothing fills them, so
		// every entry is reported with duration 0 and no error, and the total duration is 0.
		if(compare) {
			final List<File> oldListFiles = new ArrayList<>();
			for (final File yml : new File(dbRef).listFiles(getYamlFileFilter())) {
				oldListFiles.add(yml);
			}
			final List<File> newListFiles = new ArrayList<>();
			for (final File yml : new File(outFile).listFiles(getYamlFileFilter())) {
				newListFiles.add(yml);
			}
		
			TestAPICapture.runComparison(oldListFiles, newListFiles, new File(reportFile),measurmentMap,errorMap,testStartTime,testStopTime);
		}
		
	}
	/**
	 * Accepts entries whose name ends in .yml; used for both the reference and the output
	 * listings.
	 */
	private static FileFilter getYamlFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".yml");
			}
		};
	}
	private static String[] getTagToSkip() {
		return new String[] {""};
	}
	/**
	 * Pairs new and reference files by exact file name and writes one comparison per pair.
	 * Unmatched new files are then listed as added and unmatched reference files as removed,
	 * followed by the total duration in milliseconds. Matched entries are removed from both lists,
	 * so the caller's lists are modified. Example: new {a.yml, b.yml} and old {a.yml, c.yml} give
	 * one comparison for a.yml, with b.yml added and c.yml removed.
	 */
	private static void runComparison(final List<File> oldListFiles, final List<File> newListFiles,final File reportFile,final Map<String, Double> measurmentMap,final Map<String, Exception> errorMap,final long testStartTime,final long testStopTime) {
		final ReportGenerator rg=new ReportGenerator(reportFile,getTagToSkip());
		final Double durationTime=(double) (testStopTime-testStartTime);
		
		File oldFile=null;
		final Iterator<File> i1 = newListFiles.iterator();
		
		rg.writeHeader(System.currentTimeMillis(), "Review API");
		
		while (i1.hasNext()) {
			final File newFile = i1.next();
			final Iterator<File> i2 = oldListFiles.iterator();
			while (i2.hasNext()) {
				oldFile = i2.next();
				if (oldFile.getName().equals(newFile.getName())) {
					System.out.println("comparing with reference new model app < " + newFile.getName() + " >");
					// Duration and error are looked up by the new file's absolute path; a missing
					// duration becomes 0 and a missing error null.
					rg.compareYamlAndWriteStatus(oldFile, newFile, measurmentMap.getOrDefault(newFile.getAbsolutePath(),0d),newFile.getName(),errorMap.get(newFile.getAbsolutePath()));
					System.out.println("----");
					// Removing matches from both lists leaves exactly the unmatched files for the
					// two loops below.
					i1.remove();
					oldListFiles.remove(oldFile);
					break;
				}
			}
		}
		for (final File newFile : newListFiles) {
			rg.writeAddedFile(newFile.getName(),measurmentMap.getOrDefault(newFile.getAbsolutePath(),0d),errorMap.get(newFile.getAbsolutePath()));
		}
		for (final File oldFileRem : oldListFiles) {
			rg.writeRemovedFile(oldFileRem.getName());
		}
		
		rg.writeFooter(durationTime);
	}

	/**
	 * Only the .capture_pal extension selects palette mode.
	 */
	private static boolean isCapturePal(String captureFile) {
		return captureFile.endsWith(".capture_pal");
	}
	/**
	 * Recognizes the three capture acquisition extensions; also applied to names of directories
	 * during the walk.
	 */
	public static boolean isCaptureAcq(final String acqPath) {
		return acqPath.endsWith(".capture_acq") || acqPath.endsWith(".gekko_acq") || acqPath.endsWith(".capvision_acq");
	}
	/**
	 * Recognizes .acquire_data and .m2k inputs by extension.
	 */
	public static boolean isAcquireAcq(final String acqPath) {
		return acqPath.endsWith(".acquire_data") || acqPath.endsWith(".m2k");
	}
	/**
	 * Writes the log for one input into destinationLogFile, created or truncated as UTF-8. On any
	 * failure it prints the stack trace and a message, then rethrows so callers can record the
	 * exception.
	 */
	public static void launchTest(final File file, final ICaptureReviewAPI api, final File destinationLogFile, boolean isPalette,boolean ascii85) throws Exception {
		try {
			try (PrintWriter writer = new PrintWriter(destinationLogFile, "UTF-8")) {
				launchTest(file, api, writer, isPalette,ascii85);
				System.out.println("Log test file generated: " + destinationLogFile.getAbsolutePath());
			}
		} catch (final Exception e) {
			e.printStackTrace();
			System.out.println("Failed to generate log test file: " + destinationLogFile.getAbsolutePath());
			throw e;
		}
	}
	/**
	 * Palettes are logged through IColorMap. Acquisitions are checked first, and an unsupported
	 * version only prints whether the file is older or newer than the API, leaving the log empty.
	 */
	private static void launchTest(File file, ICaptureReviewAPI api, PrintWriter writer, boolean isPalette,boolean ascii85) throws CaptureAcqCorruptedException, IOException {
		if (isPalette) { // Palette
			writer.print("Palette:");
			IColorMap palette = api.openPalette(file);
			logObjectToFile(IColorMap.class, palette, 1, writer,ascii85);
		} else {
			EAcquisitionStatus acquisitionStatus = api.checkAcquisition(file);
			if (acquisitionStatus == EAcquisitionStatus.VERSION_NOT_SUPPORTED) {
				String apiVersion = api.getCaptureSoftwareVersion();
				String acquisitionVersion = api.getAcquisitionSoftwareVersion(file);
				// A negative result is reported as too old, anything else as too recent.
				int comparison = api.compareSoftwareVersion(acquisitionVersion, apiVersion);
				if (comparison < 0) {
					System.err.println(acquisitionVersion + " acquisition file is too old for the " + apiVersion + " api");
				} else {
					System.err.println(acquisitionVersion + " acquisition file is too recent for the " + apiVersion + " api");
				}
			} else {
				// Try-with-resources closes the acquisition once it is logged, even if logging
				// throws.
				try (IAcquisition acq = api.openAcquisition(file)) {
					writer.print("Acquisition:");
					logObjectToFile(IAcquisition.class, acq, 1, writer,ascii85);
				}
			}
		}
	}
	/**
	 * Logs object as the given interface. If clazz has a type method and no as method returning
	 * clazz itself, the type value is written as a " !" tag on the current line, and the fields of
	 * each non-null as-method result are logged under its return type. Otherwise a line break ends
	 * the caller's prefix and clazz's own getters are logged. A null object writes only a line
	 * break, leaving an empty value after the caller's "name:".
	 */
	public static void logObjectToFile(final Class<?> clazz, final Object object, final int decalageDroite, final PrintWriter writer,final boolean ascii85) {
		if (object == null) {
			writer.println();
			return;
		}
		try {
			boolean typeIsFind = false;
			String name = "";

			for (final Method method : clazz.getMethods()) {
				// hasSameAs excludes classes whose as methods return the class itself, so such a
				// class is logged by its own getters instead of through as methods.
				if (method.getName().equals("type")&&!hasSameAs(clazz)) {
					typeIsFind = true;
					try {
						writer.println(" !" + method.invoke(object).toString());	
					} catch (java.lang.NullPointerException e) {
						throw new RuntimeException(object.getClass().toGenericString() + " type is null", e);
					}
				}
			}

			if (!typeIsFind) {
				writer.println();
				logFieldsToFile(clazz, object, decalageDroite,writer,ascii85);
			} else {
				for (final Method method : clazz.getMethods()) {
					name = method.getName();
					Class<?> returnClass = method.getReturnType();
					if (name.startsWith("as") && typeIsFind) {
						final Object returnObject = method.invoke(object);
						if (returnObject != null) {
							logFieldsToFile(returnClass, returnObject, decalageDroite,writer,ascii85);
						}
					}
				}
			}
		} catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| SecurityException e) {
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Formats numbers for the logs with at most two decimals and the French decimal comma,
	 * truncating rather than rounding; NaN and infinities print as NaN.
	 */
	public final static IFormat DF=new IFormat() {
		public final DecimalFormat format = new DecimalFormat("0.##",new DecimalFormatSymbols(Locale.FRANCE));
		
		@Override
		public String format(final Object dO) {
			if(dO instanceof Float) {
				final Float dF=(Float) dO;
				if(Float.isNaN(dF)||Float.isInfinite(dF))return "NaN";
				else {
					// Float path: multiply the float's shortest decimal form by 100 exactly and truncate
					// toward zero. Example: 1.239f gives 123.9, then 123, then "1,23"; 0.29f gives 29.
					final long DECIMALS_TO_TAKE=100;
					final long value2=new BigDecimal(Float.toString(dF)).multiply(BigDecimal.valueOf(DECIMALS_TO_TAKE)).longValue();
					return format.format((double) value2/DECIMALS_TO_TAKE);
				}
			}
			if(dO instanceof Double) {
				final Double dF=(Double) dO;
				// Double.MAX_VALUE is printed as NaN, like real NaN and infinities.
				if(Double.isNaN(dF)||Double.isInfinite(dF)||Double.MAX_VALUE==dF)return "NaN";
				else {
					final long DECIMALS_TO_TAKE=100;
					double value=(dF);
					// The tiny nudge away from zero absorbs binary representation error before
					// truncation. Example: 0.29 times 100 is 28.999999999999996, which would
					// truncate to 28; with the nudge it gives 29 and prints "0,29".
					final double DELTA=1E-12d;
					if(value<0)value+=-DELTA;
					else value+=DELTA;
					final long value2=(long)(value*DECIMALS_TO_TAKE);
					return format.format((double) value2/DECIMALS_TO_TAKE);
				}
			}
			// Other values, such as Integer, go straight to DecimalFormat, and a negative-zero
			// result is normalized to "0".
			final String format2 = format.format(dO);
			if(format2!=null&&format2.equals("-0")) return "0";
			else return format2;
		}
	};
	
	
	/**
	 * Writes one line or block per getter-like method of clazz, in sortClassMethods order,
	 * indented by decalageDroite spaces. Methods with parameters go to callSpecificMethod and
	 * simple values print as "name: value". Collections, maps and interface results get a "name:"
	 * header and recurse one level deeper.
	 */
	public static void logFieldsToFile(final Class<?> clazz, final Object object, final int decalageDroite, final PrintWriter writer,final boolean ascii85) {
		final String offsetStr = getTabs(decalageDroite);
		try {
			final ArrayList<Method> methodList = sortClassMethods(clazz);
			final Iterator<Method> iterator = methodList.iterator();
			while (iterator.hasNext()) {
				final Method method = iterator.next();
				
				final String name = method.getName();
				Class<?> returnClass = method.getReturnType();
				
				String log = "";
				// Only a leading get is removed and case is kept: getWidth gives Width, and
				// isValid stays isValid.
				final String propertyName = !name.startsWith("get") ? name : name.substring(3);

				if (method.getParameterCount() > 0) {
					// When no specific test matches, the method is only reported on stderr and
					// nothing is written to the log.
					if (!callSpecificMethod(clazz.getSimpleName(), name, object, writer, decalageDroite,ascii85,method.getParameterTypes())) {
						System.err.println(offsetStr + name + ": NO TEST FOUND - " + clazz.getName());
					}
				} else if (isClassPrimitive(returnClass)) {
					if (method.getParameterCount() == 0) {
						if (isPrimitive(returnClass)) {
							if(returnClass.equals(boolean.class) || returnClass.equals(Boolean.class)) {
								log = offsetStr+propertyName + ": " + method.invoke(object);
							}else if(returnClass.equals(double.class) || returnClass.equals(Double.class)) {
								final Double nbr= (Double) method.invoke(object);
								  final String value=(Double.isNaN(nbr))?"NaN":DF.format(nbr);
								log = offsetStr+propertyName + ": " + value;
							}
							else {
								final String methodInvokeValue = DF.format(method.invoke(object));
								log = offsetStr + propertyName + ": " + methodInvokeValue;
							}
						} else if (returnClass.equals(Date.class)) {
							// Dates print with second precision in the JVM's default time zone,
							// and null prints as null.
							final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							final Date date = (Date) method.invoke(object);
							log = offsetStr + propertyName + ": "
									+ ((date == null) ? "null" : simpleDateFormat.format(date));
						} else {
							final Object methodInvokeValue = method.invoke(object);
							log = offsetStr + propertyName + ": " + methodInvokeValue;
						}
						
						writer.println(log);
					}
				} else if (Collection.class.isAssignableFrom(returnClass)) {
					writer.println(offsetStr + propertyName + ":");
					logCollectionToFile((Collection<?>) method.invoke(object), method, decalageDroite + 1,writer,ascii85);
				} else if (Map.class.isAssignableFrom(returnClass)) {
					writer.println(offsetStr + propertyName + ":");
					logMapToFile((Map<?, ?>) method.invoke(object), method, decalageDroite + 1,writer,ascii85);
				} else if (returnClass.isInterface()) {
					writer.print(offsetStr + propertyName + ":");
					logObjectToFile(returnClass, method.invoke(object), decalageDroite + 1,writer,ascii85);
				}else {
					// Return types matching no branch are reported on stderr and skipped.
					System.err.println("Cas non g\ufffdr\ufffd : "+name+", "+clazz.getName());
				}
			}
		} catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Narrower than isClassPrimitive: only primitives and boxed Double, Integer, Float and
	 * Boolean, which are routed through DF or printed directly.
	 */
	private static boolean isPrimitive(final Class<?> returnClass) {
		return (returnClass.isPrimitive() || returnClass.equals(Double.class) || returnClass.equals(Integer.class)
				|| returnClass.equals(Float.class) || returnClass.equals(Boolean.class));
	}

	/**
	 * Writes each element as a "- " item at decalageDroite. Non-simple elements are logged as the
	 * collection's declared element type one level deeper, not as their runtime class.
	 */
	private static void logCollectionToFile(final Collection<?> collection, final Method method, final int decalageDroite,PrintWriter writer,final boolean ascii85) {
		final String offsetStr = getTabs(decalageDroite);
		final Iterator<?> iterator = collection.iterator();
		while (iterator.hasNext()) {
			final Object object = iterator.next();
			boolean isPrimitive = isObjectPrimitive(object);
			
			if (isPrimitive) {
				if (isPrimitive(object.getClass())) {
					final String value;
					if(object.getClass().equals(Boolean.class)) {
						value=""+object;
					}else if(object.getClass().equals(Double.class)){
						  final Double nbr=(Double)object;
						  value=(Double.isNaN(nbr))?"NaN":DF.format(object);
					}else {
						value=DF.format(object);
					}
					writer.println(offsetStr + "- " + value);
				} else if (object.getClass().equals(Date.class)) {
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					final Date date = (Date) object;
					final String log = "- " + ((date == null) ? "null" : simpleDateFormat.format(date));
					writer.println(offsetStr + log);
				} else {
					final String log = "- " + object;
					writer.println(offsetStr + log);
				}
			} else { // not primitive
				writer.print(offsetStr + "- ");
				logObjectToFile(getCollectionClass(method), object, decalageDroite + 1,writer,ascii85);
			}
		}
	}

	/**
	 * Writes "- key: value" for each entry whose key is a simple value; entries with other keys
	 * are skipped. Non-simple values are logged as the map's declared value type one level deeper.
	 */
	private static void logMapToFile(final Map<?, ?> inputMap, final Method parentMethod, final int decalageDroite,final PrintWriter writer,final boolean ascii85) {
		final String offsetStr = getTabs(decalageDroite);
		final Iterator<?> iterator = inputMap.keySet().iterator();

		while (iterator.hasNext()) {
			final Object object = iterator.next();
			boolean isPrimitiveKey = isObjectPrimitive(object);

			if (isPrimitiveKey) {
				String log = "- " + object + ": ";
				writer.print(offsetStr + log);
				boolean isNull = (inputMap.get(object) == null);
				if (!isNull) {
					if (isObjectPrimitive(inputMap.get(object))) {
						if (isPrimitive(inputMap.get(object).getClass())) {
							if(inputMap.get(object).getClass().equals(Boolean.class)) {
								log = ""+inputMap.get(object);
								writer.println(log);
							}
							else if(inputMap.get(object).getClass().equals(Double.class)) {
								final Double dF=(Double) inputMap.get(object);
								log=(Double.isNaN(dF))?"NaN":DF.format(dF);
								writer.println(log);
							}
							else {
								log = DF.format(inputMap.get(object));
								writer.println(log);
							}
						} else if (inputMap.get(object).getClass().equals(Date.class)) {
							final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							final Date date = (Date) inputMap.get(object);
							log = ((date == null) ? "null" : simpleDateFormat.format(date));
							writer.println(log);
						} else {
							log = inputMap.get(object).toString();
							writer.println(log);
						}
					} else { // not primitive
						logObjectToFile(getMapClass(parentMethod), inputMap.get(object), decalageDroite + 1,writer,ascii85);
					}
				} else {
					writer.println();
				}
			}
		}
	}

	private static boolean isObjectPrimitive(final Object obj) {
		return isClassPrimitive(obj.getClass());
	}

	/**
	 * Simple values written inline: primitives, boxed Boolean, Integer, Long, Float and Double,
	 * String, any enum, and Date.
	 */
	private static boolean isClassPrimitive(final Class<?> clazz) {
		return (clazz.isPrimitive() || clazz.equals(Enum.class) || clazz.equals(Boolean.class)
				|| clazz.equals(String.class) || clazz.equals(Integer.class) || clazz.equals(Long.class)
				|| clazz.equals(Float.class) || clazz.equals(Double.class) || Enum.class.isAssignableFrom(clazz) ||
				clazz.equals(Date.class));
	}

	/**
	 * Finds public methods of TestAPISpecificMethods named test_<simple class name>_<method name>,
	 * writes a "name:" header, then invokes each match statically with the object, writer, next
	 * depth, ascii85 and the parameter types. Returns whether at least one method
	 * matched.
	 */
	private static boolean callSpecificMethod(final String clazzSimpleName, final String methodName, final Object object,
			final PrintWriter writer, final int decalageDroite,final boolean ascii85,final Class<?>[] parameterTypes) {
		Method[] specificMethodList = TestAPISpecificMethods.class.getMethods();
		boolean found = false;
		for (Method specificMethod : specificMethodList) {
			if (specificMethod.getName().equals("test_" + clazzSimpleName + "_" + methodName)) {
				found = true;
				try {
					final String propertyName = !methodName.startsWith("get") ? methodName
							: methodName.substring(3);
					writer.println(getTabs(decalageDroite) + propertyName + ": ");
					specificMethod.invoke(null, object, writer, decalageDroite + 1,ascii85,parameterTypes);
				} catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return found;
	}
	
	/**
	 * Derives the map's value class from the text of the generic return type. Example:
	 * java.util.Map<java.lang.String, a.B> yields a.B. This requires the type arguments to be
	 * plain class names.
	 */
	private static Class<?> getMapClass(final Method method) {
		final Type genericReturnType = method.getGenericReturnType();
		final String type = genericReturnType.getTypeName().split("<")[1].split(">")[0].split(", ")[1];
		try {
			return Class.forName(type);
		} catch (final ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same text parsing for a single type argument: java.util.List<a.B> yields a.B.
	 */
	private static Class<?> getCollectionClass(final Method method) {
		final Type genericReturnType = method.getGenericReturnType();
		final String type = genericReturnType.getTypeName().split("<")[1].split(">")[0];
		try {
			return Class.forName(type);
		} catch (final ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps methods whose names start with get, has, is or create. Sorts them case-insensitively
	 * by name, then by parameter count, then by parameter type names position by position, so log
	 * order does not depend on reflection order.
	 */
	private static ArrayList<Method> sortClassMethods(final Class<?> clazz) {
		final Method[] methodTab = clazz.getMethods();

		final ArrayList<Method> resultList = new ArrayList<>();

		// Keep only getter-like methods
		for (final Method m : methodTab) {
			if (m.getName().startsWith("get") || m.getName().startsWith("has") || m.getName().startsWith("is") || m.getName().startsWith("create")) {
				resultList.add(m);
			}
		}
		resultList.sort(new Comparator<Method>() {
			@Override
			public int compare(final Method m1, final Method m2) {
				int comparison;
				comparison = m1.getName().toLowerCase().compareTo(m2.getName().toLowerCase());
				if(comparison != 0) {
					return comparison;
				}
				comparison = Integer.compare(m1.getParameterCount(), m2.getParameterCount());
				if(comparison != 0) {
					return comparison;
				}
				for(int i : MathUtil.count(m1.getParameterCount())){
					comparison = m1.getParameterTypes()[i].getName().toLowerCase().compareTo(m2.getParameterTypes()[i].getName().toLowerCase());
					if(comparison != 0) {
						return comparison;
					}
				}
				return 0;
			}
		});
		return resultList;
	}

	/**
	 * True when some method whose name starts with as returns clazz itself.
	 */
	private static boolean hasSameAs(final Class<?> clazz) {
		for (final Method method : clazz.getMethods()) {
			if (method.getName().startsWith("as")) {
				Class<?> returnClass = method.getReturnType();
				if(returnClass.equals(clazz)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indentation is one space per depth level: depth 3 gives three spaces.
	 */
	public static String getTabs(final int decalageDroite) {
		String offsetStr = "";
		for (int i = 0; i < decalageDroite; ++i) {
			offsetStr += " ";
		}
		return offsetStr;
	}
}
