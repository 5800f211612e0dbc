package inrc2.algorithm.columnGeneration;

import static inrc2.algorithm.Runs.assertMeetsMinimumCovers;
import static inrc2.algorithm.Runs.instance;
import static inrc2.algorithm.Runs.printed;
import static inrc2.algorithm.Runs.readBack;
import static inrc2.algorithm.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Column generation (inrc2.algorithm.columnGeneration.Main) run as a user runs it, on the tests' tiny instance.
 */
class ColumnGenerationTest {

	private static final String MAIN = "inrc2.algorithm.columnGeneration.Main";

	/**
	 * A fresh folder for each test, so the outputs of tests never mix.
	 */
	@TempDir
	Path dir;

	/**
	 * One week, -out out/, 300 s timeout; extra options go last.
	 */
	private String runOneWeek(String... options) throws Exception {
		List<String> args = new ArrayList<>(instance(1));
		args.addAll(Arrays.asList("-out", "out/", "-timeout", "300"));
		args.addAll(Arrays.asList(options));
		return run(dir, MAIN, args);
	}

	// The roster written for the first week meets the minimum covers, at the cost 30 that the full MIP proves optimal
	private void assertOneWeekRosterWritten(String output) throws Exception {
		assertMeetsMinimumCovers(readBack(TinyInstance.problem(1, 0), dir));
		double[] totals = printed(output, "TOTAL = ");
		// Only the last TOTAL printed counts, compared exactly.
		assertEquals(30, totals[totals.length - 1]);
	}

	@Test
	void twoWeeksAreSolvedToAWrittenRosterOfThePrintedCost() throws Exception {
		List<String> args = new ArrayList<>(instance(2));
		args.addAll(Arrays.asList("-out", "out/", "-timeout", "300"));
		String output = run(dir, MAIN, args);

		Problem problem = TinyInstance.problem(2, 0);
		Solution roster = readBack(problem, dir);
		assertMeetsMinimumCovers(roster);
		double[] totals = printed(output, "TOTAL = ");
		// The printed cost must equal, exactly, the cost recomputed from the files written.
		assertEquals(totals[totals.length - 1], roster.evaluate());
		// The folder is named after weeks 0 to 1.
		assertTrue(Files.exists(dir.resolve("out/t003_0_0-1/restrictedMaster.lp")));
		assertTrue(Files.exists(dir.resolve("out/t003_0_0-1/optimalRelaxation.log")));
	}

	// The instance's files by bare name in the working folder, as in the usage, and -out without a trailing slash
	@Test
	void bareFileNamesAndAnOutputFolderWithoutSlash() throws Exception {
		// The files are copied into dir and named bare, so the child resolves them against its
		// working folder.
		List<String> args = new ArrayList<>();
		for (String file : Arrays.asList("Sc-t003.xml", "WD-t003-0.xml", "H0-t003-0.xml")) {
			Files.copy(Paths.get(TinyInstance.path(file)), dir.resolve(file));
			args.add(file);
		}
		// results/ exists before the run.
		Files.createDirectories(dir.resolve("results"));
		args.addAll(Arrays.asList("-out", "results", "-timeout", "300"));
		run(dir, MAIN, args);
		assertTrue(Files.exists(dir.resolve("results/t003_0_0/sol-week.xml")));
		assertTrue(Files.exists(dir.resolve("results/t003_0_0/restrictedMaster.lp")));
	}

	@Test
	void lahcPricingInParallel() throws Exception {
		// Two threads give the parallel mode, one-week optimum 30 expected.
		String output = runOneWeek("-algorithm", "lahc", "-listSize", "5", "-nThreads", "2");
		assertTrue(output.contains("Parallels mode"));
		assertOneWeekRosterWritten(output);
	}

	@Test
	void onlyMipPricingInSequence() throws Exception {
		// -nThreads 0 gives the sequential mode; the "nothing" algorithm leaves pricing to the
		// MIP.
		String output = runOneWeek("-algorithm", "nothing", "-nThreads", "0");
		assertTrue(output.contains("Sequential mode"));
		assertOneWeekRosterWritten(output);
		// the pricing writes out/ERRO-* when its objective is not the column's reduced cost
		try (Stream<Path> files = Files.list(dir.resolve("out"))) {
			assertFalse(files.anyMatch(file -> file.getFileName().toString().startsWith("ERRO")));
		}
	}

	@Test
	void startsFromATxtSolution() throws Exception {
		Path initial = dir.resolve("initial.txt");
		// Format: header, "0 t003", blank line, the assignment count (3 here), then one "nurse day
		// shift skill" line per assignment.
		Files.write(initial, Arrays.asList("SOLUTION", "0 t003", "", "ASSIGNMENTS = 3",
				"HN_0 Mon Early HeadNurse", "HN_1 Sat Early HeadNurse", "NU_2 Mon Late Nurse"));
		String output = runOneWeek("-initSol", initial.toString());

		assertTrue(output.contains("reading solution " + initial));
		// HN_1's row has E only in the sixth column, Saturday, as in the file.
		assertTrue(output.contains("HN_1   |-|-|-|-|-|E|-|"), "the initial roster is read and printed");
		// from an initial solution the pricing problems give back its columns and only the heuristic finds others, so
		// the roster's cost varies from one parallel run to the next (30, 45, 70): the written roster is checked
		assertTrue(output.contains("Integer solution found"));
		assertMeetsMinimumCovers(readBack(TinyInstance.problem(1, 0), dir));
	}

	@Test
	void onlyRelaxStopsAfterTheRelaxationWithAConvergenceLog() throws Exception {
		// -bestKnow 30 is the one-week optimum checked in assertOneWeekRosterWritten.
		String output = runOneWeek("-onlyRelax", "true", "-bestKnow", "30");
		assertTrue(output.contains("Optimal of relaxation found"));
		// one line a master iteration: seconds, and the gap of its objective to -bestKnow in percent
		assertFalse(Files.readAllLines(dir.resolve("out/t003_0_0/t003_0_0-conv.log")).isEmpty());
	}
}
