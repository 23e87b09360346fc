/*
 * Builds startup commands on request: each call resolves the requested command class from the
 * Toothpick scope tied to the held Context, wraps it in a DurationCommandDecorator and injects the
 * wrapper from that same scope, so callers get the wrapper rather than the bare command.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import android.content.Context;

import com.orange.mylivebox.fr.process.authentication.command.base.ICommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.DurationCommandDecorator;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Scope;
import toothpick.Toothpick;

@Singleton
public class CommandFactoryImpl implements ICommandFactory {

    private final Context context;

    @Inject
    public CommandFactoryImpl(Context context) {
        this.context = context;
    }

	@Override
	public final ICommand getCommand(Class<? extends ICommand> clazz) {
		Scope scope = Toothpick.openScopes(context);
		// getInstance already runs the command's own member injection, so the inner command is
		// ready before it is wrapped.
		ICommand innerCommand = scope.getInstance(clazz);
		ICommand command = new DurationCommandDecorator(innerCommand);
		Toothpick.inject(command, scope);
		return command;
	}

}
