package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class is a proxy pattern implementation for ICondition.
 * It representes a condition that only returns false.
 * 
 */
final class FalseCondition implements ICondition
{
	/* (non-Javadoc)
	 * @see ICondition#evaluate().
	 */
	public boolean evaluate()
	{
		// Inside a ConditionalCommandDecorator this keeps the wrapped command from ever running.
		return false;
	}
}
