package com.orange.mylivebox.fr.process.authentication.command.base;

/**
 * This exception must be used to delegate errors that occur in a command.
 *
 */
public class CommandException extends Exception
{
    /**
	 * <p>
	 * Default constructor.
	 * </p>.
	 */
    public CommandException()
    {
	
    }
    
	/**
	 * <p>
	 * Constructor.
	 * </p>.
	 * 
	 * @param message the error exception message.
	 */
    public CommandException(String message) {
        super(message);
    }
    
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across builds. Change it only
	 * when the class's serialized shape changes.
	 */
	private static final long serialVersionUID = 7845381492736538416L;
	
	/**
	 * <p>
	 * Constructor.
	 * </p>.
	 * 
	 * @param pThrowable causing the exception.
	 */
    public CommandException(final Throwable pThrowable) {
        // Wraps the cause so the underlying failure stays available through getCause().
        super(pThrowable);
    }

 	/**
	 * <p>
	 * Constructor.
	 * </p>.
	 * 
	 * @param pMessage the error exception message.
	 * @param pThrowable causing the exception.
	 */
    public CommandException(final String pMessage, final Throwable pThrowable)
    {
    	super(pMessage, pThrowable);
    }

}
