package com.orange.orangeconnect.lib.authentication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.utilities.PuidManager;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Cette classe s'occupe des données d'authentitification persistante. Elle permet
 * notamment de lire ces données afin des les transmettre aux classes traitant du processus
 * d'authentification.
 */
public final class AuthenticationManager {

    static final String TAG = AuthenticationManager.class.getSimpleName();

    private static final String FIELDS_SEPARATOR = "_";
    private static final String OS_ID = "Android";

    // Internal constants

    // Priority order of authentication types
    private static final Authentication.Type[] TYPES_ORDERED = {Authentication.Type.OM, Authentication.Type.OI, Authentication.Type.PASS};

    private static AuthenticationManager sInstance = null;
    private Context mContext;

    // Hotspot account fields
    private String mAppId;
    private String mDeviceType;
    private String mAppVersion;
    private String mLocalizedAppId;

    private String mOiSetupUrl;
    private String mOmSetupUrl;

    private Authentication.Type mAuthenticationType;

    private boolean mBusy;

    // Constructor
    private AuthenticationManager() {
        mAppId = "APP_ID_PLACEHOLDER";
        mLocalizedAppId = "LOCALIZED_APP_ID_PLACEHOLDER";
        mAppVersion = "4.0";
        mOiSetupUrl = "kit.provider.example/auth_user/bin/auth_user.cgi";
        mOmSetupUrl = "http://ea.provider.example/";
        mAuthenticationType = Authentication.Type.UNKNOWN;
        mBusy = false;
    }

    // Singleton
    public static AuthenticationManager getInstance() {
        if (sInstance == null) {
            OLog.v(TAG, "Create Instance");
            sInstance = new AuthenticationManager();
        }
        return sInstance;
    }

