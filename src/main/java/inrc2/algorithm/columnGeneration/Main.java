/*
 * Entry point for a nurse rostering run: it parses the command line into static fields, loads the
 * scenario, week-data and history into a Problem, and builds an instance name used for the output
 * folder. It then optionally builds an LAHC or VNS heuristic with up to four move types and passes
 * it, with an optional initial solution, to a Master whose solve result is printed and exported as
 * XML. The static fields are shared state: readOptions must run before the Random, the instance
 * name and the output path are derived, because all three read values it sets.
 */
package inrc2.algorithm.columnGeneration;

import inrc2.algorithm.heuristics.Heuristic;
import inrc2.algorithm.heuristics.LAHC;
import inrc2.algorithm.heuristics.VND;
import inrc2.algorithm.heuristics.VNS;
import inrc2.algorithm.neighborhood.ChangeAllocationOneDay;
import inrc2.algorithm.neighborhood.ChangeAllocationWorkWin;
import inrc2.algorithm.neighborhood.InvertAllocationWorkWin;
import inrc2.algorithm.neighborhood.SwapAllocationTwoDays;
import inrc2.io.SolutionExporter;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Solution;

import java.io.File;
import java.util.Locale;
import java.util.Random;

public class Main {

	// Info
	public final static String INFO = "Column generation for Nurse Rostering Problem";
	public final static String VERSION = "Nov-06";	

	// Scenario inputs
	private static String input_history;
	private static String input_scenario;
	private static String[] input_weekdata;
	private static String[] input_init_solution;
	private static String output; // only folder

	// Solution outputs
	public static String solOutPut = "out/";

	// Time limit
	private static long initialTimeMillis = System.currentTimeMillis();
	/**
	 * Default limit in milliseconds, passed to Master together with the start time.
	 */
	private static long runtimeLimitMillis = 129600L;
	/**
	 * Computed once at class load; it is recomputed only when a -timeout option is parsed, which
	 * then uses the start time reset in main.
	 */
	private static long timeLimitMillis = initialTimeMillis + runtimeLimitMillis;

	// Iterations
	public static String algorithm = "vns"; 
	/**
	 * Only the LAHC and VNS constructors read maxIteration and eliteSetSize; shakePercentage goes
	 * to VNS only.
	 */
	private static int maxIteration = 10;
	private static int eliteSetSize = 10;
	private static double shakePercentage = 0.9;
	private static double minCols = 0.35;
	private static double minRoundDown = -1;
	private static double minRoundUp = 0.67;
	private static boolean onlyRelax = false;
	private static double bestKnow = 0;
	private static int futureWeeks = 0;
	private static int nThreads = Runtime.getRuntime().availableProcessors();
	private static double alpha = 1.0;
	private static int solverType = 0;

	// Random seed
	public static long seed = 0;

	// Name instance complete (concatenation)
	public static String nameInstanceComplete;

	// Neighborhoods
	public static boolean[] neighborhoods = new boolean[4];
	static{
		// All four move flags default to enabled; createNeighborhoods reads them in index order 0
		// to 3.
		for(int i = 0; i < neighborhoods.length; ++i)
			neighborhoods[i] = true;
	}

	// LAHC size
	public static int listSize;

