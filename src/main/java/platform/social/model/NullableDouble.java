/*
 * Holds a double that may be absent. The no-argument constructor marks it empty with value 0, and
 * for an empty value getBoxedValue returns null and toString returns "--". setValue never clears
 * the final empty flag.
 */
package platform.social.model;

import java.io.Serializable;

public class NullableDouble implements Serializable
{
	public final boolean empty;
	public double value;

	public NullableDouble() {
		empty = true;
		value = 0d;
	}

	public NullableDouble(double value) {
		this.empty = false;
		this.value = value;
	}

	public boolean isEmpty() {
		return empty;
	}

	public Double getBoxedValue() {
		return isEmpty() ? null : Double.valueOf(value);
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue(){
		return value;
	}

	@Override
	public String toString() {
		return empty ? "--" : ""+value;
	}
}
