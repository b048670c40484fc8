/**
 * Callers holding the same instance see each other's writes to value.
 */
public class IntHolder 
{
	// Mutable integer wrapper.
	public int value;
	
	public IntHolder(int i)
	{
		value = i;
	}
}
