/*
 * Holds a solution's violation cost as one int per constraint category plus a separate total, with
 * plain getters and setters and a copy made through clone. No setter touches another field, and a
 * new instance starts with every cost at zero.
 */
package inrc2.model.solution;

//Total violation cost
public class SolutionCost
{
	private int violCostWwMax;
	private int violCostWwMin;
	private int violCostRwMax;
	private int violCostRwMin;
	private int violCostWeMax;
	private int violCostNaMax;
	private int violCostNaMin;
	private int violCostWwsMax;
	private int violCostWwsMin;
	private int violCostPreferences;
	private int violCostComplWeekend;
	private int violCostCoverOpt;
	private int violCostTotal;
	
	/**
	 * Leaves all thirteen costs at the int default of zero, ready to be filled through the
	 * setters.
	 */
	public SolutionCost(){
		
	}
			
	/**
	 * Copies every field one by one. All fields are primitive ints, so the copy shares no state
	 * with its source, and changing either one afterwards never changes the other. Any field added
	 * to the class must also be copied here, or clone will leave it at zero.
	 */
	private SolutionCost(SolutionCost solutionCost){
		violCostWwMax  		= solutionCost.violCostWwMax;
		violCostWwMin  		= solutionCost.violCostWwMin;
		violCostRwMax  		= solutionCost.violCostRwMax;
		violCostRwMin  		= solutionCost.violCostRwMin;
		violCostWeMax 		= solutionCost.violCostWeMax;
		violCostNaMax 		= solutionCost.violCostNaMax;
		violCostNaMin 		= solutionCost.violCostNaMin;
		violCostWwsMax 		= solutionCost.violCostWwsMax;
		violCostWwsMin  	= solutionCost.violCostWwsMin;
		violCostPreferences = solutionCost.violCostPreferences;
		violCostComplWeekend = solutionCost.violCostComplWeekend;
		violCostCoverOpt     = solutionCost.violCostCoverOpt;	
		violCostTotal        = solutionCost.violCostTotal;
	}
	
	/**
	 * Returns an independent copy built by the private copy constructor instead of Object.clone,
	 * so no Cloneable or exception handling is needed.
	 */
	public SolutionCost clone(){
		return new SolutionCost(this);
	}
	
	public int getViolCostWwMax() {
		return violCostWwMax;
	}
	public void setViolCostWwMax(int violCostWwMax) {
		this.violCostWwMax = violCostWwMax;
	}
	public int getViolCostWwMin() {
		return violCostWwMin;
	}
	public void setViolCostWwMin(int violCostWwMin) {
		this.violCostWwMin = violCostWwMin;
	}
	public int getViolCostRwMax() {
		return violCostRwMax;
	}
	public void setViolCostRwMax(int violCostRwMax) {
		this.violCostRwMax = violCostRwMax;
	}
	public int getViolCostRwMin() {
		return violCostRwMin;
	}
	public void setViolCostRwMin(int violCostRwMin) {
		this.violCostRwMin = violCostRwMin;
	}


	public int getViolCostWeMax() {
		return violCostWeMax;
	}

	public void setViolCostWeMax(int violCostWeMax) {
		this.violCostWeMax = violCostWeMax;
	}
	public int getViolCostNaMax() {
		return violCostNaMax;
	}
	public void setViolCostNaMax(int violCostNaMax) {
		this.violCostNaMax = violCostNaMax;
	}
	public int getViolCostNaMin() {
		return violCostNaMin;
	}
	public void setViolCostNaMin(int violCostNaMin) {
		this.violCostNaMin = violCostNaMin;
	}
	public int getViolCostWwsMax() {
		return violCostWwsMax;
	}
	public void setViolCostWwsMax(int violCostWwsMax) {
		this.violCostWwsMax = violCostWwsMax;
	}
	public int getViolCostWwsMin() {
		return violCostWwsMin;
	}
	public void setViolCostWwsMin(int violCostWwsMin) {
		this.violCostWwsMin = violCostWwsMin;
	}
	public int getViolCostPreferences() {
		return violCostPreferences;
	}
	public void setViolCostPreferences(int violCostPreferences) {
		this.violCostPreferences = violCostPreferences;
	}

	public int getViolCostComplWeekend() {
		return violCostComplWeekend;
	}

	public void setViolCostComplWeekend(int violCostComplWeekend) {
		this.violCostComplWeekend = violCostComplWeekend;
	}
	
	public int getViolCostCoverOpt() {
		return violCostCoverOpt;
	}
	public void setViolCostCoverOpt(int violCostCoverOpt) {
		this.violCostCoverOpt = violCostCoverOpt;
	}
	public int getViolCostTotal() {
		return violCostTotal;
	}
	/**
	 * The total is stored, not summed. For example, calling setViolCostWwMax(5) on a fresh
	 * instance leaves the total at 0 until this setter is called, so callers must keep it
	 * consistent themselves.
	 */
	public void setViolCostTotal(int violCostTotal) {
		this.violCostTotal = violCostTotal;
	}
}
