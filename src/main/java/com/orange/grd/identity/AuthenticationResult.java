package com.orange.grd.identity;

import com.orange.grd.identity.impl.Identity;

/**
 * Classe Authentication Result de l'identité Plicit
 */
public class AuthenticationResult {
	
	/**
	 * Identité Plicit résultatn à l'authentification
	 */
	private final Identity.AuthPlicit mPlicit;
	
	/**
	 * Résultat de l'authentification sans précision de la cause
	 */
	private final AuthGlobalResult mGlobRes;
	
	/**
	 * Résultat de l'authentificationn précisant la cause éventuelle de l'échec.
	 */
	private final AuthFailureReason mFailureReason;
	
	/**
	 * Constructeur
	 * @param globRes le résultat de l'authentification (OK/KO sans autre précision)
	 * @param plicit l'identité Plicit résultante
	 */
	public AuthenticationResult(AuthGlobalResult globRes, Identity.AuthPlicit plicit) {
		// Always records AuthFailureReason.OK, even when globRes is KO. Use the three-argument
		// form to give a failure cause.
		mGlobRes = globRes;
		mPlicit = plicit;
		mFailureReason = AuthFailureReason.OK;
	}
	
	/**
	 * Constructeur
	 * @param globRes le résultat de l'authentification (OK/KO sans autre précision)
	 * @param plicit l'identité Plicit résultante
	 * @param failure la cause de l'échec de l'authentification
	 */
	public AuthenticationResult(AuthGlobalResult globRes, Identity.AuthPlicit plicit, AuthFailureReason failure) {
		// Nothing ties globRes to failure, so callers keep them consistent, for example KO with a
		// KO_* reason.
		mGlobRes = globRes;
		mPlicit = plicit;
		mFailureReason = failure;
	}
	
	/** accesseur en lecture */
	public final Identity.AuthPlicit getPlicit() {
		return mPlicit;
	}
	
	/** accesseur en lecture */
	public final AuthGlobalResult getGlobRes() {
		return mGlobRes;
	}
	
	/** accesseur en lecture */
	public final AuthFailureReason getFailureReason() {
		return mFailureReason;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		// Dereferences both mPlicit and mFailureReason, so both must be non-null when this is
		// called.
		return mPlicit.toString() + ": " + mFailureReason.toString();
	}

}
