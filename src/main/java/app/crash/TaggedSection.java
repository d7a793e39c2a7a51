/*
 * A Section subtype that only passes its constructor arguments on.
 */
package app.crash;

public final class TaggedSection extends Section
{
	public TaggedSection(String title, boolean enabled, Object payload)
	{
		super(title, enabled, payload);
	}
}
