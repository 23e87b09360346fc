/*
 * Toothpick member injector that fills the tracking manager field of a ServiceStatusWidgetPolaris
 * from the scope it is given.
 */
package com.orange.mylivebox.fr.gui.widgets;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "unused",
  "PMD.FinalFieldCouldBeStatic"
})
public final class ServiceStatusWidgetPolaris__MemberInjector implements MemberInjector<ServiceStatusWidgetPolaris> {
  @Override
  @SuppressWarnings({
    "PMD.NPathComplexity",
    "PMD.AvoidDeeplyNestedIfStmts",
    "PMD.AvoidInstantiatingObjectsInLoops",
    "PMD.CollapsibleIfStatements",
    "PMD.UseStringBufferForStringAppends",
    "PMD.UseStringBufferLength",
    "PMD.UnnecessaryConstructor",
    "PMD.UselessParentheses"
  })
  public void inject(ServiceStatusWidgetPolaris target, Scope scope) {
    // Resolved by the interface type, so whichever ITrackingManager binding the scope holds is
    // assigned directly to the field.
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
