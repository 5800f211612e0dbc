/*
 * Records one assignment as four integer indices into the arrays of a shared Problem: nurse, day,
 * shift and skill. The getters turn an index into its model object by reading that array at call
 * time, so the indices are not checked when the object is built.
 */
package inrc2.model.solution;

import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;

//A day with shift and skill allocation
public class Allocation
{
	public final Problem problem;	
	
	//ndx days
	public final int nurse;
	public final int day;
	public final int shift;
	public final int skill;
	
	public Allocation(Problem pd, int nurse, int day, int shift, int skill){		
		//constructor
		problem     = pd;	
		this.nurse  = nurse;	
		this.day    = day;
		this.shift  = shift;
		this.skill  = skill;
	}
	
	/**
	 * Builds a new object with the same four indices, which points to the same Problem.
	 */
	public Allocation clone(){
		return new Allocation(problem, nurse, day, shift, skill);
	}
	public Day getDay(){
		// An index outside the array range fails here, with ArrayIndexOutOfBoundsException, not in
		// the constructor.
		return problem.days[day];
	}
	public Nurse getNurse(){
		return problem.nurses[nurse];
	}
	public Shift getShift(){
		return problem.shifts[shift];	
	}
	public Skill getSkill(){
		return problem.skills[skill];
	}
}
