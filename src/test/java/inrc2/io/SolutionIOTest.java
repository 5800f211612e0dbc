/*
 * Writes TinyInstance's roster with SolutionExporter into a temporary folder and reads it back,
 * with both Solution's file constructor and SolutionReader. It compares shift and skill for every
 * nurse and day. For a two-week problem, the single name sol-week.xml turns into one file per
 * week, sol-week0.xml and sol-week1.xml, and those are the files read back. The HTML export is
 * checked for a table row per nurse and a cell carrying each nurse's name.
 */
package inrc2.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inrc2.TinyInstance;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.Solution;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolutionIOTest {

	@TempDir
	Path dir;

	/**
	 * Allocations are compared by their shift and skill ids, not by object identity. A day off,
	 * where the expected allocation is null, must also be null in the roster that was read.
	 */
	private static void assertSameRoster(Solution expected, Solution actual) {
		Problem problem = expected.problem;
		for (Nurse nurse : problem.nurses) {
			for (Day day : problem.days) {
				Allocation a = expected.getAllocation(nurse, day);
				Allocation b = actual.getAllocation(nurse, day);
				if (a == null) {
					assertNull(b, nurse.name + " day " + day.id);
				} else {
					assertEquals(a.shift, b.shift, nurse.name + " day " + day.id);
					assertEquals(a.skill, b.skill, nurse.name + " day " + day.id);
				}
			}
		}
	}

	@Test
	void twoWeeksAreWrittenOneFileAWeekAndReadBack() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		Solution roster = TinyInstance.roster(problem);
		SolutionExporter.writeXML(roster, dir.resolve("sol-week.xml").toString());

		// These are the per-week files that the single sol-week.xml name produced, and they are
		// read in week order.
		String[] files = {dir.resolve("sol-week0.xml").toString(), dir.resolve("sol-week1.xml").toString()};
		Solution read = new Solution(problem, files);
		assertSameRoster(roster, read);
		// Both rosters must cost the same, 140 + 130 + 175 + 90 = 535 as worked out in
		// SolutionTest.
		assertEquals(roster.evaluate(), read.evaluate());
	}

	@Test
	void oneWeekIsReadBackByBothReaders() throws Exception {
		Problem problem = TinyInstance.problem(1, 0);
		Solution roster = TinyInstance.roster(problem);
		String file = dir.resolve("sol-week.xml").toString();
		SolutionExporter.writeXML(roster, file);

		assertSameRoster(roster, SolutionReader.readXML(problem, file));
		// The roster is read through the two routes, so that both stay in step on one-week files.
		assertSameRoster(roster, new Solution(problem, new String[] {file}));
	}

	@Test
	void htmlHasARowForEachNurse() throws Exception {
		Problem problem = TinyInstance.problem(2, 0);
		Path html = dir.resolve("sol.html");
		SolutionExporter.writeHTML(TinyInstance.roster(problem), html.toString());

		List<String> lines = Files.readAllLines(html);
		// There is one "<tr>" line for each nurse plus one more, so t003's three nurses give 4.
		assertEquals(problem.nurses.length + 1, lines.stream().filter(line -> line.trim().equals("<tr>")).count());
		for (Nurse nurse : problem.nurses) {
			assertTrue(lines.contains("<td>" + nurse.name + "</td>"), nurse.name);
		}
	}
}
