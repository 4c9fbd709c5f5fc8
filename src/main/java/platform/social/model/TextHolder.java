/*
 * Wraps one public, mutable text string that is set at construction.
 */
package platform.social.model;

public class TextHolder {
	public String text;
	public TextHolder(String text)
	{
		this.text = text;
	}
}