    /**
     * Initialiser le manager.
     *
     * @param appContext le contexte de l'application
     * @param appId le code du client
     * @param osId le code de la plateforme (Android)
     * @param appVersion le code du couple client-version
     */
    public void init(Context appContext, String appId, String osId, String appVersion) {
        // Only the application context is kept, so this process-wide singleton does not hold on to
        // an activity passed as appContext.
        mContext = appContext.getApplicationContext();
        mAppId = appId;
        // osId is stored as the localized app id, and a null osId keeps the previous value.
        // setDeviceType below reads this value, so it must be set first.
        setLocalizedAppId(osId);
        mAppVersion = appVersion;

        // Built only here, from the values just set. Later calls to setAppVersion or
        // setLocalizedAppId do not refresh mDeviceType, which stays null until init runs.
        setDeviceType();

        // Enregistrer un identifiant utilisateur
        PuidManager.getPuid(appContext);

        // Must come after mContext is set, since the stored setup states are read through it.
        selectAutenthicationType();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Retourner l'état de l'authentification du moyen de connexion par défaut. La priorité est
     * appliquée dans l'ordre suivant: mobile (OM), fixe (OI) puis Pass (PASS).
     *
     * @return l'état de l'authentification du moyen par défaut.
     */
    public Authentication.SetupState getHotspotCredentialsAvailability() {
        // FIXME Ameliorer la logique

        boolean firstTest = true;
        // Types are walked in OM, OI, PASS order and DENIED types are skipped. The first NOT_DONE
        // gives NOT_DONE only if it is OM, otherwise IN_PROGRESS. Any other state is returned as
        // is. Example: OM DENIED and OI NOT_DONE give IN_PROGRESS, while all three DENIED give
        // DENIED.
        Authentication.SetupState state = Authentication.SetupState.NOT_DONE;

        for (Authentication.Type type : TYPES_ORDERED) {
            state = getHotspotCredentialsAvailability(type);

            switch (state) {
                case NOT_DONE:
                    return (firstTest ? Authentication.SetupState.NOT_DONE : Authentication.SetupState.IN_PROGRESS);

                case DENIED:
                    firstTest = false;
                    break;

                default:
                    return state;
            }
        }

        return Authentication.SetupState.DENIED;
    }

    /**
     * Lire l'état de l'authentification du moyen de connexion spécifié.
     *
     * @param type le moyen de connexion
     * @return l'état de l'authentification du moyen de connexion spécifié
     */
    public Authentication.SetupState getHotspotCredentialsAvailability(Authentication.Type type) {
        Authentication.SetupState state =  Authentication.getSetupState(mContext, type);

        // A missing stored state is reported as NOT_DONE.
        return (state == null? Authentication.SetupState.NOT_DONE: state);
    }

    /**
     * Vérifier si au moins un moyen de connexion est configuré.
     *
     * @return Retourner "true" si au moins un moyen de connexion est configuré, ou si le
     *          dernier moyen testé est refusé, sinon "false".
     */
    public boolean isSetup() {
        // True as soon as one type is GRANTED or TO_BE_CONFIRMED. Otherwise only the last type,
        // PASS, decides: OM NOT_DONE, OI NOT_DONE and PASS DENIED give true.
        Authentication.SetupState state = Authentication.SetupState.NOT_DONE;

        for (Authentication.Type type : TYPES_ORDERED) {
            state = Authentication.getSetupState(mContext, type);

            OLog.v(TAG, "isSetup() type=" + type + ",state=" + state);

            if (state == Authentication.SetupState.GRANTED || state == Authentication.SetupState.TO_BE_CONFIRMED) {
                return true;
            }
        }

        return state == Authentication.SetupState.DENIED;
    }

    /**
     * Retourner le moyen de connexion actuellement sélectionné.
     *
     * @return Le moyen de connexion sélectionné
     */
    public Authentication.Type getSelectedAuthenticationType() {
        return mAuthenticationType;
    }

    /**
     * Sélectionner le moyen de connexion à utiliser pour l'authentification à partir des
     * données mémorisées dans le gestionnaire. La priorité est appliquée dans l'ordre suivant:
     * mobile (OM), fixe (OI) puis Pass (PASS).
     */
    public void selectAutenthicationType() {
        Authentication.Type selectedType = Authentication.Type.UNKNOWN;

        // The walk stops at the first type that is neither usable nor DENIED. So an OM in NOT_DONE
        // or IN_PROGRESS hides a GRANTED OI, and the result is then UNKNOWN.
        for (Authentication.Type type : TYPES_ORDERED) {
            Authentication.SetupState state =  Authentication.getSetupState(mContext, type);

            if ((state == Authentication.SetupState.GRANTED) || (state == Authentication.SetupState.TO_BE_CONFIRMED)) {
                selectedType = type;
                break;
            }
            else if (state != Authentication.SetupState.DENIED) {
                break;
            }
        }

        OLog.d(TAG, "selectAutenthicationType() - Selected type: " + selectedType);
        mAuthenticationType = selectedType;
    }

    /**
     * Forcer la sélection du moyen de connexion à utiliser pour l'authentification.
     * <p>
     *     Si le moyen de connexion spécifié est le moyen actuellement sélectionné alors la
     *     méthode est sans effet.
     * </p>
     *
     * @param type le type de connexion
     * @return Retourner "true" si le moyen de connexion a pu être changé, sinon "false" (si
     *          processus occupé).
     */
    public boolean forceAuthenticationType(Authentication.Type type) {
        // Default
        if (type == null) {
            // null is treated as UNKNOWN, for which getNewAuthenticationInstance returns null.
            type = Authentication.Type.UNKNOWN;
        }

        // Check
        if (type != mAuthenticationType) {
            // Choosing the type already selected succeeds even while busy; only a real change is
            // refused during a task.
            if (isBusy()) {
                return false;
            }
            else {
                mAuthenticationType = type;
            }
        }
        return true;
    }

    /**
     * Remplir l'objet d'authentification à partir des données mémorisées dans le gestionnaire.
     *
     * @return Une instance de classe héritant d'Authentification ou null dans le cas où aucun moyen
     *          de connexion n'est configuré (ou si pas encore initialisation du gestionnaire).
     */
    public Authentication getNewAuthenticationInstance() {
        // Before init, or when no type qualifies, this is UNKNOWN and null is returned.
        return getNewAuthenticationInstance(mAuthenticationType);
    }

    /**
     * Remplir l'objet d'authentification à partir des données mémorisées dans le gestionnaire.
     *
     * @param type le type de connexion
     * @return Une instance de classe héritant d'Authentication ou null dans le cas où le type "UNKNOWN"
     *          est spécifié comme type de connexion.
     */
    public Authentication getNewAuthenticationInstance(Authentication.Type type) {
        Authentication authentication = null;

        // Each call builds a fresh instance bound to the context given to init.
        switch (type) {
            case OM:
                authentication = new OmAuthentication(mContext);
                break;
            case OI:
                authentication = new OiAuthentication(mContext);
                break;
            case PASS:
                authentication = new PassAuthentication(mContext);
                break;
            default: {
                return null;
            }
        }

        return authentication;
    }

    /**
     * Interroger le gestionnaire sur son état.
     *
     * @return Retourner "true" si l'objet est utilisé pour l'accomplissement d'une certaine tâche
     */
    public boolean isBusy() {
        return mBusy;
    }

    /**
     * Set by the asynchronous tasks, such as LogoutTask, for as long as they run.
     * forceAuthenticationType and resetAllConfigurations refuse to act while it is set.
     */
    void setBusyFlag(boolean busy) {
        mBusy = busy;
    }

    /**
     * Supprimer les identifiants de connexion qui ont été sauvegardées localement (pour un contexte
     * donné).
     *
     * @return la réussite de l'opération
     */
    public boolean resetAllConfigurations() {
        // Check occupied
        OLog.v(TAG, "WifiOrangeManager.resetAllConfigurations()");
        if (isBusy()) {
            return false;
        }

        for (Authentication.Type type : TYPES_ORDERED) {
            // The result of each reset is ignored; true is returned once all three types were
            // processed.
            Authentication.resetConfiguration(mContext, type);
        }
        return true;
    }

    public String getOiSetupUrl() {
        return mOiSetupUrl;
    }

    public void setOiSetupUrl(String url) {
        mOiSetupUrl = url;
    }

    public String getOmSetupUrl() {
        return mOmSetupUrl;
    }

    public void setOmSetupUrl(String url) {
        mOmSetupUrl = url;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setLocalizedAppId(String localizedAppId) {
        // null is ignored and the previous value is kept.
        if (localizedAppId != null) {
            mLocalizedAppId = localizedAppId;
        }
    }

    public String getLocalizedAppId() {
        return mLocalizedAppId;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * Builds six "_"-separated fields: localized id, OS id, app version, manufacturer, model and
     * OS release. "_" and spaces are stripped from every field but the first, and an empty field
     * becomes "ND". Example: version "4.0", manufacturer "Acme Corp", model "X_1 Plus" and release
     * "6.0" give "<localized id>_Android_4.0_AcmeCorp_X1Plus_6.0".
     */
    private void setDeviceType() {
        StringBuilder deviceTypeSb = new StringBuilder();
        deviceTypeSb.append(getLocalizedAppId());
        deviceTypeSb.append(FIELDS_SEPARATOR);

        if (!TextUtils.isEmpty(OS_ID)) {
            deviceTypeSb.append(OS_ID.replaceAll(FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            deviceTypeSb.append("ND");
        }
        deviceTypeSb.append(FIELDS_SEPARATOR);

        if(!TextUtils.isEmpty(mAppVersion)) {
            deviceTypeSb.append(mAppVersion.replaceAll(FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            deviceTypeSb.append("ND");
        }
        deviceTypeSb.append(FIELDS_SEPARATOR);

        if(!TextUtils.isEmpty(Build.MANUFACTURER)) {
            deviceTypeSb.append(Build.MANUFACTURER.replaceAll(FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            deviceTypeSb.append("ND");
        }
        deviceTypeSb.append(FIELDS_SEPARATOR);

        if(!TextUtils.isEmpty(Build.MODEL)) {
            deviceTypeSb.append(Build.MODEL.replaceAll(FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            deviceTypeSb.append("ND");
        }
        deviceTypeSb.append(FIELDS_SEPARATOR);

        if(!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            deviceTypeSb.append(Build.VERSION.RELEASE.replaceAll(FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            deviceTypeSb.append("ND");
        }

        // Positionner la variable mDeviceType
        mDeviceType = deviceTypeSb.toString();
    }
}
