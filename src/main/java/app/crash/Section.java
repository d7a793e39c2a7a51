/*
 * Holds a titled payload together with a flag saying whether it is enabled.
 */
package app.crash;

public class Section
{
	public final String title;
	public final Object payload;
	public final boolean enabled;

	public Section(String title, boolean enabled, Object payload)
	{
		this.title = title;
		this.payload = payload;
		this.enabled = enabled;
	}
}
