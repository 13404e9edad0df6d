package unnamed;

import java.text.NumberFormat;

public class TextFormat
{
	//----------------------------------------------------------------------------//

	public static String concat(Object a, Object b)
    {
    	// A null argument throws NullPointerException at toString().
    	StringBuffer s = new StringBuffer();
    	
    	s.append(a.toString());
    	s.append(b.toString());
    	
    	return s.toString();
    }

	//----------------------------------------------------------------------------//

	public static String concat(Object a, Object b, Object c)
    {
    	StringBuffer s = new StringBuffer();
    	
    	s.append(a.toString());
    	s.append(b.toString());
    	s.append(c.toString());
    	
    	return s.toString();
    }
	//----------------------------------------------------------------------------//
	public static String padLeft(String input, int length) {
		StringBuffer result = new StringBuffer();
		// This is negative when input is already longer than length; the loop then adds nothing
		// and input comes back whole, never cut. padLeft("42", 5) gives "   42".
		int padLength = length - input.length();

		for(int ii = 0; ii < padLength; ii++)
			result.append(" ");

		return result.toString() + input;
	}
	//----------------------------------------------------------------------------//
	public static String padRight(String input, int length) {
		StringBuffer result = new StringBuffer();
		int padLength = length - input.length();

		for(int ii = 0; ii < padLength; ii++)
			result.append(" ");

		return input + result.toString();
	}
	//----------------------------------------------------------------------------//
	public static String formatNumber(double value, int size, int decimals) {
		// Uses the default-locale format with grouping, with exactly decimals fraction digits.
		// formatNumber(1234.5, 10, 2) gives "  1,234.50" in a US locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimals);
		nf.setMinimumFractionDigits(decimals);
		return padLeft(nf.format(value), size);
	}
	//----------------------------------------------------------------------------//
	public static String formatFixed(double value, int decimals) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimals);
		nf.setMinimumFractionDigits(decimals);
		return nf.format(value);
	}
	//----------------------------------------------------------------------------//
	public static String padInteger(int value, int size) {
		// padInteger(-7, 4) gives "  -7".
		return padLeft((new Integer(value)).toString(), size);
	}
}
