package inrc2;

import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;

import java.net.URISyntaxException;
import java.nio.file.Paths;

import javax.xml.bind.JAXBException;

/**
 * The tests' instance t003 (src/test/resources/inst): 3 nurses (HN_0 full time, HN_1 part time, NU_2 full time),
 * skills HeadNurse and Nurse, shifts Early and Late (Late may not be followed by Early), two weeks from history H0.
 */
public final class TinyInstance {

	/**
	 * Static helpers only.
	 */
	private TinyInstance() {
	}

	/**
	 * Resolves a file under /inst on the test class path to a file-system path. A missing file
	 * gives null from getResource, and the call then fails.
	 */
	public static String path(String file) {
		try {
			return Paths.get(TinyInstance.class.getResource("/inst/" + file).toURI()).toString();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The problem of the first nWeeks weeks (1 or 2) with futureWeeks look-ahead weeks */
	public static Problem problem(int nWeeks, int futureWeeks) throws JAXBException {
		// Week w is WD-t003-<w>.xml; the history is always H0-t003-0.xml.
		String[] weekdata = new String[nWeeks];
		for (int w = 0; w < nWeeks; w++) {
			weekdata[w] = path("WD-t003-" + w + ".xml");
		}
		return new Problem(path("Sc-t003.xml"), weekdata, path("H0-t003-0.xml"), futureWeeks);
	}

	/**
	 * A roster that meets every minimum cover, in each given week: HN_0 Early/HeadNurse Mon-Fri,
	 * HN_1 Early/HeadNurse Sat-Sun, NU_2 Late/Nurse Mon-Fri
	 */
	public static Solution roster(Problem problem) throws JAXBException {
		Solution solution = new Solution(problem, null);
		Nurse hn0 = problem.nurseMap.get("HN_0");
		Nurse hn1 = problem.nurseMap.get("HN_1");
		Nurse nu2 = problem.nurseMap.get("NU_2");
		for (int w = 0; w < problem.nWeeks; w++) {
			// Day index is 7w + weekday: for w = 1, days 7-11 are Mon-Fri and days 12-13 the
			// weekend.
			for (int d = 7 * w; d < 7 * w + 5; d++) {
				solution.addAllocation(hn0, problem.days[d], problem.shiftMap.get("Early"), problem.skillMap.get("HeadNurse"));
				solution.addAllocation(nu2, problem.days[d], problem.shiftMap.get("Late"), problem.skillMap.get("Nurse"));
			}
			for (int d = 7 * w + 5; d < 7 * w + 7; d++) {
				solution.addAllocation(hn1, problem.days[d], problem.shiftMap.get("Early"), problem.skillMap.get("HeadNurse"));
			}
		}
		return solution;
	}
}
