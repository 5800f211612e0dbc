/*
 * Runs the full MIP main class through Runs.run with the tiny instance t003 as program arguments,
 * inside a fresh temporary working folder for each test. It then reads back the roster the run
 * wrote and checks that it meets the minimum covers. Output lands in a folder named after the
 * instance and the weeks solved, such as t003_0_0-1 for two weeks and t003_0_0 for one. The tests
 * cover a two-week run with no look-ahead weeks, a one-week run started from an XML solution, and
 * bare file names given together with an output folder that has no trailing slash.
 */
package inrc2.algorithm.mip;

import static inrc2.algorithm.Runs.assertMeetsMinimumCovers;
import static inrc2.algorithm.Runs.instance;
import static inrc2.algorithm.Runs.printed;
import static inrc2.algorithm.Runs.readBack;
import static inrc2.algorithm.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.io.SolutionExporter;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The full MIP (inrc2.algorithm.mip.Main) run as a user runs it, on the tests' tiny instance.
 */
class MipTest {

	private static final String MAIN = "inrc2.algorithm.mip.Main";

	/**
	 * JUnit gives each test a new empty folder, and it serves as the working folder, so the
	 * relative "out/" and "results" paths are created inside it.
	 */
	@TempDir
	Path dir;

	@Test
	void twoWeeksAreSolvedToAWrittenRosterOfTheBestPrintedCost() throws Exception {
		List<String> args = new ArrayList<>(instance(2));
		// "-futureWeeks 0" keeps the model to the two given weeks, which matches the
		// TinyInstance.problem(2, 0) used to read the roster back.
		args.addAll(Arrays.asList("-out", "out/", "-timeout", "300", "-futureWeeks", "0"));
		String output = run(dir, MAIN, args);

		Solution roster = readBack(TinyInstance.problem(2, 0), dir);
		assertMeetsMinimumCovers(roster);
		// Every printed "Solution n: " value is an incumbent cost, and the roster written to disk
		// must cost the lowest of them.
		assertEquals(Arrays.stream(printed(output, "Solution [0-9]+: ")).min().getAsDouble(), roster.evaluate());
		// The model, solution and variables files go in the two-week folder, whose name ends in
		// "-1" for weeks 0-1.
		for (String file : new String[] {"t003-0.lp", "t003_0_0-1.sol", "variables.var"}) {
			assertTrue(Files.exists(dir.resolve("out/t003_0_0-1").resolve(file)), file);
		}
	}

	@Test
	void oneWeekWithLookAheadWeeksStartsFromAnXmlSolution() throws Exception {
		Problem problem = TinyInstance.problem(1, 0);
		String initial = dir.resolve("initial.xml").toString();
		SolutionExporter.writeXML(TinyInstance.roster(problem), initial);

		List<String> args = new ArrayList<>(instance(1));
		// Neither -out nor -futureWeeks is given here, so the run uses its defaults, and the
		// look-ahead weeks the test name refers to come from that default.
		args.addAll(Arrays.asList("-timeout", "300", "-initSol", initial));
		String output = run(dir, MAIN, args);

		assertTrue(output.contains("reading solution " + initial));
		assertMeetsMinimumCovers(readBack(problem, dir));
	}

	@Test
	void bareFileNamesAndAnOutFolderWithoutSlashAreTaken() throws Exception {
		List<String> args = new ArrayList<>();
		// Each instance file is copied into the working folder and passed by its name alone, so
		// the program has to resolve those names against its working folder.
		for (String file : instance(1)) {
			Path name = Paths.get(file).getFileName();
			Files.copy(Paths.get(file), dir.resolve(name));
			args.add(name.toString());
		}
		Files.createDirectories(dir.resolve("results"));
		args.addAll(Arrays.asList("-out", "results", "-timeout", "300", "-futureWeeks", "0"));
		run(dir, MAIN, args);

		Path folder = dir.resolve("results/t003_0_0");
		assertMeetsMinimumCovers(new Solution(TinyInstance.problem(1, 0), new String[] {folder.resolve("sol-week.xml").toString()}));
		// The one-week folder and its .sol file have no "-1" suffix, unlike the two-week run.
		for (String file : new String[] {"t003-0.lp", "t003_0_0.sol", "variables.var"}) {
			assertTrue(Files.exists(folder.resolve(file)), file);
		}
	}
}
