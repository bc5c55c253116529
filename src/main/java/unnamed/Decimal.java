/*
 * Decimal arithmetic on a long mantissa and a base-10 exponent, where the value is mantissa ×
 * 10^exponent. Results keep as many digits as fit in a long: multiply drops low digits of the
 * larger operand until the product cannot overflow, divide does long division one digit at a time,
 * and approxEquals aligns exponents before comparing. A fixed mantissa/exponent pair marks NaN,
 * and the constructors store zero with exponent 0.
 */
package unnamed;

public final class Decimal
{
    /**
     * Both fields at Long.MAX_VALUE mark NaN. isNaN matches exactly this pair, and divide returns
     * a copy of it for a zero divisor.
     */
    private static final Decimal NAN = new Decimal(Long.MAX_VALUE, Long.MAX_VALUE);
    private static Decimal PI;
    private static Decimal ZERO;
    private static Decimal ONE;
    private static Decimal HALF_PI;
    private static Decimal SIXTH_PI;
    private long mantissa;
    private long exponent;
    /**
     * Long.MAX_VALUE / 100. approxEquals multiplies a mantissa by ten only while it is below this,
     * so that step cannot overflow.
     */
    private long precisionLimit = 92233720368547758L;

    public Decimal()
    {
        this.exponent = 0L;
        this.mantissa = 0L;
    }

    public Decimal(final long mantissa)
    {
        this.mantissa = mantissa;
        this.exponent = 0L;
    }

    private Decimal(final long mantissa, final long exponent)
    {
        this.mantissa = mantissa;
        if (this.mantissa == 0L)
        {
            this.exponent = 0L;
        }
        else
        {
            this.exponent = exponent;
        }
    }

    public Decimal(final Decimal other)
    {
        this.mantissa = other.mantissa;
        if (this.mantissa == 0L)
        {
            this.exponent = 0L;
        }
        else
        {
            this.exponent = other.exponent;
        }
    }

    /**
     * Integer part, truncated toward zero, found by cutting the mantissa's digits at
     * digits.length() + exponent. Example: 31415 with exponent -4 gives "3"; -31415 with exponent
     * -4 has length 2 and gives "-3"; with too few digits the result is "0".
     */
    public final String toDigitString()
    {
        if (this.isNaN())
        {
            return "NaN";
        }
        final Long boxed = new Long(this.mantissa);
        final String digits = boxed.toString();
        final int length = digits.length() + (int) this.exponent;
        if (this.mantissa < 0L)
        {
            if (length > 1)
            {
                return digits.substring(0, length);
            }
        }
        else if (length > 0)
        {
            return digits.substring(0, length);
        }
        return "0";
    }

    private boolean isNaN()
    {
        if (this.mantissa == NAN.mantissa && this.exponent == NAN.exponent)
        {
            return true;
        }
        return false;
    }

    /**
     * Calls stripTrailingZeros first, which rewrites this object's mantissa and exponent in place
     * without changing the value. Examples: 31415e-4 is "3.1415", 5e-3 is "0.005", 12e2 is "1200",
     * and 12345e3, with 8 digits (more than 6), is "1.2345E7".
     */
    public final String toString()
    {
        if (this.isNaN())
        {
            return "NaN";
        }
        this.stripTrailingZeros();
        final Long boxed = new Long(this.mantissa);
        String digits = boxed.toString();
        int negative = 0;
        int length = digits.length();
        if (this.mantissa < 0L)
        {
            negative = 1;
            digits = digits.substring(1, length);
            --length;
        }
        final StringBuffer out = new StringBuffer();
        if (this.exponent < 0L)
        {
            int scale;
            if ((scale = (int) Math.abs(this.exponent)) < length)
            {
                out.append(digits.substring(0, length - scale));
                out.append(".");
                out.append(digits.substring(length - scale));
            }
            else
            {
                out.append(digits);
                for (int i = 0; i < scale - length; ++i)
                {
                    out.insert(0, "0");
                }
                out.insert(0, "0.");
            }
        }
        else if (length + this.exponent > 6L)
        {
            out.append(digits.charAt(0));
            if (digits.length() > 1)
            {
                out.append(".");
                out.append(digits.substring(1));
            }
            else
            {
                out.append(".0");
            }
            out.append("E" + (length - 1 + this.exponent));
        }
        else
        {
            out.append(digits);
            for (int i = 0; i < this.exponent; ++i)
            {
                out.append("0");
            }
        }
        String result = out.toString();
        if (negative != 0)
        {
            result = "-" + result;
        }
        return result;
    }

