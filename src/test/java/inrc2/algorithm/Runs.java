package inrc2.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.Solution;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a program's main in its own JVM, in a folder of its own, as a user starts it, and reads what it wrote.
 */
public final class Runs {

	/**
	 * Static helpers only.
	 */
	private Runs() {
	}

	/** The tiny instance's files for its first nWeeks weeks, as program arguments */
	public static List<String> instance(int nWeeks) {
		List<String> args = new ArrayList<>();
		args.add(TinyInstance.path("Sc-t003.xml"));
		for (int w = 0; w < nWeeks; w++) {
			args.add(TinyInstance.path("WD-t003-" + w + ".xml"));
		}
		args.add(TinyInstance.path("H0-t003-0.xml"));
		return args;
	}

	/** Runs mainClass with the arguments in dir (with its out/ folder) and returns what it printed; it must end with 0 */
	public static String run(Path dir, String mainClass, List<String> args) throws Exception {
		// out/ is made beforehand, since the callers pass -out out/, relative to dir.
		Files.createDirectories(dir.resolve("out"));
		// Uses the test JVM's own java binary and class path, so the child sees the same classes
		// and libraries.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(args);
		Path log = dir.resolve("output.log");
		// With dir as working folder, relative paths resolve inside it. Merging stderr into the
		// log file means no pipe can fill and block the child.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		boolean ended = process.waitFor(6, TimeUnit.MINUTES);
		// Makes sure no child outlives a timeout; once the child has ended, this has no effect.
		process.destroyForcibly();
		// Read before the asserts, so every failure message carries the output.
		String output = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
		assertTrue(ended, "ends within 6 minutes:\n" + output);
		// exitValue throws while the process still runs; the assert on ended fails before that can
		// happen.
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	/** The solution files written for the instance t003 with nWeeks weeks, read back */
	public static Solution readBack(Problem problem, Path dir) throws Exception {
		// Instance folder: "t003_0_0" for one week, "t003_0_0-1" for two.
		String instance = "t003_0_" + (problem.nWeeks == 1 ? "0" : "0-1");
		String[] files = new String[problem.nWeeks];
		for (int w = 0; w < files.length; w++) {
			// One week gives sol-week.xml; more weeks give sol-week0.xml, sol-week1.xml, and so
			// on.
			Path file = dir.resolve("out").resolve(instance).resolve(problem.nWeeks == 1 ? "sol-week.xml" : "sol-week" + w + ".xml");
			assertTrue(Files.exists(file), file + " is written");
			files[w] = file.toString();
		}
		return new Solution(problem, files);
	}

	public static void assertMeetsMinimumCovers(Solution solution) {
		Problem problem = solution.problem;
		for (Day day : problem.days) {
			// cover[shift][skill] counts the nurses of the day; each nurse adds at most one.
			int[][] cover = new int[problem.shifts.length][problem.skills.length];
			for (Nurse nurse : problem.nurses) {
				Allocation allocation = solution.getAllocation(nurse, day);
				if (allocation != null) {
					cover[allocation.shift][allocation.skill]++;
				}
			}
			for (Shift shift : problem.shifts) {
				for (Skill skill : problem.skills) {
					assertTrue(cover[shift.id][skill.id] >= problem.minCovers[day.id][shift.id][skill.id],
							"minimum cover of day " + day.id + " " + shift.name + " " + skill.name);
				}
			}
		}
	}

	/** The numbers printed after the pattern, e.g. "TOTAL = ", in order */
	public static double[] printed(String output, String pattern) {
		// pattern is a regex, so its special characters must be escaped. "TOTAL = 30.0" gives
		// 30.0.
		Matcher matcher = Pattern.compile(pattern + "(-?[0-9.]+)").matcher(output);
		List<Double> values = new ArrayList<>();
		while (matcher.find()) {
			values.add(Double.parseDouble(matcher.group(1)));
		}
		// At least one match is required.
		assertTrue(!values.isEmpty(), "prints " + pattern);
		return values.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
