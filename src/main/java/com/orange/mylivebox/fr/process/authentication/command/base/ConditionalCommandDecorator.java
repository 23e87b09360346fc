package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class represents a command which runs if and only if a condition
 * is true.
 * <p>
 * This class is a proxy pattern implementation of a CommandDecorator.
 * It delegates the call to the decorated command if the condition is true, else it does nothing.
 * </p>
 * <p>
 * This class is package-private; CommandUtils class provides its instantiation.
 * </p>
 * @see ICommand
 * @see CommandUtils
 */
class ConditionalCommandDecorator extends CommandDecorator
{

	/**
	 * A condition which allows the decorated command to run if true.
	 */
	private final ICondition condition;
	
	/**
	 * Constructor.
	 * 
	 * @param pICondition A condition which allows the decorated command to run if true.
	 * @param pICommand The command to decorate. 
	 */
	public ConditionalCommandDecorator(final ICondition pICondition, final ICommand pICommand)
	{
		super(pICommand);
		this.condition = pICondition;
	}
	
	/* (non-Javadoc)
	 * @see CommandDecorator#run()
	 */
	@Override
	public void run() throws CommandException
	{
		// The condition is checked on every call, so one instance may run its command on one call
		// and skip it on the next. A skipped run returns normally, without an exception.
		if(this.condition.evaluate() == true)
		{
			super.run();
		}
	}
}
