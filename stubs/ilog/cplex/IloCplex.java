// Stand-in for the CPLEX engine ilog.cplex.IloCplex: it takes the parameters the code sets and does nothing with them; the solving is done by Google OR-Tools (see be.kuleuven.codes.mp.MPSolver).
package ilog.cplex;

import ilog.concert.IloException;

public class IloCplex {

	public static class IntParam {
		public static final IntParam MIPEmphasis = new IntParam();
		public static final IntParam Threads = new IntParam();
		public static final IntParam ParallelMode = new IntParam();
	}

	public static class LongParam {
	}

	public static class Param {
		public static class MIP {
			public static class Pool {
				public static final IntParam Intensity = new IntParam();
			}

			public static class Strategy {
				public static final LongParam HeuristicFreq = new LongParam();
				public static final IntParam FPHeur = new IntParam();
			}

			public static class PolishAfter {
				public static final LongParam Nodes = new LongParam();
			}
		}
	}

	public void setParam(IntParam param, int value) throws IloException {
	}

	public void setParam(LongParam param, long value) throws IloException {
	}
}
