// Stand-in for the CPLEX exception ilog.concert.IloException: the CPLEX stand-in (ilog.cplex.IloCplex) declares it and never throws it.
package ilog.concert;

/**
 * CPLEX's takes a message; this cannot.
 */
public class IloException extends Exception {
}
