/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package inrc2.algorithm.genetic;

public class Population {
}
