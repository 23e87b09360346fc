/*
 * Resolves condition objects by class from the Toothpick scope tied to the held Context and
 * returns them as they are, with none of the wrapping or extra injection that the command factory
 * adds.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import android.content.Context;

import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Scope;
import toothpick.Toothpick;

@Singleton
public class ConditionFactoryImpl implements ConditionFactory {

    private final Context context;

    @Inject
    public ConditionFactoryImpl(Context context) {
        this.context = context;
    }

	@Override
	public ICondition getCondition(Class<? extends ICondition> clazz) {
		Scope scope = Toothpick.openScopes(context);
		return scope.getInstance(clazz);
	}

}
