package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * An ICommand  is a common interface for any implementation of any command.
 * <p>
 * ICommand are executable. The resulting computation is only done by the run() method.
 * The current implementation of ICommand doesn't allow a return value to the caller : if need so, add a Visitor or
 * so.
 * 
 * @see CommandComposite
 */
public interface ICommand
{
	/**
	 * Run this ICommand.
	 * 
	 * @throws CommandException Error thrown if any error occured.
	 */
	abstract void run() throws CommandException;

	/**
	 * Add an ICommand to handle, like for Composite DP.
	 * <p>
	 * If the concrete ICommand is not a Composite pattern, methode do nothing and drop the given command.
	 * </p>
	 * @param pICommand
	 *        A command to handle.
	 * @see CommandComposite
	 */
	abstract void add(final ICommand pICommand);

}
