/*
 * Runs the full MIP model on one nurse-rostering instance from the command line. main first has
 * readOptions sort the arguments into the scenario, week-data, history, initial-solution, output
 * and time-limit settings. It then builds a Problem, derives an instance name from the history and
 * week file suffixes, and prepares an output directory of that name. An optional initial Solution
 * is read, evaluated and printed, then handed to MIPFull with the time limit. The result of solve
 * is printed and written as XML into that directory. The static fields are shared state that
 * readOptions must fill before the rest of main runs.
 */
package inrc2.algorithm.mip;

import inrc2.io.SolutionExporter;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;

import java.io.File;
import java.util.Locale;

public class Main {

    /**
     * INFO and VERSION are only printed by printUsage.
     */
    public final static String INFO = "Full formulation (for both single and multi-week problems).",
			       VERSION = "Feb-18";
    
    /**
     * Paths collected by readOptions. input_weekdata holds one entry per argument whose file name
     * starts with "WD-", in argument order. input_init_solution stays null unless -initSol is
     * given.
     */
    private static String input_history, // file.xml
	                  input_scenario, // file.xml
	                    input_weekdata[], // files.xml
                            input_init_solution[], // files.xml
			    output;
    /**
     * Output root, kept ending in "/" when set by -out; main strips that final slash to get
     * output.
     */
    static String solOutPut = "out/";
    /**
     * Number of future weeks handed to Problem; -futureWeeks overrides the default of 3.
     */
    private static int futureWeeks = 3;

    /**
     * initialTimeMillis is taken when the class loads. timeLimitMillis is that instant plus the
     * limit and is recomputed whenever -timeout sets a new limit. readOptions sets the limit to 0
     * before reading options, so without -timeout the value passed to MIPFull is 0.
     */
    private static long initialTimeMillis = System.currentTimeMillis(),
			runtimeLimitMillis = 259200000, 
                        timeLimitMillis = initialTimeMillis + runtimeLimitMillis;

    /**
     * Instance name built as problem name, "_", history digit, "_", then the week digits joined by
     * "-"; it also names the output subdirectory.
     */
    public static String nameInstanceComplete;
    
    public static void main(String args[]) throws Exception {
	Locale.setDefault(Locale.US);
	// printUsage ends with System.exit, so fewer than four arguments stop the program here.
	if (args.length < 4) {
	    printUsage();
	}       
        
	readOptions(args);
	
        // Drops the trailing slash: "out/" gives "out", so output + "/" + name and solOutPut +
        // name point to the same directory.
        output = solOutPut.substring(0, solOutPut.lastIndexOf("/"));

	//Cargo los datos para la instancia Pro
	Problem problem = new Problem(input_scenario, input_weekdata, input_history, futureWeeks);  
        
        //Arma un nombre único para la instancia. El nombre es Instancia(historia-semana0,1,2...)
        nameInstanceComplete  = problem.name + "_" + input_history.substring(input_history.length()-5,input_history.length()-4); //"Sc-n030w4" por "Sc-n030w4_0"
        
        // Takes the character just before the four-character ".xml" extension of each week file.
        // "WD-n030w4-1.xml" and "WD-n030w4-2.xml" give "_1-2", so the name becomes e.g.
        // "Sc-n030w4_0_1-2". Only a single-character suffix is read.
        String histIdx = "_";
        //Recorro las semanas que normalmente tiene 4.
        for (int i = 0; i < input_weekdata.length; i++) {
            histIdx = histIdx + input_weekdata[i].substring(input_weekdata[i].length()-5,input_weekdata[i].length()-4)
                              + (i==input_weekdata.length-1 ? "" : "-");
        } 
        nameInstanceComplete = nameInstanceComplete + histIdx;
        
        // Must follow the name construction, since the directory is named after
        // nameInstanceComplete.
        prepareDirOutput();
        
        System.out.println("");
        System.out.println("-----------------------------------------------------------");
        System.out.println("Instance\t"+ nameInstanceComplete);
        System.out.println("timeOut\t="+"\t" + runtimeLimitMillis);    
        System.out.println("-----------------------------------------------------------");
 
        MIPFull mip = null;
        // With -initSol, one file per week is loaded into a Solution, evaluated and printed, then
        // given to MIPFull; otherwise MIPFull receives null.
        if (input_init_solution != null) {
            Solution initSol = new Solution(problem, input_init_solution);
	    initSol.evaluate();
	    initSol.printSolution("shifts", null);
            mip = new MIPFull(problem, initSol, runtimeLimitMillis );
        } else {
            mip = new MIPFull(problem, null, runtimeLimitMillis );
        }
    	    
        // solve may return null, in which case nothing is written.
        Solution solution = mip.solve();
        if(solution!=null) {        
            solution.printSolution("shifts", null);
            String pathOutSolution = "";
            if(solOutPut != null) {
                // Writes into the directory prepared by prepareDirOutput.
                pathOutSolution = solOutPut + nameInstanceComplete + "/sol-week.xml";
            } else {            
                pathOutSolution = output+nameInstanceComplete+"sol-week.xml";
            }
            SolutionExporter.writeXML(solution, pathOutSolution);
	} else {
            System.out.println("Solution is empty");
        }
    } // end main
    
