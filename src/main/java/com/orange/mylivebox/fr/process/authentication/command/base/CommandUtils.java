package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * An utility class for Command.
 * For each command it provides a get Method to create an instance of it.
 * 
 */
public final class CommandUtils
{

	/**
	 * Prevent from instantiating as only static methods are used.
	 */
	private CommandUtils()
	{
	
	}

	/**
	 * Returns a null command, a command that does nothing.
	 * @return A NullCommand object.
	 */
	public static ICommand getNullCommand()
	{
		// Each call returns a new instance, even though NullCommand holds no state.
		return new NullCommand();
	}
	
	/**
	 * Returns a newly created instance of a ICommand that will be a CommandComposite.
	 * @return A newly created instance of an ICommand that is a CommandComposite. 
	 */
	public static ICommand getCommandComposite()
	{
		return new CommandComposite();
	}

	/**
	 * Returns a newly created instance of a ICommand that does its job only if the condition
	 * is verified.
	 * @param pCondition The condition to test.
	 * @param pDecoratedCommand The command to execute.
	 * @return A newly created instance of a conditional ICommand.
	 */
	public static ICommand getConditionalCommandDecorator(final ICondition pCondition, final ICommand pDecoratedCommand)
	{
		// The condition is read on every run(), not here. A condition whose state changes after
		// building is therefore evaluated with its state at run time.
		return new ConditionalCommandDecorator(pCondition, pDecoratedCommand);
	}

}
