package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * <p>
 * A ICondition is a common appropriate way for any implementation of any conditions.
 * Conditions in this interface are only allowed conditions with only one evaluation of the condition.
 * Any other conditions must use a different type of condition.
 * </p>
 * 
 */
public interface ICondition
{
	/**
	 * <p>
	 * This method evaluates the condition and return either true or false depending on some underlying
	 * logic.
	 * </p>
	 * <p>
	 * The method accepts no arguments as all needed parameters must be set before (no lazy intialization allowed).
	 * The method accepts no arguments as if the condition only depends on its inner state, it might accept not
	 * to be evaluated at all if the condition is met.
	 * </p>
	 * 
	 * @return Returns whether the ICondition is verified or not.
	 */
	abstract boolean evaluate();
}
