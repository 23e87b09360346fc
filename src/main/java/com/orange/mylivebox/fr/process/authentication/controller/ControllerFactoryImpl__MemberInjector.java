package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ICommandFactory;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ControllerFactoryImpl__MemberInjector implements MemberInjector<ControllerFactoryImpl> {
  @Override
  public void inject(ControllerFactoryImpl target, Scope scope) {
    target.commandFactory = scope.getInstance(ICommandFactory.class);
    target.conditionFactory = scope.getInstance(ConditionFactory.class);
  }
}
