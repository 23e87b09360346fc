package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This class implements the Decorator pattern for a command.
 * <p>
 * By default, it delegates the handling of each method to the decorated ICommand that it handles.
 * Sub-classe might want to refine that one by overriding the appropriate method(s).
 * </p>
 * 
 * @see ICommand
 */
public class CommandDecorator implements ICommand
{
	
	/**
	 * The decorated command.
	 */
	private final ICommand decoratedCommand;
	
	/**
	 * Constructor.
	 * 
	 * @param pICommand The command to decorate. 
	 */
	public CommandDecorator(final ICommand pICommand)
	{
		decoratedCommand = pICommand;
	}

	/**
	 * @see ICommand#run()
	 */
	@Override
	public void run() throws CommandException
	{
		// A subclass overriding run() must call super.run() for the decorated command to execute.
		this.decoratedCommand.run();
	}

	/**
	 * Returns the decorated ICommand.
	 * This methods is only available for any sub-classes to access the delegate.
	 * 
	 * @return The decorated ICommand.
	 */
	protected ICommand getDecoratedCommand()
	{
		return this.decoratedCommand;
	}

	/* (non-Javadoc)
	 * @see ICommand#add(ICommand).
	 */
	@Override
	public void add(final ICommand pCommand)
	{	
		// add() is forwarded too. On a decorated CommandComposite it grows the inner list, while
		// on a decorated AbstractSimpleCommand the command is dropped.
		this.decoratedCommand.add(pCommand);
	}
}
