package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class mark any implementation of this class as non-composite.
 * 
 * @see ICommand
 */
public abstract class AbstractSimpleCommand implements ICommand
{
	/* (non-Javadoc)
	 * @see ICommand#add(ICommand).
	 */
	public final void add(ICommand pCommand)
	{
		// nothing to do
	}

}