	public static void main(String[] args) throws Exception {

		Locale.setDefault(Locale.US);
		initialTimeMillis = System.currentTimeMillis(); // each call (e.g. a job of the websocket service) times its own run

		// Read parameters
		if (args.length < 4) {
			// printUsage ends the JVM, so with fewer than four arguments nothing below runs.
			printUsage();
		}

		// Reading arguments
		readOptions(args);			
		// Seeded only after the options are read, so the same -seed value gives the same random
		// sequence for every component that shares this instance.
		Random random = new Random(seed);
		// Strips the trailing slash and anything after the last one, for example "out/" becomes
		// "out", so prepareDirOutput can append "/" itself.
		output = solOutPut.substring(0, solOutPut.lastIndexOf("/"));

		// Reading problem
		Problem problem = new Problem(input_scenario, input_weekdata, input_history, futureWeeks);

		//Instance name complete: scenario + history + weekData
		nameInstanceComplete = problem.name + "_" + input_history.substring(input_history.length()-5, input_history.length()-4);

		// Takes the character just before a four-character extension from each week-data path. For
		// example, "WD-n030w4-1.xml" and "WD-n030w4-7.xml" give "_1-7", and a history
		// "H0-n030w4-2.xml" adds "_2" before it.
		String histIdx = "_";
		for(int i = 0; i < input_weekdata.length; ++i){
			histIdx += input_weekdata[i].substring(input_weekdata[i].length()-5, input_weekdata[i].length()-4);
			if(i != input_weekdata.length-1)histIdx += "-";
		}

		nameInstanceComplete += histIdx;

		//Prepare output folder
		prepareDirOutput();

		//Print configuration
		System.out.println("");
		System.out.println("-----------------------------------------------------------");
		System.out.println("Instance\t"+nameInstanceComplete);
		System.out.println("algorithm\t=\t"+algorithm);
		System.out.println("maxIter\t=\t"+maxIteration);
		System.out.println("eliteSet\t=\t"+eliteSetSize);
		System.out.println("shakePerc\t=\t"+shakePercentage);
		System.out.println("bestKnow\t=\t"+bestKnow);
		System.out.println("minColsIter\t=\t"+minCols);
		System.out.println("minRoundDown\t=\t"+minRoundDown);
		System.out.println("minRoundUp\t=\t"+minRoundUp);
		System.out.println("seed\t=\t"+seed);
		System.out.println("onlyRelax\t=\t"+onlyRelax);
		System.out.println("nThreads\t=\t"+nThreads);
		System.out.println("alpha\t=\t"+alpha);
		System.out.println("timeOut\t=\t"+(runtimeLimitMillis));
		System.out.println("-----------------------------------------------------------");

		// Create the heuristic selected
		Heuristic heuristic = null; 
		// An unknown name ends the process with status -1, "nothing" leaves the heuristic null,
		// and a null algorithm skips both heuristic and move creation.
		if(algorithm != null){
			switch (algorithm) {
			case "lahc":
				heuristic = new LAHC(problem, random, listSize, maxIteration, eliteSetSize, timeLimitMillis);
				break;
			case "vns":
				heuristic = new VNS(problem, random, new VND(problem, random), maxIteration, eliteSetSize, shakePercentage);
				break;
			case "nothing":
				heuristic = null;
				break;
			default:
				System.exit(-1);
				return;
			}

			// Create the local searches
			if(heuristic != null)
				createNeighborhoods(problem, random, heuristic); 
		}

		// Create the master
		Master master;

		// Read solution from file
		if(input_init_solution != null){			
			// When -initSol was given, its files are loaded and evaluated first, so the cost
			// before column generation is printed for comparison with the final one.
			Solution initSol = new Solution(problem, input_init_solution);
			System.out.println("Cost before column generation");
			initSol.printSolution("shifts", null);
			initSol.evaluate();
			
			// The branches differ only in whether the initial solution and the heuristic passed to
			// Master are real objects or null.
			if(heuristic != null)
				master = new Master(problem, random, initialTimeMillis, initSol, runtimeLimitMillis, 
						minRoundDown, minRoundUp, onlyRelax, heuristic, bestKnow);
			else{
				master = new Master(problem, random, initialTimeMillis, initSol, runtimeLimitMillis, 
						minRoundDown, minRoundUp, onlyRelax, null, bestKnow);
			}

		}else{
			if(heuristic != null)
				master = new Master(problem, random, initialTimeMillis, null, runtimeLimitMillis, 
						minRoundDown, minRoundUp, onlyRelax, heuristic, bestKnow);
			else{
				master = new Master(problem, random, initialTimeMillis, null, runtimeLimitMillis, 
						minRoundDown, minRoundUp, onlyRelax, null, bestKnow);
			}
		}

		// Solve the problem using Heuristics + Column Generation 
		Solution solution = master.solve(solverType, minCols, nThreads, alpha);

		// Create the solution export
		if (solution != null) {
			solution.printSolution("shifts", null);
			solution.evaluate();

			// Write out solution file
			String pathOutSolution;
			if (solOutPut != null) {
				// solOutPut always ends with "/" after readOptions, so this yields
				// "<folder>/<instance>/sol-week.xml", the directory prepareDirOutput created or
				// cleaned.
				pathOutSolution = solOutPut + nameInstanceComplete + "/sol-week.xml";
			} else {
				pathOutSolution = output + nameInstanceComplete + "sol-week.xml";
			}
			SolutionExporter.writeXML(solution, pathOutSolution);
		} else {
			System.out.println("Solution is empty");
		}

	}

