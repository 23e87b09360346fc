/*
 * Fills the three injected fields of CrcContentDisplay by looking each type up in the given scope.
 * It assigns the fields directly, which works because they are package-private and this class sits
 * in the same package.
 */
package com.orange.grd.crccontentmanager.impl;

import android.app.Application;

import com.orange.grd.crccontentmanager.IFaqContentIndex;
import com.orange.grd.erablecenterlib.IErableCenter;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is a generated member injector class for com.orange.grd.crccontentmanager.impl.CrcContentDisplay.
public final class CrcContentDisplay__MemberInjector implements MemberInjector<CrcContentDisplay> {
    @Override // toothpick.MemberInjector
    public void inject(CrcContentDisplay crcContentDisplay, Scope scope) {
        crcContentDisplay.mApplication = scope.getInstance(Application.class);
        crcContentDisplay.mFaqContentIndex = scope.getInstance(IFaqContentIndex.class);
        crcContentDisplay.erableCenter = scope.getInstance(IErableCenter.class);
    }
}
