/*
 * Holds one nurse rostering solution as a nurse-by-day grid of allocations, a per-nurse allocation
 * count and a shift-by-skill-by-day cover count, which addAllocation keeps in step with one
 * another. A solution can be seeded from initial solution files, either XML read through JAXB or a
 * space-separated text format; each assignment is matched by name against the problem and passed
 * to addAllocation. evaluate rebuilds the SolutionCost from scratch, then runs evaluateNurse for
 * each nurse and evaluateOptimalCover for each day. evaluateNurse walks the days carrying the
 * nurse's history into the first window and runs. Each static helper adds its penalty to its
 * return value and to a matching SolutionCost field. clone builds a copy whose grid, counts and
 * costs are separate arrays and cloned objects.
 */
package inrc2.model.solution;

import inrc2.io.jaxb.XmlSolution;
import inrc2.model.problem.Day;
import inrc2.model.problem.Nurse;
import inrc2.model.problem.Problem;
import inrc2.model.problem.Shift;
import inrc2.model.problem.Skill;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * One candidate schedule for the whole horizon; the public constructor fixes currentWeek to 0 and
 * lastWeek to false, and clone carries both over unchanged.
 */
public class Solution {
	public final Problem problem;
	public final int currentWeek;
	public final boolean lastWeek;
	/**
	 * Indexed [nurse.id][day.id]; a null entry means the nurse is off that day.
	 */
	private Allocation[][] allocations;
	/**
	 * Indexed [shift.id][skill.id][day.id], which is a different order from problem.optCovers,
	 * indexed [day][shift][skill].
	 */
	private int[][][] coverDay;
	/**
	 * Number of non-null days per nurse; only addAllocation changes it, and replacing an existing
	 * allocation leaves it unchanged.
	 */
	private int[] numAllocations;
	/**
	 * Indexed by nurse.id; each call to evaluate overwrites the entries in place rather than
	 * replacing them.
	 */
	private NurseCost[] nursesCost;
	/**
	 * Replaced with a fresh object on each evaluate, so totals never pile up across calls.
	 */
	private SolutionCost solutionCost;

	/**
	 * Nurse ids must run from 0 to nurses.length-1, since they index every per-nurse array. When
	 * init_solutions is not null it must hold at least problem.nWeeks paths.
	 */
	public Solution(Problem problem, String[] init_solutions) throws JAXBException {
		super();
		this.problem = problem;
		this.currentWeek = 0;
		this.lastWeek = false;
		// The horizon length is nWeekends*7 days; for example, 4 gives 28 day slots per nurse.
		allocations = new Allocation[problem.nurses.length][problem.nWeekends * 7];
		numAllocations = new int[problem.nurses.length];
		coverDay = new int[problem.shifts.length][problem.skills.length][problem.nWeekends * 7];
		nursesCost = new NurseCost[problem.nurses.length];
		for (Nurse nurse : problem.nurses) {
			nursesCost[nurse.id] = new NurseCost(nurse);
		}
		solutionCost = new SolutionCost();
		if (init_solutions != null){
			readInitialSolutions(init_solutions);
		}
		
	}

	/**
	 * Copy constructor used by clone. The problem is shared by reference, while allocations, nurse
	 * costs, counts, cover and the solution cost are each copied into new arrays or cloned
	 * objects.
	 */
	private Solution(Solution solution_toBeCopied) {
		super();
		this.problem = solution_toBeCopied.problem;
		this.currentWeek = solution_toBeCopied.currentWeek;
		this.lastWeek = solution_toBeCopied.lastWeek;		
		allocations = new Allocation[problem.nurses.length][problem.nWeekends * 7];
		
		for (int n = 0; n < allocations.length; n++) {
			for (int d = 0; d < allocations[n].length; d++) {
				if (solution_toBeCopied.allocations[n][d] != null) {
					allocations[n][d] = solution_toBeCopied.allocations[n][d].clone();
					// This check runs only when assertions are enabled with -ea.
					assert n == allocations[n][d].nurse && d == allocations[n][d].day : "Inconsistency detected in allocation.";				
				}
			}
		}
		nursesCost = new NurseCost[problem.nurses.length];
		for (int i = 0; i < nursesCost.length; i++) {
			nursesCost[i] = solution_toBeCopied.nursesCost[i].clone();
		}
		numAllocations = new int[problem.nurses.length];
		for (Nurse nurse : problem.nurses) {
			numAllocations[nurse.id] = solution_toBeCopied.numAllocations[nurse.id];	
		}
		// Each level is rebuilt and each innermost int[] is cloned, so the copy's cover counters
		// change apart from the source's.
		coverDay = new int[solution_toBeCopied.coverDay.length][][];
		for (int s = 0; s < coverDay.length; s++) {
			coverDay[s] = new int[solution_toBeCopied.coverDay[s].length][];
			for (int k = 0; k < coverDay[s].length; k++) {
				coverDay[s][k] = solution_toBeCopied.coverDay[s][k].clone();
			}
		}
		solutionCost = solution_toBeCopied.solutionCost.clone();
	}

