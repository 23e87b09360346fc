package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class represents a condition based on two sub-conditions : this condition depends on the
 * result of this two subconditions (Logical OR).
 * 
 */
public class OrCondition implements ICondition
{
	private final ICondition leftCondition;
	private final ICondition rightCondition;
	
	/**
	 * Constructor.
	 * 
	 * @param pLeftCondition The first condition to test.
	 * @param pRightCondition The second condition to test.
	 */
	public OrCondition(final ICondition pLeftCondition, final ICondition pRightCondition)
	{
		leftCondition = pLeftCondition;
		rightCondition = pRightCondition;
	}

	/* (non-Javadoc)
	 * @see ICondition#evaluate().
	 */
	public boolean evaluate()
	{
		// Short-circuits: when the left condition is true the right one is not evaluated, so its
		// side effects may not happen.
		return (leftCondition.evaluate() || rightCondition.evaluate());
	}

}
