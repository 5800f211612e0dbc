/*
 * Rebuilds a Solution for a given Problem from a solution XML file. The file is unmarshalled with
 * JAXB. Each assignment's nurse, shift type and skill names are looked up in the problem's maps,
 * and its day name goes through Day.getDayDefault. Every entry becomes one addAllocation call, in
 * file order. The final validate check is an assert, so it runs only when assertions are enabled.
 */
package inrc2.io;

import inrc2.io.jaxb.XmlSolution;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;
import inrc2.model.solution.Solution;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class SolutionReader {

    public static Solution readXML(Problem problem, String path)
                            throws JAXBException {
        Solution solution = new Solution(problem, null);

        File file = new File(path);
        JAXBContext jaxbContext = JAXBContext.newInstance(XmlSolution.class);

        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        XmlSolution xmlSolution = (XmlSolution) jaxbUnmarshaller.unmarshal(file);

        for (XmlSolution.Assignments.Assignment asgn : xmlSolution.getAssignments().getAssignment()) {
            Nurse nurse = problem.nurseMap.get(asgn.getNurse());
            Day day = Day.getDayDefault(asgn.getDay());
            Shift shift = problem.shiftMap.get(asgn.getShiftType());
            Skill skill = problem.skillMap.get(asgn.getSkill());

            solution.addAllocation(nurse, day, shift, skill);
        }

        assert solution.validate() : "invalid solution for problem " + problem.name;
        
        return solution;
    }

}
