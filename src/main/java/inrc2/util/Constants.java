/*
 * Holds one shared double constant, 0.0001, read as Constants.EPS.
 */
package inrc2.util;

public class Constants {
	public static final double EPS = 0.0001;
}
