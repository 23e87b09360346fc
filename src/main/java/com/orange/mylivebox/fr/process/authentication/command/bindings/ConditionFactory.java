/*
 * Lets callers obtain a condition object by naming its class, without knowing how it is built.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;

public interface ConditionFactory {

	public ICondition getCondition(Class<? extends ICondition> clazz);
}
