// Stand-in for the Gurobi exception gurobi.GRBException: the Gurobi stand-in (gurobi.GRBModel) declares it and never throws it.
package gurobi;

/**
 * Gurobi's has error codes; this has none.
 */
public class GRBException extends Exception {
}
