/*
 * Wraps the holder's getRawValue. In mode 1 the value goes through decodeString and is cast to
 * String; in any other mode it is returned as the parent gives it.
 */
package app.crash;

import app.core.AbstractHolder;

public final class StringDecoder extends AbstractHolder
{
	public final int mode;

	public StringDecoder(boolean encrypt, int mode)
	{
		super(encrypt);

		this.mode = mode;
	}

	@Override
	public Object getRawValue(String in)
	{
		switch(this.mode)
		{
		case 1:
			return this.decodeString(in);

		default:
			return super.getRawValue(in);
		}
	}

	public String decodeString(String in)
	{
		return (String)super.getRawValue(in);
	}
}
