package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * An utility class for any ICondition.
 * 
 */
public final class ConditionUtils
{
	/**
	 * Prevent from instantiating as only static methods are used.
	 */
	private ConditionUtils()
	{
		// intentionally do nothing
	}

	/**
	 * Builds and return a newly created instance of a TrueCondition.
	 * @return A newly created instance of a TrueCondition.
	 */
	public static ICondition getTrueCondition()
	{
		// True and False conditions hold no state, yet each call builds a new object. Compare the
		// results of evaluate(), never the references.
		return new TrueCondition();
	}

	/**
	 * Builds and return a newly created instance of a FalseCondition.
	 * @return A newly created instance of a FalseCondition.
	 */
	public static ICondition getFalseCondition()
	{
		return new FalseCondition();
	}

	/**
	 * Builds and return a newly created instance of a NotCondition.
	 * @param pCondition The condition to negate.
	 * @return A newly created instance of a NotCondition.
	 */
	public static ICondition getNotCondition(final ICondition pCondition)
	{
		return new NotCondition(pCondition);		
	}
	
	/**
	 * Returns a newly created instance of a AndCondition.
	 * @param pLeftCondition A condition to evaluate.
	 * @param pRightCondition Another condition to evaluate.
	 * @return A newly created instance of a AndCondition.
	 */
	public static ICondition getAndCondition(final ICondition pLeftCondition, final ICondition pRightCondition)
	{
		// Conditions nest into trees. For example, getAndCondition(a, getNotCondition(b)) is true
		// only when a is true and b is false.
		return new AndCondition(pLeftCondition, pRightCondition);
	}

	/**
	 * Returns a newly created instance of a OrCondition.
	 * @param pLeftCondition A condition to evaluate.
	 * @param pRightCondition Another condition to evaluate.
	 * @return A newly created instance of a OrCondition.
	 */
	public static ICondition getOrCondition(final ICondition pLeftCondition, final ICondition pRightCondition)
	{
		// The right condition is skipped whenever the left one is true, so the order of arguments
		// matters when evaluation has side effects.
		return new OrCondition(pLeftCondition, pRightCondition);
	}

}
