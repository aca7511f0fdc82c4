package math;

import app.helpers.AppHelpers;
import app.helpers.AudioUrls;
import app.helpers.GapUtils;

import java.math.RoundingMode;

public abstract class DoubleMath
{
	public static final int ZERO;

	static
	{
		ZERO = 0;
		Math.log(2.0);
	}

	/** Returns true if {@code x} represents a mathematical integer. */
	public static boolean isMathematicalInteger(double x)
	{
		// Example: 2.5 is 1.01b×2^1, so the significand has 50 trailing zeros. 52−50=2 fraction
		// bits exceed exponent 1, so 2.5 is not an integer.
		return AppHelpers.isFinite(x) && (x == 0.0 || 52 - Long.numberOfTrailingZeros(AppHelpers.getSignificand(x)) <= Math.getExponent(x));
	}

	/**
	 * Returns {@code true} if {@code x} is a power of two.
	 */
	public static boolean isPowerOfTwo(double x)
	{
		if (x > 0.0 && AppHelpers.isFinite(x))
		{
			long significand = AppHelpers.getSignificand(x);
			return (significand & (significand - 1)) == 0;
		}
		return false;
	}

	/**
	 * Returns the base-2 logarithm of {@code x}, rounded up.
	 */
	@SuppressWarnings("fallthrough")
	public static int log2Ceiling(double x)
	{
		RoundingMode mode = RoundingMode.CEILING;
		// Zero, a negative number, NaN or infinity fails this check.
		GapUtils.checkArgument("x must be positive and finite", x > 0.0 && AppHelpers.isFinite(x));
		int exponent = Math.getExponent(x);
		// Subnormals report exponent -1023, which is below -1022.
		if (Math.getExponent(x) < -1022)
		{
			// x is subnormal. Normalize it.
			return log2Ceiling(x * 0x1.0p52) - 52;
		}
		// x < 2^(exponent + 1)
		// log2(x) < (exponent + 1)
		// log2(x) <= (exponent + 1) - epsilon
		// floor(log2(x)) <= exponent
		// log2Floor(x) = exponent
		// By default, we round down.
		boolean increment = false;
		switch (mode)
		{
			case UNNECESSARY:
				AudioUrls.checkRoundingUnnecessary(isPowerOfTwo(x));
				// fall through
			case FLOOR:
				break;
			case CEILING:
				// Example: 5 has exponent 2 and is not a power of two, so the result is 3. For 8
				// the result stays 3.
				increment = !isPowerOfTwo(x);
				break;
			case DOWN:
				if (exponent < 0)
				{
					increment = !isPowerOfTwo(x);
				}
				break;
			case UP:
				if (exponent >= 0)
				{
					increment = !isPowerOfTwo(x);
				}
				break;
			case HALF_DOWN:
			case HALF_EVEN:
			case HALF_UP:
				// Scale the significand into [1, 2) and round up if its square exceeds 2.
				double scaled = Double.longBitsToDouble(Double.doubleToRawLongBits(x) & 0xfffffffffffffL | 0x3ff0000000000000L);
				increment = scaled * scaled > 2.0;
				break;
			default:
				throw new AssertionError();
		}
		return increment ? exponent + 1 : exponent;
	}
}
