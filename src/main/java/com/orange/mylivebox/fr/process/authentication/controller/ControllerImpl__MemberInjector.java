package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ControllerImpl__MemberInjector implements MemberInjector<ControllerImpl> {
  @Override
  public void inject(ControllerImpl target, Scope scope) {
    target.mControllerFactory = scope.getInstance(IControllerFactory.class);
    target.mStartupController = scope.getInstance(IStartupController.class);
  }
}
