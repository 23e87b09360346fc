package com.orange.pushstats.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.tools.logger.Logger;

public class DiagBaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Class.toString() yields "class " followed by the full name, so the tag carries that prefix.
     */
    private final static String LOG_TAG = DiagBaseOpenHelper.class.toString();

    // -----------------
    // Variable static d'accès à la base de donnée
    // -----------------

    // Version de base de donnée
    private static final int DATABASE_VERSION = 8;

    // Nom de la base de donnée
    private static final String DIAG_BASE_NAME = "diagBase.db";

    // Nom de la table
    public static final String DIAG_PARAMS_TABLE_NAME = "Params";

    // Requête de création de la table
    private static final String REQUEST_BDD_CREATION = "CREATE TABLE " + DIAG_PARAMS_TABLE_NAME + "("
            + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "USER_AGENT TEXT," 
    		+ "DEVICE_IDENTIFIER TEXT,"
            + "CUSTOMER_ND TEXT," 
            + "TRACE_DATE TEXT," 
            + "EMAIL  TEXT,"
            + "SERVICE_CODE TEXT," 
            + "FAILURE_CODE TEXT," 
            + "TRACE_TYPE TEXT," 
            + "SCREEN_REFERENCE TEXT,"
            + "ID_SESSION TEXT,"
            + "MODEL_LB TEXT,"
            + "DECODER_MODEL TEXT,"
    		+ "TYPE_VOIP TEXT," 
            + "TYPE_TV TEXT,"
            + "TYPE_ACCESS TEXT,"
            + "DIAGNOSTIC_CODE TEXT,"
            + "FTI TEXT,"
            + "RESOLUTION_CODE TEXT,"
            + "RESOLUTION_MODE TEXT,"
            + "RESOLUTION_STATUS TEXT,"
            + "DIAGNOSTIC_ID TEXT,"
            + "TRANSACTION_ID TEXT,"
            + "CUSTOMER_LOCATION TEXT"
            + ");";

    // -----------------
    // Variable static de gestion des colonnes de la table
    // -----------------

    // Identification de la bases de donnée (sur base locale !)
    public static final String COLUMN_ID = "ID";
    /**
     * Each NUM_COLUMN_* is the column's position in REQUEST_BDD_CREATION, with ID at 0. These
     * indices hold only for cursors returning all columns in declared order. Reordering or
     * inserting a column means renumbering every following index and bumping DATABASE_VERSION.
     */
    public static final int NUM_COLUMN_ID = 0;

    // requete de recuperation du user agent

    public static final String COLUMN_USER_AGENT = "USER_AGENT";
    public static final int NUM_COLUMN_USER_AGENT = 1;

    // requete de recuperation de l'identifiant de l'utilisateur

    public static final String COLUMN_DEVICE_IDENTIFIER = "DEVICE_IDENTIFIER";
    public static final int NUM_COLUMN_DEVICE_IDENTIFIER = 2;

    // requete de recuperation du numero de telephone facturé

    public static final String COLUMN_CUSTOMER_ND = "CUSTOMER_ND";
    public static final int NUM_COLUMN_CUSTOMER_ND = 3;

    // Requete de recuperation de la date de la trace

    public static final String COLUMN_TRACE_DATE = "TRACE_DATE";
    public static final int NUM_COLUMN_TRACE_DATE = 4;


    // Requete de recuperation de l'email

    public static final String COLUMN_EMAIL = "EMAIL";
    public static final int NUM_COLUMN_EMAIL = 5;

    // Requete de recuperation du code service

    public static final String COLUMN_SERVICE_CODE = "SERVICE_CODE";
    public static final int NUM_COLUMN_SERVICE_CODE = 6;

    // Requete de recuperation du failure code

    public static final String COLUMN_FAILURE_CODE = "FAILURE_CODE";
    public static final int NUM_COLUMN_FAILURE_CODE = 7;

    // Requete de recuperation du type de trace

    public static final String COLUMN_TRACE_TYPE = "TRACE_TYPE";
    public static final int NUM_COLUMN_TRACE_TYPE = 8;

    // Requete de recuperation de l'écran en cour d'affichage

    public static final String COLUMN_SCREEN_REFERENCE = "SCREEN_REFERENCE";
    public static final int NUM_COLUMN_SCREEN_REFERENCE = 9;


    // Requete de recuperation de l'id de la session au moment de la tracabilité

    public static final String COLUMN_ID_SESSION = "ID_SESSION";
    public static final int NUM_COLUMN_ID_SESSION = 10;

    // Requete de recuperation du modèle de la LB

    public static final String COLUMN_MODEL_LB = "MODEL_LB";
    public static final int NUM_COLUMN_MODEL_LB = 11;

    // Requete de recuperation du modèle du Décodeur

    public static final String COLUMN_DECODER_MODEL = "DECODER_MODEL";
    public static final int NUM_COLUMN_DECODER_MODEL = 12;

    // Requete de recuperation du type de VOIP

    public static final String COLUMN_TYPE_VOIP = "TYPE_VOIP";
    public static final int NUM_COLUMN_TYPE_VOIP = 13;

    // Requete de recuperation du type de TV

    public static final String COLUMN_TYPE_TV = "TYPE_TV";
    public static final int NUM_COLUMN_TYPE_TV = 14;

    // Requete de recuperation du type d'accés (ADSL, FTTH...)
    public static final String COLUMN_TYPE_ACCESS = "TYPE_ACCESS";
    public static final int NUM_COLUMN_TYPE_ACCESS = 15;

    // code generer à la fin du prédiagnostic

    public static final String COLUMN_DIAGNOSTIC_CODE = "DIAGNOSTIC_CODE";
    public static final int NUM_COLUMN_DIAGNOSTIC_CODE = 16;

    public static final String COLUMN_FTI = "FTI";
    public static final int NUM_COLUMN_FTI = 17;

    public static final String COLUMN_RESOLUTION_CODE = "RESOLUTION_CODE";
    public static final int NUM_COLUMN_RESOLUTION_CODE = 18;

    public static final String COLUMN_RESOLUTION_MODE = "RESOLUTION_MODE";
    public static final int NUM_COLUMN_RESOLUTION_MODE = 19;

    public static final String COLUMN_RESOLUTION_STATUS = "RESOLUTION_STATUS";
    public static final int NUM_COLUMN_RESOLUTION_STATUS = 20;

    public static final String COLUMN_DIAGNOSTIC_ID = "DIAGNOSTIC_ID";
    public static final int NUM_COLUMN_DIAGNOSTIC_ID = 21;

    public static final String COLUMN_TRANSACTION_ID = "TRANSACTION_ID";
    public static final int NUM_COLUMN_TRANSACTION_ID = 22;

    public static final String COLUMN_CUSTOMER_LOCATION = "CUSTOMER_LOCATION";
    /**
     * Last column: 24 columns in all, indices 0 to 23.
     */
    public static final int NUM_COLUMN_CUSTOMER_LOCATION = 23;


    public DiagBaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The helper calls onCreate on the first database open and onUpgrade when the stored
        // version is below DATABASE_VERSION.
        super(context, DIAG_BASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqliteDatabase) {
        // Creates only the Params table. The AUTOINCREMENT key starts at 1, and its values are not
        // reused after deletes.
        sqliteDatabase.execSQL(REQUEST_BDD_CREATION);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // Any stored version below 8 is rebuilt from scratch, discarding stored rows rather than
        // migrating them. Raising DATABASE_VERSION without raising this bound leaves the existing
        // table unchanged.
        if (oldVersion < 8) {
            Logger.v(LOG_TAG, "onUpgrade database");
            // IF EXISTS keeps the drop from failing when the table was never created.
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + DIAG_PARAMS_TABLE_NAME);
            this.onCreate(sqliteDatabase);
        }
    }

    /**
     * SQLiteOpenHelper's default throws on a downgrade. This override keeps the existing table and
     * its rows when an older build opens a newer file.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // downgrades are ignored
    }
}