	/**
	 * Ensures the per-instance output directory exists; if it already exists, it removes older
	 * files but keeps earlier week solutions, results and histories.
	 */
	private static void prepareDirOutput() {
		boolean result = false;
		File theDir = new File(output + "/" + nameInstanceComplete);
		// if the directory does not exist, create it
		if (!theDir.exists()) {
			System.out.println("Creating directory: " + output + "/" + nameInstanceComplete);		
			result = false; 

			try {
				// File.mkdir creates only the last path level, so if the parent folder is absent
				// it returns false and nothing is printed.
				result = theDir.mkdir();
			} catch (SecurityException se) {
				// nothing
			}
			if (result) {
				System.out.println("Directory created");
			}
		} else {
			System.out.println("Cleaning directory contents: " + output + "/" + nameInstanceComplete);
			File[] files = theDir.listFiles();
			// Only files whose names contain none of the three kept markers are deleted; a file
			// such as "sol-week0.xml" survives.
			for (File file : files) {				
				if(!(file.getName().contains("sol-week") || 
						file.getName().contains("result-week") || 
						file.getName().contains("history-week")))
					file.delete();
			}
		}
	}

	private static void createNeighborhoods(Problem problem, Random random, Heuristic heuristic) {

		// The pre-increment walks the flags 0, 1, 2 and 3 in the same order as the moves below, so
		// the flag at index k enables the k-th move.
		int index = -1;

		if(neighborhoods[++index])
			heuristic.addMove(new ChangeAllocationWorkWin(problem, random, 1));

		if(neighborhoods[++index])
			heuristic.addMove(new InvertAllocationWorkWin(problem, random, 1));

		if(neighborhoods[++index])
			heuristic.addMove(new SwapAllocationTwoDays(problem, random, 1));

		if(neighborhoods[++index])
			heuristic.addMove(new ChangeAllocationOneDay(problem, random, 1));

	}

	public static void printUsage() {
		System.out.println("Usage: java -jar inrc2.jar <scenario> <weekdata> <history> <solution> [options]");
		System.out.println("    <scenario>      : Scenario file (example: Sc-n030w4.xml).");
		System.out.println("    <weekdata>      : Week-data file (example: WD-n030w4-0.xml).");
		System.out.println("    <history>       : History file  (example: H0-n030w4-0.xml).");
		System.out.println("    <out>           : Output folder (default: -out out/).");
		System.out.println("    <timeout>       : Time limit, in seconds (example: -timeout 3600).");
		System.out.println("    <maxIter>       : Maximum iteration without improvement (default: -maxIter 10).");
		System.out.println("    <eliteSet>      : Elite set size (default: -eliteSet 10).");
		System.out.println("    <shakePerc>     : Percentage changes in shake (default: -shakePerc 0.9).");
		System.out.println("    <minCols>       : Percentage minimum of mandatory columns generated by heuristics (default: -minCols 0.35).");
		System.out.println("    <minRoundDown>  : rounding threshold down in Relax-and-Fix (default: -minRoundDown -1).");
		System.out.println("    <minRoundUp>    : rounding threshold up in Relax-and-Fix (default: -minRoundUp 0.67).");
		System.out.println();
		System.out.println("Options:");
		System.out.println("    -initSol        : Solution Files for horizon, in XML format.");
		System.out.println("    -solver         : 0 = cplex (default) / 1 = gurobi");
		System.out.println("    -nThreads       : 0 = Sequential mode (default) / number of threads available");
		System.out.println("    -onlyRelax      : true / false (default)");
		System.out.println("    -bestKnow       : Best know value for instance.");		
		System.out.println();
		System.out.println("Examples:");
		System.out.println("    java -jar inrc2.jar instance.xml solution.xml -time 30 -initSol sol-week0.xml sol-week1.xml sol-week2.xml sol-week3.xml");
		System.out.println();
		System.out.println("Version: " + VERSION);
		System.out.println("    " + INFO);
		System.out.println();
		System.exit(-1);
	}

