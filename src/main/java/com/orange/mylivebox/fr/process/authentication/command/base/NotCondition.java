package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class represents a logical NOT applied to an existing condition.
 * For example (NOT true) is false, (NOT false) is true.
 * In order to ensure immutability, this class is marked as final and the sub-condition
 * provided as a construction parameter is final, too.
 *
 */
final class NotCondition implements ICondition
{
	private final ICondition condition;
	
	/**
	 * Constructor.
	 * 
	 * @param pCondition The condition to negate.
	 */
	public NotCondition(final ICondition pCondition)
	{
		condition = pCondition;
	}

	/* (non-Javadoc)
	 * @see ICondition#evaluate().
	 */
	public boolean evaluate()
	{
		// The wrapped condition is evaluated once per call. A null passed to the constructor only
		// fails here, on evaluate().
		return !condition.evaluate();
	}

}
