package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * A NullCommand is an interface implementation for ICommand that really is a black hole for every command.
 * It never executes anything.
 * In order to ensure its immutability, it is marked as final.
 * <p>
 * The cost of this interface is so low that it is totally insignificant and doesn't need further attention.
 * </p>
 * <p>
 * This class is package-private as it must never been instantiate by another, anywhere else.
 * CommandUtils class provides a single way of instantiating NullCommand.
 * </p>
 * @see CommandUtils#getNullCommand()
 */
final class NullCommand extends AbstractSimpleCommand
{

	/**
	 * Constructor.
	 */
	NullCommand()
	{
		// intentionally do nothing
	}
	
	/* (non-Javadoc)
	 * @see ICommand#run().
	 */
	@Override
	public void run()
	{
		// intentionally do nothing
	}

}