	/**
	 * Runs two passes over the arguments: the first counts week-data files so the array can be
	 * sized, and the second assigns each argument by its file-name prefix or option substring.
	 */
	public static void readOptions(String[] args) {

		int i = 0;
		int num_weekdata = 0;
		int week = -1;

		// Number of weekdata
		while (i < args.length) {
			String opt = args[i];
			// Only the file name is checked, so a directory part in the path does not affect
			// whether an argument counts as week data.
			if(new File(opt).getName().startsWith("WD-"))num_weekdata++;
			i++;
		}

		input_weekdata = new String[num_weekdata];

		// Parsing arguments 
		i = 0;
		// Each option that takes a value advances i with ++i to read it, and the final i++ then
		// steps past that value, so it is not parsed again as an option.
		while (i < args.length) {
			String opt = args[i];
			if (new File(opt).getName().startsWith("Sc-")) {
				input_scenario = args[i].replace("\"", "");
			}
			// A later matching argument overwrites an earlier one, so only the last history file
			// is kept.
			if (new File(opt).getName().startsWith("H0-") || opt.contains("history-week")) {
				input_history = args[i].replace("\"", "");
			}
			if (new File(opt).getName().startsWith("WD-")) {
				// Week-data files are stored in the order they appear on the command line, which
				// also sets the order of the indices in the instance name.
				input_weekdata[++week] = args[i].replace("\"", "");
			}
			// The "-timeout" exclusion is needed because matching is by substring and "-timeout"
			// contains "-out".
			if (opt.contains("-out") && !opt.contains("-timeout")) {
				solOutPut = args[++i].replace("\"", "");
				if (!solOutPut.endsWith("/")) solOutPut += "/";
			}
			if (opt.contains("-timeout")) {
				// The value is parsed as a double, truncated to int and stored unchanged as the
				// millisecond limit; for example "5000.9" becomes 5000.
				runtimeLimitMillis = (int) (new Double(args[++i])*1);
				timeLimitMillis = initialTimeMillis + runtimeLimitMillis;
			}	
			if (opt.contains("-futureWeeks")) {
				futureWeeks = Integer.parseInt(args[++i]);
			}
			if (opt.contains("-algorithm")) {
				algorithm = args[++i].toLowerCase();
			}	
			if (opt.contains("-listSize")) {
				listSize = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-initSol")) {
				// Consumes exactly as many following arguments as there are week-data files, so
				// -initSol must be followed by one solution file per week.
				input_init_solution = new String[num_weekdata];
				for(int it = 0; it < num_weekdata; ++it){
					input_init_solution[it] = args[++i].replace("\"", "");
				}
			}	
			if (opt.contains("-maxIter")) {
				maxIteration = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-eliteSet")) {
				eliteSetSize = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-shakePerc")) {
				shakePercentage = Double.parseDouble(args[++i]);
			}	
			if (opt.contains("-minCols")) {
				minCols = Double.parseDouble(args[++i]);
			}	
			if (opt.contains("-minRoundDown")) {
				minRoundDown = Double.parseDouble(args[++i]);
			}	
			if (opt.contains("-minRoundUp")) {
				minRoundUp = Double.parseDouble(args[++i]);
			}	
			if (opt.contains("-seed")) {
				// Parsed with Integer.parseInt, so a seed outside the int range throws
				// NumberFormatException.
				seed = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-solver")) {
				solverType = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-nThreads")) {
				nThreads = Integer.parseInt(args[++i]);
			}	
			if (opt.contains("-onlyRelax")) {
				onlyRelax = Boolean.parseBoolean(args[++i]);
			}
			if (opt.contains("-bestKnow")) {
				bestKnow = Double.parseDouble(args[++i]);
			}
			if (opt.contains("-alpha")) {
				alpha = Double.parseDouble(args[++i]);
			}
			i++;
		}
	}
}
