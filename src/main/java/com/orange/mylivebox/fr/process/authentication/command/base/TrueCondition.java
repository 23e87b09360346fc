package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class is a proxy pattern implementation for ICondition.
 * It representes a condition that only returns true.
 * 
 */
final class TrueCondition implements ICondition
{
	/* (non-Javadoc)
	 * @see ICondition#evaluate().
	 */
	@Override
	public boolean evaluate()
	{
		// Inside a ConditionalCommandDecorator the wrapped command runs on every call.
		return true;
	}
}
