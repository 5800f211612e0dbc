/*
 * Holds a start and end value as plain integers that can be changed. Both start at 0, and nothing
 * checks that the start is no greater than the end.
 */
package inrc2.model.solution;

//Start and end of an allocation window
public class AllocationWindows
{
	private int init_win=0;
	private int end_win=0;
	
	public AllocationWindows(int init_win, int end_win){
		//constructor
		this.init_win  = init_win;
		this.end_win  = end_win;
	}

	public AllocationWindows(){
		//constructor
		
	}
	public int getInit() {
		return init_win;
	}
	
	public void setInit(int init_win) {
		this.init_win=init_win;
	}

	public int getEnd() {
		return end_win;
	}
	
	public void setEnd(int end_win) {
		this.end_win=end_win;
	}
}
