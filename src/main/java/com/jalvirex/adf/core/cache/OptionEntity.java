/*
 * Label-value pair used in dictionary lists. Equality, hash code and toString all use only the
 * label, so two entries with the same label but different values are equal.
 */
package com.jalvirex.adf.core.cache;

public class OptionEntity {

	private String label = "";
	private String value = "";

	public OptionEntity(String label, String value) {
		this.setLabel(label);
		this.setValue(value);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Writes the label as a JSON key and the value as its string value; for example, label a and
	 * value 1 give {"a":"1"}.
	 */
	public String toJsonString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"");
		sb.append(this.label + "\":\"");
		sb.append(this.value + "\"}");
		return sb.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (!(other instanceof OptionEntity)) {
			return false;
		}

		OptionEntity entity = (OptionEntity) other;
		// A null label, which the setter accepts, makes equals and hashCode throw
		// NullPointerException.
		return label.equals(entity.label);
	}

	@Override
	public String toString() {
		return label;
	}
	
	@Override
	public int hashCode() {
		return label.hashCode();
	}
}