    /**
     * Prints the command syntax and options, then exits with status -1; it never returns.
     */
    public static void printUsage() {
        System.out.println("Usage: java -jar inrc2.jar <scenario> <weekdata> <history> <solution> [options]");
        System.out.println("    <scenario>   : Scenario file (example: Sc-n030w4.xml).");
        System.out.println("    <weekdata>   : Week-data file (example: WD-n030w4-0.xml).");
        System.out.println("    <history>    : History file  (example: H0-n030w4-0.xml).");
        System.out.println("    <solution>   : Output solution file (example: sol-week0.xml).");
        System.out.println();
        System.out.println("Options:");
        System.out.println("    -time <time>        : Time limit, in minutes (default: 10).");
        System.out.println("    -initSol <files>    : Solution Files for horizon, in XML format.");
        System.out.println();
        System.out.println("Examples:");
        System.out.println("    java -jar inrc2.jar instance.xml solution.xml -time 30 -initSol sol-week0.xml sol-week1.xml sol-week2.xml sol-week3.xml");
        System.out.println();
        System.out.println("Version: " + VERSION);
        System.out.println("    "+ INFO);
        System.out.println();
        System.exit(-1);
    }
    /**
     * Makes two passes over args. The first only counts arguments whose file name starts with
     * "WD-", so input_weekdata and any -initSol array are sized before the second pass fills them,
     * whatever the argument order. In the second pass, file arguments are recognized by name
     * prefix and have double quotes removed. Flag options consume the following argument or
     * arguments by advancing index.
     */
    public static void readOptions(String args[]) {
	int index = 0;
	// get number of weeks of the planning horizon    
	int numWeeks = 0, posWeek = -1;
	while (index < args.length) {
	    final String option = args[index];
	    if (new File(option).getName().startsWith("WD-")) {
		numWeeks++;
	    }
	    index++;
	}
	input_weekdata = new String[numWeeks];
	index = 0;

	// get applied options
	runtimeLimitMillis = 0;
 	while (index < args.length) {
	    final String option = args[index];
            // A later matching argument overwrites an earlier scenario or history path.
            if (new File(option).getName().startsWith("Sc-")) {
                input_scenario = args[index].replace("\"", ""); 
            }
            if (new File(option).getName().startsWith("H0-") ||
                    option.contains("history-week")) {
		input_history = args[index].replace("\"", "");
            }
            if (new File(option).getName().startsWith("WD-")) {
		input_weekdata[++posWeek] = args[index].replace("\"", "");
            }
	    // Reads the next argument as the output root and makes sure it ends in "/".
	    if (option.contains("-out") && !option.contains("-timeout")) {
                solOutPut = args[++index].replace("\"", "");
                if (!solOutPut.endsWith("/")) {
                    solOutPut += "/";
                }
            }            
            if (option.contains("-timeout")) {
                // The value is parsed as a decimal number and truncated to int with no unit
                // conversion, so "-timeout 60000.7" gives 60000.
                runtimeLimitMillis = (int) (new Double(args[++index]) * 1*1.0);
                timeLimitMillis = initialTimeMillis + runtimeLimitMillis;
    	    }
            if (option.contains("-futureWeeks")) {
		futureWeeks = Integer.parseInt(args[++index]);              
	    }
            // Consumes exactly numWeeks following arguments, one initial solution file per week.
            // With four week files, "-initSol a b c d" fills four entries.
            if (option.contains("-initSol")) {
                input_init_solution = new String[numWeeks];
		for (int i = 0; i < numWeeks; i++) {
		    input_init_solution[i] = args[++index].replace("\"", "");
		}
	    }            
	    index++;
	}
    }
        /**
         * Makes sure output/nameInstanceComplete exists. A new directory is created with mkdir, so
         * its parent must already exist. A SecurityException is swallowed and leaves result false,
         * which ends in an IllegalStateException. In an existing directory, files whose names
         * contain "sol-week", "result-week" or "history-week" are kept and every other entry is
         * deleted.
         */
        private static void prepareDirOutput() 
    {    
        boolean result = false;
        
        File theDir = new File(output+"/"+nameInstanceComplete);
        // if the directory does not exist, create it
        if (!theDir.exists()) 
        {
        	System.out.println("Creating directory: "+output+"/"+nameInstanceComplete);
        	try
        	{
        	    result = theDir.mkdir();
        	} 
        	catch(SecurityException se)
        	{
        	}        
        	if(result) 
        	{    
        	    System.out.println("Directory created");  
        	}
        	else
        	{
        	    throw new IllegalStateException("Could not create directory: "+output+"/"+nameInstanceComplete);
        	}
        }
        else 
        {             
    	    //Limpia los archivos existentes
        	System.out.println("Cleaning directory contents: "+output+"/"+nameInstanceComplete);
    		File[] files = theDir.listFiles();
    		for(File file: files)
    	    {
                if (!(file.getName().contains("sol-week") ||
                                file.getName().contains("result-week") ||
                                    file.getName().contains("history-week"))) 
                {
                    file.delete();
                }                
    	    }
        	
        }
    }     
}
