package it.quamezo.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on a running value, done with BigDecimal so that sums of prices do not pick
 * up binary rounding errors. After setScale every later result (and the current value) is
 * rounded to that scale with that rounding mode; before it, results keep their full precision
 * and a division keeps 16 significant digits. Example: 3 multiply 12.5 gives 37.5; 122 divide
 * 1.22 at scale 2 gives 100.00.
 */
public class DoubleOperator {
	private BigDecimal value;
	private int scale = -1;
	private RoundingMode roundingMode = RoundingMode.HALF_UP;

	public DoubleOperator() {
		value = BigDecimal.ZERO;
	}

	public DoubleOperator(double d) {
		value = BigDecimal.valueOf(d);
	}

	public DoubleOperator(float f) {
		value = new BigDecimal(Float.toString(f));
	}

	public DoubleOperator(long l) {
		value = BigDecimal.valueOf(l);
	}

	/** Starting value written as text ("12.5" or "12,5"); blank is 0. */
	public DoubleOperator(String s) {
		value = s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim().replace(',', '.'));
	}

	/** Starting value and scale, rounding half up. */
	public DoubleOperator(double d, int newScale) {
		this(d);
		setScale(newScale, RoundingMode.HALF_UP);
	}

	public void setScale(int newScale, RoundingMode newRoundingMode) {
		scale = newScale;
		roundingMode = newRoundingMode;
		value = round(value);
	}

	/** Rounding given by the old BigDecimal.ROUND_* codes (1 down, 4 half up, 5 half down ...). */
	public void setScale(int newScale, int roundingCode) {
		setScale(newScale, RoundingMode.valueOf(roundingCode));
	}

	public void add(double d) { value = round(value.add(BigDecimal.valueOf(d))); }
	public void add(long l) { value = round(value.add(BigDecimal.valueOf(l))); }
	public void add(DoubleOperator o) { value = round(value.add(o.value)); }

	public void subtract(double d) { value = round(value.subtract(BigDecimal.valueOf(d))); }
	public void subtract(long l) { value = round(value.subtract(BigDecimal.valueOf(l))); }
	public void subtract(DoubleOperator o) { value = round(value.subtract(o.value)); }

	public void multiply(double d) { value = round(value.multiply(BigDecimal.valueOf(d))); }
	public void multiply(long l) { value = round(value.multiply(BigDecimal.valueOf(l))); }
	public void multiply(DoubleOperator o) { value = round(value.multiply(o.value)); }

	public void divide(double d) { divide(BigDecimal.valueOf(d)); }
	public void divide(float f) { divide(new BigDecimal(Float.toString(f))); }
	public void divide(long l) { divide(BigDecimal.valueOf(l)); }
	public void divide(DoubleOperator o) { divide(o.value); }

	private void divide(BigDecimal divisor) {
		value = scale >= 0 ? value.divide(divisor, scale, roundingMode) : value.divide(divisor, MathContext.DECIMAL64);
	}

	private BigDecimal round(BigDecimal v) {
		return scale >= 0 ? v.setScale(scale, roundingMode) : v;
	}

	public double getResult() {
		return value.doubleValue();
	}
}
