/*
 * Contract for obtaining a ready-to-run command by naming its class.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import com.orange.mylivebox.fr.process.authentication.command.base.ICommand;

public interface ICommandFactory {

	public ICommand getCommand(Class<? extends ICommand> clazz);
}
