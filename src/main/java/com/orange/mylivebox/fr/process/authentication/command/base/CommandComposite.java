package com.orange.mylivebox.fr.process.authentication.command.base;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the Composite pattern for a command.
 * 
 */
public class CommandComposite implements ICommand
{

	/**
	 * The commands composite.
	 */
	private final List<ICommand> commands = new ArrayList<ICommand>();

	/* (non-Javadoc)
	 * @see ICommand#run().
	 */
	@Override
	public void run() throws CommandException
	{
		// Sub-commands run in insertion order. The first CommandException ends the loop, so later
		// commands do not run.
		for (final ICommand parCommand : this.commands)
		{
		    parCommand.run();
		}
	}

	/* (non-Javadoc)
	 * @see ICommand#add(ICommand).
	 */
	@Override
	public void add(final ICommand pCommand)
	{	
		this.commands.add(pCommand);
	}
	

	/**
	 * Returns this instance's sub-commands collection.
	 * 
	 * @return Returns this instance's sub-commands collection.
	 */
	protected List<ICommand> getCommands()
	{
		// Returns the live list, so a subclass changing it alters what run() executes.
		return this.commands;
	}

}
