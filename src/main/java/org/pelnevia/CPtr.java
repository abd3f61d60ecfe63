/*
 * An instance's identity is its 64-bit peer value: equals and hashCode use only that value.
 */
package org.pelnevia;

public class CPtr
{
    @Override
    public boolean equals(Object obj)
    {
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		if (CPtr.class != obj.getClass())
		{
			return false;
		}
		return peer == ((CPtr)obj).peer;
    }

    @Override
    public int hashCode()
    {
		// Folds the high and low halves together, so 0x100000001 hashes to 0.
		return (int) (peer ^ (peer >>> 32));
    }
	
	protected long getPeer()
	{
		return peer;
	}
	
    CPtr() {

    }
	
	private long peer;
};
