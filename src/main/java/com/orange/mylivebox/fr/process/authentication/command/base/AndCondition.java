package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class represents a condition based on two sub-conditions which must be satisfied : this condition depends on the
 * result of this two subconditions (Logical AND).
 * 
 */
public class AndCondition implements ICondition
{
	private final ICondition leftCondition;
	private final ICondition rightCondition;
	
	/**
	 * Constructor.
	 * 
	 * @param pLeftCondition The first condition to test.
	 * @param pRightCondition The second condition to test.
	 */
	public AndCondition(final ICondition pLeftCondition, final ICondition pRightCondition)
	{
		leftCondition = pLeftCondition;
		rightCondition = pRightCondition;
	}

	/* (non-Javadoc)
	 * @see ICondition#evaluate().
	 */
	public boolean evaluate()
	{
		// Short-circuits: when the left condition is false the right one is never evaluated, so
		// side effects in the right condition may not run.
		return (leftCondition.evaluate() && rightCondition.evaluate());
	}

}