	/**
	 * Add an allocation to the solution
	 *
	 * @param nurse
	 * @param day
	 * @param shift
	 * @param skill
	 */
	public void addAllocation(Nurse nurse, Day day, Shift shift, Skill skill) {
		// On an empty slot the nurse's count rises. When replacing, the old shift/skill cover for
		// that day is lowered first, so coverDay keeps matching the grid. Example: moving a nurse
		// on day 3 from shift 0 skill 1 to shift 2 skill 1 lowers coverDay[0][1][3], raises
		// coverDay[2][1][3] and leaves numAllocations unchanged.
		if (getAllocation(nurse, day) == null) {			
			numAllocations[nurse.id]++;
		} else {
			coverDay[allocations[nurse.id][day.id].shift][allocations[nurse.id][day.id].skill][day.id]--;
		}
		allocations[nurse.id][day.id] = new Allocation(problem, nurse.id, day.id, shift.id, skill.id);
		// The cover for the new shift and skill is raised only after the old one was removed
		// above.
		addCover(shift, skill, day);		

	}
	/**
	 * Reads initial solution for all week and assigns them
	 * @param init_solutions
	 * @throws JAXBException
	 */
	private void readInitialSolutions(String[] init_solutions) throws JAXBException {
		
		// Reads one path per week; the format is chosen by whether ".xml" or ".txt" appears
		// anywhere in the path, and a path with neither is skipped.
		for (int i = 0; i < problem.nWeeks; i ++) {
			File file = new File(init_solutions[i]);
			System.out.println("reading solution "+ init_solutions[i]);
			if(init_solutions[i].contains(".xml")) {
				// A new JAXBContext is built for every XML file.
				JAXBContext jaxbContext = JAXBContext.newInstance(XmlSolution.class);
				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				XmlSolution xmlSolution = (XmlSolution) jaxbUnmarshaller.unmarshal(file);
				//assignments
				XmlSolution.Assignments.Assignment[] assigments = new XmlSolution.Assignments.Assignment[xmlSolution.getAssignments().getAssignment().size()];
				for (int j = 0; j < assigments.length; j++) {
					XmlSolution.Assignments.Assignment xmlAssigment = xmlSolution.getAssignments().getAssignment().get(j);
					assigments[j] = xmlAssigment;
					// Retrieves necessary data for method "addAllocation()"
					Nurse nurseAlloc = null;
					Shift shiftAlloc = null;
					Skill skillAlloc = null;
					Day dayAlloc = null;
	
					//	Retrieves nurse
					for (Nurse nurse : problem.nurses) {
						if (nurse.name.equals(xmlAssigment.getNurse())){
							nurseAlloc = nurse;
							break;
						}
					}
					//	Retrieves shift
					for (Shift shift : problem.shifts) {
						if (shift.name.equals(xmlAssigment.getShiftType())){
							shiftAlloc = shift;
							break;
						}
					}
					//	Retrieves skill
					for (Skill skill : problem.skills) {
						if (skill.name.equals(xmlAssigment.getSkill())){
							skillAlloc = skill;
							break;
						}
					}
					//Retrieves the day
					switch (xmlAssigment.getDay()) {
					case "Mon":
						dayAlloc = problem.days[xmlSolution.getWeek()*7];
						break;
					case "Tue":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 1];
						break;
					case "Wed":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 2];
						break;
					case "Thu":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 3];
						break;
					case "Fri":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 4];
						break;
					case "Sat":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 5];
						break;
					case "Sun":
						dayAlloc = problem.days[xmlSolution.getWeek()*7 + 6];
						break;
					}
					// Only the nurse is asserted; a null day, shift or skill makes addAllocation
					// throw NullPointerException when it reads the id.
					assert (nurseAlloc != null) : "\nError reading nurse in file "+init_solutions[i]; 
					addAllocation(nurseAlloc,dayAlloc,shiftAlloc,skillAlloc);
				}
			}
			else if (init_solutions[i].contains(".txt")){
				// Stays 0 until a SOLUTION header is read, so assignments before it go to the
				// first week.
				int nWeekCurrent = 0;
				String line;
				try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
					while ((line = reader.readLine()) != null) {
						// Skips blank lines; reaching end of file here ends the loop through the
						// null check below.
						while(line != null && line.equals("")){
							line = reader.readLine();
						} 
						if (line == null) {
							break;
						}
						// The line after "SOLUTION" carries the week number as its first token,
						// and that line is then tested for ASSIGNMENTS in the same pass.
						if (line.equals("SOLUTION")) {
							line = reader.readLine();							
							String[] linePart = readLinePart(line);							
							nWeekCurrent = Integer.parseInt(linePart[0]);
						}
						// The count is the third space-separated token, as in "ASSIGNMENTS = 12",
						// after which exactly that many lines are read as assignments.
						if (line.contains("ASSIGNMENTS")) {
							String[] linePart = readLinePart(line);
							int nAssigments = Integer.parseInt(linePart[2]);							
							for (int j = 0; j < nAssigments; j++) {
								line = reader.readLine();								
								// Tokens are taken in the order nurse, day, shift, skill.
								linePart = readLinePart(line);
								//	Retrieves necessary data for method "addAllocation()"
								Nurse nurseAlloc = null;
								Shift shiftAlloc = null;
								Skill skillAlloc = null;
								Day dayAlloc = null;
								//	Retrieves nurse
								for (Nurse nurse : problem.nurses) {
									if (nurse.name.equals(linePart[0])){
										nurseAlloc = nurse;
										break;
									}
								}
								//	Retrieves shift
								for (Shift shift : problem.shifts) {
									if (shift.name.equals(linePart[2])){
										shiftAlloc = shift;
										break;
									}
								}
								//	Retrieves skill
								for (Skill skill : problem.skills) {
									if (skill.name.equals(linePart[3])){
										skillAlloc = skill;
										break;
									}
								}
								//	Retrieves the day
								switch (linePart[1]) {
								case "Mon":
									dayAlloc = problem.days[nWeekCurrent*7];
									break;
								case "Tue":
									dayAlloc = problem.days[nWeekCurrent*7 + 1];
									break;
								case "Wed":
									dayAlloc = problem.days[nWeekCurrent*7 + 2];
									break;
								case "Thu":
									dayAlloc = problem.days[nWeekCurrent*7 + 3];
									break;
								case "Fri":
									dayAlloc = problem.days[nWeekCurrent*7 + 4];
									break;
								case "Sat":
									dayAlloc = problem.days[nWeekCurrent*7 + 5];
									break;
								case "Sun":
									dayAlloc = problem.days[nWeekCurrent*7 + 6];
									break;
								}
								assert (nurseAlloc != null) : "\nError reading nurse in file "+init_solutions[i]; 
								addAllocation(nurseAlloc,dayAlloc,shiftAlloc,skillAlloc);
							}
						}
					}
				} catch (FileNotFoundException e) {
					throw new UncheckedIOException(e);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
	}

	/**
	 * Reads the parts of a single line of the *.txt files (init solutions)
	 * @param line
	 * @return
	 */
	private String[] readLinePart(String line) {
		// Splits on each single space, so two spaces in a row yield an empty token and shift the
		// indices the callers use.
		return line.split(" ");
	}
	
	/**
	 * Add cover
	 *
	 * @param shift
	 * @param skill
	 * @param day
	 */
	public void addCover(Shift shift, Skill skill, Day day) {
		// Raises cover without recording an allocation; addAllocation relies on it to count the
		// new allocation.
		coverDay[shift.id][skill.id][day.id]++;
	}

	@Override
	public Solution clone() {
		return new Solution(this);
	}

	/**
	 * evaluating the solution
	 * @return
	 */
	public double evaluate() {
		int penOpt = 0;
		int costNurses = 0;
		// nursesCost entries are not recreated; evaluateNurse overwrites each of their fields.
		solutionCost = new SolutionCost();
		
		// evaluation of nurses
		for (Nurse nurse : problem.nurses) {
			NurseCost nurseCost = nursesCost[nurse.id];
			// The double result is added to an int through compound assignment, which narrows it
			// implicitly.
			costNurses += evaluateNurse(problem, nurse, allocations[nurse.id], nurseCost, solutionCost);
		}
		
		//evaluation of day cover	
		for (Day day : problem.days) {
			penOpt += evaluateOptimalCover(day,solutionCost);
		}
		// sumCost is what is returned; totalCost below only feeds the printout.
		int sumCost = costNurses + penOpt;
		int totalCost = 0;
		//Printing results
		if(problem.lastWeek){
			System.out.print("\nTotal assignment constraints: " + 
				(solutionCost.getViolCostNaMax() + solutionCost.getViolCostNaMin()));
			totalCost += solutionCost.getViolCostNaMax() + solutionCost.getViolCostNaMin();
		}
		System.out.print("\nConsecutive constraints: "+ 
			(solutionCost.getViolCostWwMax() + solutionCost.getViolCostWwMin()+
			solutionCost.getViolCostWwsMax() + solutionCost.getViolCostWwsMin()));
		totalCost += solutionCost.getViolCostWwMax() + solutionCost.getViolCostWwMin()+solutionCost.getViolCostWwsMax()+ solutionCost.getViolCostWwsMin();
		System.out.print("\nNon working days constraints: " 
			+ (solutionCost.getViolCostRwMax() + solutionCost.getViolCostRwMin()));
		totalCost += solutionCost.getViolCostRwMax() + solutionCost.getViolCostRwMin();
		System.out.print("\nPreferences: "+ solutionCost.getViolCostPreferences());
		totalCost += solutionCost.getViolCostPreferences();		
		// The printed TOTAL includes the maximum working weekends category only in the last week,
		// while evaluateNurse always adds it into sumCost, so the printed and returned totals can
		// differ.
		if(problem.lastWeek) {
			System.out.print("\nMax working weekend: "+ solutionCost.getViolCostWeMax());
			totalCost += solutionCost.getViolCostWeMax();
		}
		System.out.print("\nComplete weekends: "+ solutionCost.getViolCostComplWeekend());
		totalCost += solutionCost.getViolCostComplWeekend();
		System.out.print("\nOptimal coverage constraints: "+ solutionCost.getViolCostCoverOpt());
		totalCost += solutionCost.getViolCostCoverOpt();
		System.out.println("\nTOTAL = "+ totalCost);
		return sumCost;
	}

	/**
	 * Evaluate the total penalty from allocation of a nurse. Also update the nurse cost and the solution cost.
	 *
	 * @param nurse
	 * @param nurseAllocations
	 * @param nurseCost
	 * @param solutionCost
	 * @return
     */
	public static double evaluateNurse(Problem problem, Nurse nurse, Allocation[] nurseAllocations, NurseCost nurseCost, SolutionCost solutionCost) {

		//Local variables for the evaluation of work/rest windows and the other penalties
		boolean flagWwRw = false;
		// Running penalties for each category, added into sumNur at the end and copied into
		// nurseCost.
		int penWW = 0;
		int penRW = 0;
		int contNumAssig = 0;
		int contNumWe = 0;
		int penNumAssig = 0;
		int penNumWe = 0;
		int penCompWE = 0;
		int penPreferences = 0;
		// shiftPrev and wwShift track the current run of identical shifts: wwShift[s] counts the
		// days of the open run on shift s. wwPrevShift holds how far the history run already
		// exceeded that shift's maximum.
		Shift shiftPrev = null;
		int penWWS = 0;
		int wwPrevShift = 0;
		//Create new solution cost if non is passed as parameter
		if(solutionCost == null) {
			solutionCost  = new SolutionCost();
		}
		if (nurseCost == null){
			nurseCost = new NurseCost(nurse);
		}
		int[] wwShift = new int[problem.shifts.length];
		/*Firstly, it is created a boolean variable to know the kind of work/resting window.
		 * This variable is related with the history of the solution. However, this values is used and updated during the whole solution evaluation process. */
		if (nurse.nConsecutiveAllocations > 0) {
            flagWwRw = true;
        } else if(nurse.nConsecutiveDaysOff > 0) {
            flagWwRw = false;
        }
        // initDay marks where the open window began.
        Day initDay = problem.days[0];// Careful with this reference day!!
        //Navigating through all the days of the planning period
		for (Day day : problem.days) {
		    // Day 0 seeds the run from history. Example: a last shift run of 5 with maximum 3
		    // gives wwPrevShift 2; if the run goes on one day to 6, the maximum penalty is
		    // (6-3)*15 - 2*15 = 15, charging only the new excess.
		    if(day.id ==0) {
		        if(nurse.lastShiftType == null) {
                    shiftPrev = null;
                } else {
                    shiftPrev = nurse.lastShiftType;
                    wwShift[shiftPrev.id] = nurse.nConsecutiveAllocations;
                    int nwsMax = shiftPrev.maxNumConsecutiveAssignments;
                    if(wwShift[shiftPrev.id] > nwsMax) {
                        wwPrevShift = wwShift[shiftPrev.id] - nwsMax;
                    } else {
                        wwPrevShift = 0;
                    }
                }
            }
            Shift shiftCur;
			// Counting the consecutive assignments of the nurse to the current shift type
			if(nurseAllocations[day.id] != null) {
 				shiftCur = nurseAllocations[day.id].getShift();
				wwShift[shiftCur.id]++;
			} else {
			    shiftCur = null;
			}
             // A change of shift, including to a day off, closes the run of shiftPrev. Its maximum
             // and minimum are charged, then its counter and the history excess reset. Shifts are
             // compared by reference.
             if ((shiftCur != shiftPrev) && (shiftPrev != null)){
               penWWS += evaluateNurseWwsMax(shiftPrev, wwShift[shiftPrev.id], nurse, day, wwPrevShift,solutionCost);
               penWWS += evaluateNurseWwsMin(shiftPrev, wwShift[shiftPrev.id], nurse, day, nurseAllocations,problem, solutionCost, wwShift);
               wwPrevShift = 0;
               wwShift[shiftPrev.id] = 0;
            }
            shiftPrev = shiftCur;
			if (nurseAllocations[day.id] != null) {
				contNumAssig ++;
			}
			//Evaluating the total length of work or resting window of the nurse in the planning period
			if (flagWwRw && nurseAllocations[day.id] == null) {
				flagWwRw = false;
				if(day.id == 0) { //on the first day only the working window carried over from the history is evaluated
					penWW += evaluateNurseWw(nurse, true,initDay , day,false, solutionCost);
				} else {
					penWW += evaluateNurseWw(nurse,false,initDay , problem.days[day.id-1],false, solutionCost);
				}
				// The new window starts on the current day.
				initDay = day;
			} else if (!flagWwRw && nurseAllocations[day.id] != null) {
				flagWwRw = true;
				if(day.id == 0) { //on the first day only the resting window carried over from the history is evaluated
					penRW += evaluateNurseRw(nurse,true,initDay , day,false, solutionCost);
				} else {
					penRW += evaluateNurseRw(nurse,false,initDay , problem.days[day.id - 1], false, solutionCost);
				}
				initDay = day;
			}
		}
		// The window still open at the end is closed with dayEndIsLast true, which skips its
		// minimum check.
		if(flagWwRw) { //End of working window
			penWW += evaluateNurseWw(nurse,false,initDay, problem.days[problem.days.length-1],true, solutionCost);
		} else { //End of resting window
			penRW += evaluateNurseRw(nurse,false,initDay, problem.days[problem.days.length-1],true, solutionCost);
		}
		//Evaluating complete weekends
		for (int i = 0; i < problem.nWeekends; i++) {
			if(nurse.contract.nCompleteWeekends == 1 && ((nurseAllocations[5 + i*7 ] != null && nurseAllocations[6 + i*7] == null )|| (nurseAllocations[5+i*7] == null && nurseAllocations[6+i*7] != null))){
				penCompWE += 30;
			}
			// For all the weeks is done this verification
			if ((nurseAllocations[5 + i * 7] != null) || (nurseAllocations[6 + i * 7] != null)) {
                contNumWe++;
            }
		}
		solutionCost.setViolCostComplWeekend(solutionCost.getViolCostComplWeekend() + penCompWE); //Weekend cost has been updated with the current week
		// A shift run still open on the last day is charged only for its maximum, not its minimum.
		if ((shiftPrev != null) && (wwShift[shiftPrev.id] != 0)){
			penWWS += evaluateNurseWwsMax(shiftPrev, wwShift[shiftPrev.id], nurse, problem.days[problem.days.length-1], wwPrevShift,solutionCost);
		}
		// Weekends are always judged, adding the history count nWorkingWeekends; assignment totals
		// are judged only in the last week.
		penNumWe = evaluateTotalWeekends(nurse, contNumWe,problem, solutionCost)	;
		if (problem.lastWeek) {
			penNumAssig = evaluateTotalAssignments (nurse, contNumAssig, solutionCost);
		}
		penPreferences = evaluatePreferences(nurse, nurseAllocations, solutionCost);
		// The parts stored into nurseCost below add up to this sum.
		int sumNur = penWW + penRW + penCompWE + penNumAssig + penNumWe + penPreferences + penWWS;
		nurseCost.setViolWw(penWW) ;
		nurseCost.setViolRw(penRW) ;
		nurseCost.setViolWws(penWWS); ;
		nurseCost.setViolCompleteWe(penCompWE);
		nurseCost.setViolNumberAssingments(penNumAssig);
		nurseCost.setViolNumberWe(penNumWe);
		nurseCost.setViolPreferences(penPreferences);
		nurseCost.setViolCostTotal(sumNur);
		return sumNur;
	}


	/**
	 * Returns null when the nurse is off that day.
	 */
	public Allocation getAllocation(Nurse nurse, Day day) {
		return allocations[nurse.id][day.id];
	}

	/**
	 * Prints the schedule of all nurses, or of a single nurse, using the initial of the shift or skill of each day.
	 * @param typeAllocation
	 * @param nurseSpecific
	 */
	public void printSolution(String typeAllocation, Nurse nurseSpecific) {


		// Other values of typeAllocation print no header and nothing for allocated days, leaving
		// only "|-" for days off.
		if(typeAllocation.equals("shifts")) {
			System.out.print("\nPrinting SHIFT allocations");
		} else if (typeAllocation.equals("skills")){
			System.out.print("\nPrinting SKILLS allocations");
		}
		if (nurseSpecific == null){
			for(Nurse nurse : problem.nurses)
			{
				String sline;
				// Pads names of 4 to 6 characters to a width of 7; any other length gets a single
				// space.
				switch (nurse.name.length()){
					case 4:
						sline = "\n" + nurse.name + "   ";
						break;
					case 5:
						sline = "\n" + nurse.name + "  ";
						break;
					case 6:
						sline = "\n" + nurse.name + " ";
						break;
					default:
						sline = "\n" + nurse.name + " ";
						break;
				}
				int contDay = 0;
				for (Day day : problem.days)
				{
					contDay++;
					if (allocations[nurse.id][day.id] != null) {
						if(typeAllocation.equals("shifts")) {
							sline += "|"+allocations[nurse.id][day.id].getShift().name.substring(0, 1);
						} else if (typeAllocation.equals("skills")){
							sline += "|"+allocations[nurse.id][day.id].getSkill().name.substring(0, 1);
						}
					} 
					else 
					{
						sline += "|-";
					}
					// Adds a "| " gap after every 7 days except after the final day.
					if (contDay == 7) {
						if(day.id == problem.days.length -1) {
								//Do nothing
						} else {
								contDay = 0;
								sline += "| ";
							}
						}
				}
				System.out.print(sline+"|");										
			}
		} else {
			// The single-nurse form prints the same cells without the weekly gaps.
			String sline;
			switch (nurseSpecific.name.length()){
				case 4:
					sline = "\n" + nurseSpecific.name + "   ";
					break;
				case 5:
					sline = "\n" + nurseSpecific.name + "  ";
					break;
				case 6:
					sline = "\n" + nurseSpecific.name + " ";
					break;
				default:
					sline = "\n" + nurseSpecific.name + " ";
					break;
				}
						for (Day day : problem.days)
						{
							if (allocations[nurseSpecific.id][day.id] != null) {
								if(typeAllocation.equals("shifts")) {
									sline += "|"+allocations[nurseSpecific.id][day.id].getShift().name.substring(0, 1);
								} else if (typeAllocation.equals("skills")){
									sline += "|"+allocations[nurseSpecific.id][day.id].getSkill().name.substring(0, 1);
								}
							}
							else 
							{
								sline += "|-";
							}
						}
						System.out.print(sline+"|");										
		}
	}

	public boolean validate() {
		return true;
	}

	/**
	 * Returns the internal array itself, so writes through it change this solution's counts.
	 */
	public int[] getNumAllocations() {
		return numAllocations;
	}



	public int getNurseNumAllocations(Nurse nurse) {
		return numAllocations[nurse.id];
	}

	public SolutionCost getSolutionCost() {
		return solutionCost;
	}

	public NurseCost[] getNursesCost() {
		return nursesCost;
	}

	/**
	 * Returns cost of optimal coverage in a particular day
	 * @param day
	 * @param solutionCost
	 * @return
	 */
	private double evaluateOptimalCover (Day day, SolutionCost solutionCost) {
		int costOptCover = 0;
		for (Shift shift : problem.shifts) {
			for (Skill skill : problem.skills) {
				// Only a shortfall is charged, at 30 per missing nurse; surplus cover costs
				// nothing. Example: optimum 3 with cover 1 adds 60.
				if(coverDay[shift.id][skill.id][day.id] < problem.optCovers[day.id][shift.id][skill.id]) {
					costOptCover += (problem.optCovers[day.id][shift.id][skill.id] - coverDay[shift.id][skill.id][day.id]) * 30;
				}
			}
		}
		solutionCost.setViolCostCoverOpt( solutionCost.getViolCostCoverOpt() + costOptCover);
		return costOptCover;
	}

	
	/**
	 * Returns the cost of minimum consecutive shifts for each shift in each work window
	 * @param shift
	 * @param size
	 * @param nurse
	 * @param day_begin_next_win
	 * @param nurseAllocations
	 * @param problem
	 * @param solutionCost
	 * @param wwShift
	 * @return
	 */
	private static int evaluateNurseWwsMin(Shift shift, int size, Nurse nurse, Day day_begin_next_win, Allocation[] nurseAllocations, Problem problem, SolutionCost solutionCost, int[] wwShift) {
		int penWwsMin = 0;
		// When the closing day is the last day, the run is read from the last two days. If they
		// hold different shifts and the second-to-last is worked, that shift's run length in
		// wwShift is checked against its minimum. Otherwise the shortfall of size below the
		// shift's minimum costs 15 per day; for example, minimum 2 and size 1 gives 15.
		if(day_begin_next_win == problem.days[problem.days.length - 1]) {
			int shift1_id;
			if (nurseAllocations[day_begin_next_win.id] != null) {
				shift1_id = nurseAllocations[day_begin_next_win.id].getShift().id;
			} else {
				shift1_id = -1;
			}
			int shift2_id;
			if(nurseAllocations[day_begin_next_win.id - 1] != null) {
				shift2_id = nurseAllocations[day_begin_next_win.id - 1].getShift().id;
			} else {
				shift2_id = -1;
			}
			if(shift1_id != shift2_id && shift2_id != -1) {
				int sizePrevWin = wwShift[shift2_id];
				if(nurseAllocations[day_begin_next_win.id - 1].getShift().minNumConsecutiveAssignments-sizePrevWin > 0) {
					penWwsMin += (nurseAllocations[day_begin_next_win.id - 1].getShift().minNumConsecutiveAssignments - sizePrevWin)*15;
				}
			}

		} else if(shift.minNumConsecutiveAssignments-size > 0){
			penWwsMin += (shift.minNumConsecutiveAssignments-size)*15;
		}
		solutionCost.setViolCostWwsMin(solutionCost.getViolCostWwsMin() + penWwsMin);
		return penWwsMin;
	}


	/**
	 * Evaluates and returns the maximum value of each shift type
	 * @param shift
	 * @param size
	 * @param nurse
	 * @param day_begin_next_win
	 * @param wwWeekPrev
	 * @param solutionCost
	 * @return
	 */
	private static int evaluateNurseWwsMax(Shift shift, int size, Nurse nurse, Day day_begin_next_win, int wwWeekPrev, SolutionCost solutionCost) {
		int penWwsMax = 0;
		// The excess over the maximum costs 15 per day, less 15 per day already over in history.
		// Example: size 6, maximum 3, wwWeekPrev 2 gives 45 - 30 = 15.
		if(size-shift.maxNumConsecutiveAssignments > 0) {
				penWwsMax = (size-shift.maxNumConsecutiveAssignments)*15 - wwWeekPrev*15;
		}
		solutionCost.setViolCostWwsMax(solutionCost.getViolCostWwsMax() + penWwsMax);
		return penWwsMax;
	}

	/**
	 * Evaluates and returns the preferences of the nurses of not being assigned
	 * @param nurse
	 * @param nurseAllocations
	 * @param solutionCost
	 * @return
	 */
	private static int evaluatePreferences(Nurse nurse, Allocation[] nurseAllocations, SolutionCost solutionCost) {
		int penPreferences = 0;
		// Each shift-off request whose day holds that same Shift object adds 10; a request on a
		// day off adds nothing.
		for (Nurse.DayShift dayShift : nurse.shiftOffRequests) {
			if(nurseAllocations[dayShift.day.id] != null) {
				if(nurseAllocations[dayShift.day.id].getShift() == dayShift.shift) {
					penPreferences += 10;
				}
			}		
		}
		solutionCost.setViolCostPreferences(solutionCost.getViolCostPreferences()+penPreferences);
		return penPreferences;
	}
	
	private static int evaluateTotalWeekends(Nurse nurse, int numWe, Problem problem, SolutionCost solutionCost) {
		int costWeMax = 0;
		// History weekends plus those worked here; for example, 2 + 3 against a maximum of 4 gives
		// 30.
		int totalWe = nurse.nWorkingWeekends + numWe;
		
		if(totalWe - nurse.contract.maxNumWorkingWeekends > 0) {
			costWeMax = (totalWe - nurse.contract.maxNumWorkingWeekends) * 30;
		}
		solutionCost.setViolCostWeMax(solutionCost.getViolCostWeMax() + costWeMax);
		return costWeMax;
	}

	private static int evaluateTotalAssignments(Nurse nurse, int numAssig, SolutionCost solutionCost) {
		int costNaMax =0;
		int costNaMin =0;
		// History assignments plus this horizon's, charged 20 per unit above the maximum or below
		// the minimum, each into its own field. Example: 8 + 10 against a minimum of 20 gives 40.
		int totalAssig = nurse.nAssignments + numAssig;
		if (totalAssig - nurse.contract.maxNumAssignments > 0) {
			costNaMax = (totalAssig - nurse.contract.maxNumAssignments) * 20;
		}
		if (nurse.contract.minNumAssignments - totalAssig > 0) {
			costNaMin = (nurse.contract.minNumAssignments - totalAssig) * 20;
		}
		solutionCost.setViolCostNaMin(solutionCost.getViolCostNaMin() + costNaMin);
		solutionCost.setViolCostNaMax(solutionCost.getViolCostNaMax() + costNaMax);
		return (costNaMax + costNaMin);
	}
	
	/**
	 * Cost of a working window of a nurse.
	 * @param nurse
	 * @param onlyHistory
	 * @param dayStart
	 * @param dayEnd
	 * @param dayEndIsLast
	 * @param solutionCost
	 * @return
	 */
	private static int evaluateNurseWw (Nurse nurse, boolean onlyHistory, Day dayStart, Day dayEnd, boolean dayEndIsLast, SolutionCost solutionCost) {
		int costWw = 0;;
		// The history branch charges both the days-off shortfall, into the RwMin field, and the
		// working-days shortfall, into WwMin; each applies only when its counter is above zero.
		if(onlyHistory) {
			if (nurse.nConsecutiveDaysOff < nurse.contract.minConsecutiveDaysOff && nurse.nConsecutiveDaysOff > 0) {
				costWw += (nurse.contract.minConsecutiveDaysOff - nurse.nConsecutiveDaysOff)*30;
				solutionCost.setViolCostRwMin(solutionCost.getViolCostRwMin() + (nurse.contract.minConsecutiveDaysOff - nurse.nConsecutiveDaysOff)*30);
			}
			if (nurse.nConsecutiveWorkingDays < nurse.contract.minConsecutiveWorkingDays && nurse.nConsecutiveWorkingDays > 0) { 
				/* 
				 * nConsecutiveWorkingDays is used!
				 * otherwise, if we consider just the consecutive 'allocations' of day 0 (nconsecutiveAllocations),
				 * we could have always "false" violations if the minimum consecutive number of working days
				 * is *not satisfied" for specific shifts 
				 */
				costWw += (nurse.contract.minConsecutiveWorkingDays - nurse.nConsecutiveWorkingDays)*30;
				solutionCost.setViolCostWwMin(solutionCost.getViolCostWwMin()+(nurse.contract.minConsecutiveWorkingDays - nurse.nConsecutiveWorkingDays)*30);
			}
		}
		else {
			int sizeWin;
			// A window starting on day 0 extends the history run. Example: days 0 to 2 with 3
			// history working days gives 6, and a maximum of 5 costs 30.
			if(dayStart.id == 0){
				sizeWin = (dayEnd.id - dayStart.id + 1) + nurse.nConsecutiveWorkingDays; //The weekly solution must take into account the last week!
			} else {
				sizeWin = (dayEnd.id - dayStart.id + 1);
			}
			if (sizeWin - nurse.contract.maxConsecutiveWorkingDays > 0) {
				costWw += (sizeWin - nurse.contract.maxConsecutiveWorkingDays)*30;
				solutionCost.setViolCostWwMax(solutionCost.getViolCostWwMax()+(sizeWin - nurse.contract.maxConsecutiveWorkingDays)*30);
			}
			// The minimum is skipped when the window reaches the last day, since it may go on past
			// the horizon.
			if (nurse.contract.minConsecutiveWorkingDays - sizeWin > 0 && !dayEndIsLast){
				costWw += (nurse.contract.minConsecutiveWorkingDays - sizeWin)*30;
				solutionCost.setViolCostWwMin(solutionCost.getViolCostWwMin() + (nurse.contract.minConsecutiveWorkingDays - sizeWin)*30);
			}
		}
		return costWw;
	}
	/**
	 * Mirrors evaluateNurseWw for rest windows; its history branch charges the same two shortfalls
	 * into the same fields.
	 */
	private static int evaluateNurseRw (Nurse nurse, boolean onlyHistory, Day dayStart, Day dayEnd, boolean dayEndIsLast, SolutionCost solutionCost) {
		int costRW= 0;
		if(onlyHistory) {
			if (nurse.nConsecutiveDaysOff < nurse.contract.minConsecutiveDaysOff && nurse.nConsecutiveDaysOff > 0){
				costRW += (nurse.contract.minConsecutiveDaysOff - nurse.nConsecutiveDaysOff)*30;
				solutionCost.setViolCostRwMin( solutionCost.getViolCostRwMin() +  (nurse.contract.minConsecutiveDaysOff - nurse.nConsecutiveDaysOff)*30);
			}
			if (nurse.nConsecutiveWorkingDays < nurse.contract.minConsecutiveWorkingDays && nurse.nConsecutiveWorkingDays > 0) {
				costRW += (nurse.contract.minConsecutiveWorkingDays - nurse.nConsecutiveWorkingDays)*30;
				solutionCost.setViolCostWwMin(solutionCost.getViolCostWwMin()+(nurse.contract.minConsecutiveWorkingDays - nurse.nConsecutiveWorkingDays)*30);
			}
		}
		else {
			int sizeWin;
			if(dayStart.id == 0){
				// A rest window from day 0 adds the history days off. Example: days 0 to 1 with 2
				// history days gives 4.
				sizeWin = (dayEnd.id - dayStart.id + 1) + nurse.nConsecutiveDaysOff; //The weekly solution must take into account the last week!
			}else {
				sizeWin = (dayEnd.id - dayStart.id + 1);
			}
			if (sizeWin - nurse.contract.maxConsecutiveDaysOff > 0){
				costRW += (sizeWin - nurse.contract.maxConsecutiveDaysOff)*30;
				solutionCost.setViolCostRwMax(solutionCost.getViolCostRwMax()+((sizeWin - nurse.contract.maxConsecutiveDaysOff)*30));
			}
			// As for working windows, the minimum is not charged for a window that reaches the
			// last day.
			if (nurse.contract.minConsecutiveDaysOff - sizeWin > 0 && !dayEndIsLast) {
				costRW += (nurse.contract.minConsecutiveDaysOff - sizeWin)*30;
				solutionCost.setViolCostRwMin(solutionCost.getViolCostRwMin() + (nurse.contract.minConsecutiveDaysOff - sizeWin)*30);
			}
		}
		return costRW;
	}	
}