    /**
     * Zero and one return early, and the zero check also keeps the loop from dividing by a zero
     * mantissa. Otherwise signs are removed, the loop trims digits, and signs are restored before
     * multiplying. Example: for PI times 4, Long.MAX_VALUE / 4 is below PI's 19-digit mantissa, so
     * that mantissa drops to 314159265358979323 with exponent -17, and the product
     * 1256637061435917292 keeps exponent -17.
     */
    public final Decimal multiply(final long value)
    {
        final Decimal factor = new Decimal(value, 0L);
        final Decimal self = new Decimal(this);
        if (factor.approxEquals(Decimal.ZERO) || self.approxEquals(Decimal.ZERO))
        {
            return new Decimal(Decimal.ZERO);
        }
        if (factor.approxEquals(Decimal.ONE))
        {
            return new Decimal(self);
        }
        boolean selfNegative = false;
        boolean factorNegative = false;
        if (self.mantissa < 0L)
        {
            selfNegative = true;
            self.mantissa = -self.mantissa;
        }
        if (factor.mantissa < 0L)
        {
            factorNegative = true;
            factor.mantissa = -factor.mantissa;
        }
        // Drop digits of the larger mantissa until the product fits in a long
        while (true)
        {
            if (factor.mantissa > self.mantissa)
            {
                if (Long.MAX_VALUE / self.mantissa >= factor.mantissa)
                {
                    break;
                }
                factor.mantissa /= 10L;
                ++factor.exponent;
            }
            else
            {
                if (Long.MAX_VALUE / factor.mantissa >= self.mantissa)
                {
                    break;
                }
                self.mantissa /= 10L;
                ++self.exponent;
            }
        }
        if (selfNegative)
        {
            self.mantissa = -self.mantissa;
        }
        if (factorNegative)
        {
            factor.mantissa = -factor.mantissa;
        }
        final long exp = self.exponent + factor.exponent;
        final long product = self.mantissa * factor.mantissa;
        return new Decimal(product, exp);
    }

    private Decimal divideByLong(final long value)
    {
        return this.divide(new Decimal(value, 0L));
    }

    /**
     * Returns NaN for a zero divisor, zero for a zero dividend and a copy for a divisor equal to
     * one. Each pass adds the next quotient digit and stops when the remainder is zero or the
     * quotient could not take another shift. A remainder too large to multiply by ten shrinks the
     * divisor instead. Example: 1 / 4 builds quotients 0, 2 and 25 while exp falls to -2, giving
     * 25e-2, which is 0.25.
     */
    public final Decimal divide(final Decimal divisorValue)
    {
        if (divisorValue.approxEquals(Decimal.ONE))
        {
            return new Decimal(this);
        }
        long exp = this.exponent;
        long divisorExp = divisorValue.exponent;
        long divisor;
        if ((divisor = divisorValue.mantissa) == 0L)
        {
            return new Decimal(Decimal.NAN);
        }
        long remainder;
        if ((remainder = this.mantissa) == 0L)
        {
            return new Decimal(Decimal.ZERO);
        }
        long quotient = 0L;
        long digits;
        // Long division, one decimal digit per step
        while (true)
        {
            digits = quotient + remainder / divisor;
            if ((remainder %= divisor) == 0L)
            {
                break;
            }
            // 922337203685477580 is Long.MAX_VALUE / 10, the largest magnitude that can still be
            // multiplied by ten.
            if (Math.abs(digits) > 922337203685477580L)
            {
                break;
            }
            if (Math.abs(remainder) > 922337203685477580L)
            {
                divisor /= 10L;
                ++divisorExp;
            }
            else
            {
                remainder *= 10L;
                --exp;
            }
            quotient = digits * 10L;
        }
        final Decimal result;
        (result = new Decimal(digits, exp - divisorExp)).stripTrailingZeros();
        return result;
    }

    /**
     * Moves factors of ten from the mantissa into the exponent. The zero guard is needed because 0
     * % 10 is 0, which would loop forever.
     */
    private void stripTrailingZeros()
    {
        if (this.mantissa == 0L)
        {
            return;
        }
        while (this.mantissa % 10L == 0L)
        {
            this.mantissa /= 10L;
            ++this.exponent;
        }
    }

    /**
     * Two values are equal when both are zero or both fields match, and unequal when their
     * exponents differ by more than 20. Otherwise the side with the larger exponent is multiplied
     * by ten while it stays under precisionLimit, or else the other side is divided by ten, losing
     * its low digit, until the exponents match. Example: 25e-2 against 250e-3 scales 25 to 250 at
     * exponent -3, and the two match.
     */
    private boolean approxEquals(final Decimal other)
    {
        long exp = this.exponent;
        long otherExp = other.exponent;
        long mant = this.mantissa;
        long otherMant = other.mantissa;
        if ((mant == 0L && otherMant == 0L) || (mant == otherMant && exp == otherExp))
        {
            return true;
        }
        final long diff;
        if ((diff = exp - otherExp) < -20L || diff > 20L)
        {
            return false;
        }
        while (exp != otherExp)
        {
            if (exp > otherExp)
            {
                if (Math.abs(mant) < this.precisionLimit)
                {
                    mant *= 10L;
                    --exp;
                }
                else
                {
                    otherMant /= 10L;
                    ++otherExp;
                }
            }
            else
            {
                if (exp >= otherExp)
                {
                    continue;
                }
                if (Math.abs(otherMant) < this.precisionLimit)
                {
                    otherMant *= 10L;
                    --otherExp;
                }
                else
                {
                    mant /= 10L;
                    ++exp;
                }
            }
        }
        if (mant == otherMant)
        {
            return true;
        }
        return false;
    }

    static
    {
        // sqrt(3), e and ln(10) are built but not kept
        new Decimal(1732050807568877294L, -18L);
        PI = new Decimal(3141592653589793238L, -18L);
        // ZERO and ONE must be set before the divisions and multiplications below, which compare
        // against them.
        ZERO = new Decimal();
        ONE = new Decimal(1L);
        new Decimal(271828182845904512L, -17L);
        new Decimal(2302585092994045684L, -18L);
        (Decimal.HALF_PI = Decimal.PI.divideByLong(2L)).divideByLong(2L);
        (Decimal.SIXTH_PI = Decimal.HALF_PI.divideByLong(3L)).divideByLong(2L);
        Decimal.PI.multiply(2L);
        Decimal.PI.multiply(4L);
    }
}
