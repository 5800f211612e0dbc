package inrc2.util;

public class Util {

	/**
	 * Compares two arrays element by element, with tolerance Constants.EPS
	 * @return 0 if they are equal, else the sign of the first difference (or of the lengths)
	 */
	public static int compareDoubleArrays(double[] a, double[] b) {
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			if (Math.abs(a[i] - b[i]) > Constants.EPS) {
				return a[i] < b[i] ? -1 : 1;
			}
		}
		return Integer.compare(a.length, b.length);
	}
}
