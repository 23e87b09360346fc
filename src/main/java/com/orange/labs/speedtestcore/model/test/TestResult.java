package com.orange.labs.speedtestcore.model.test;

import android.content.Context;
import android.util.Log;

import com.orange.labs.mrnetworkcore.itf.MRSystemCapture;
import com.orange.labs.mrnetworkcore.itf.service.KpiCatcher;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.offer.OfferCapture;
import com.orange.labs.speedtestcore.utils.SpeedTestAndroidUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Classe gérant les résultats (de chaque partie) d’un test réussi
 */
public class TestResult implements Serializable
{
    public static final String TAG = "ST_TestResult";

    /**
     * Si TEST_OK, indique que le test a fonctionné. Les valeurs ping, upload et
     * download sont mises a jour.
     */
    public static final int TEST_OK = 1;

    /**
     * Si TEST_KO_UNKNOWN_ERROR, indique que le test n'a pas fonctionné.
     */
    public static final int TEST_KO_UNKNOWN_ERROR = 2;

    /**
     * The failure codes are grouped by phase: 21x for ping, 22x for download, 23x for upload and
     * 24x for the Wi-Fi handover. The last digit gives the reason within a phase.
     */
    public static final int FAIL_INTERRUPT_BY_USER = 200;

    public static final int FAIL_PING = 210;

    public static final int FAIL_DOWNLOAD = 220;

    public static final int FAIL_DOWNLOAD_NOT_ENOUGH_VALUES_FOR_CALCULATE = 221;

    public static final int FAIL_DOWNLOAD_VALUE_OUT_OF_BOUNDS = 222;

    public static final int FAIL_UPLOAD = 230;

    public static final int FAIL_UPLOAD_NOT_ENOUGH_VALUES_FOR_CALCULATE = 231;

    public static final int FAIL_UPLOAD_VALUE_OUT_OF_BOUNDS = 232;

    public static final int FAIL_HANDOVER_WIFI = 240;

    /**
     * Valeur par défaut Type de téléphone 2G
     */
    public static final int TYPE_EDGE = 1;
    /**
     * Type de téléphone 3G
     */
    public static final int TYPE_3G = 2;

    /**
     * Type de téléphone 3G+
     */
    public static final int TYPE_3GP = 3;

    /**
     * Type de téléphone WIFI
     */
    public static final int TYPE_WIFI = 4;

    /**
     * Type de téléphone 3,5G+ / H+
     */
    public static final int TYPE_HSPAP = 7;

    /**
     * Type de téléphone 4G
     */
    public static final int TYPE_4G = 8;
    /**
     * Type de téléphone 5G
     */
    public static final int TYPE_5G = 9;

    /**
     * attribut attache a la serialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is a Boolean object rather than a primitive, so it is null until setChecked is called.
     */
    private Boolean checked;

    /**
     * Type de la catégorie de téléphone (3G = 2 , 2G = 1, WIFI = 4)
     */
    private int type; // id du type

    /**
     * Identifiant de l’environnement de capture (intérieur = 1, extérieur = 2)
     */
    private int mEnvironment = 9;

    /**
     * Date de la capture radio (timestamp unix)
     */
    private long date; // date de la capture

    /**
     * Valeur du ping mesuré avec cette capture, en ms
     */
    private int mPing;

    /**
     * Valeur du débit download mesuré avec cette capture, en ko/s
     */
    private float mDownloadRate;

    /**
     * Valeur du debit upload mesuré avec cette capture, en ko/s
     */
    private float mUploadRate;
    /**
     * Indique si le test s'est bien deroule ou non
     */
    private boolean mTestCorrect = true;

    /**
     * Position géographique de la capture
     */
    private UserLocation mUserLocation;

    /**
     * Capture l'état du système lors de la realisation du test
     */
    private MRSystemCapture mSystemCapture;

    /**
     * Identifie si le test a été envoyé ou non pour le retry
     */
    private boolean testSend = false;
    private boolean selected = false;

    private boolean handover = false;

    /**
     * Identifiant du status de la liste des usages
     */
    private int mStatusId = 2;

    /**
     * Offre souscrite par l'utilisateur lors du lancement du test
     */
    private OfferCapture mOfferCapture = null ;

    /**
     * Only createTestResult fills this, from the configured base URL. A TestResult built with new
     * keeps null here, as do the two IP address fields below.
     */
    private String mSpeedTestServer = null;

    private String mIpPrivateAddress = null;

    private String mIpExtAddress = null;

    /**
     * Tableau associatif des données d'usages semaine puis week end (optionnel)
     */
    private LinkedHashMap<String, Integer> mUsageMap;

    /** formateur de date */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy - HH'h'mm");

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getPing()
    {
        return mPing;
    }

    public void setPing(int mPing)
    {
        this.mPing = mPing;
    }

    public float getUploadRate()
    {
        return mUploadRate;
    }

    public void setUploadRate(float mUploadRate)
    {
        this.mUploadRate = mUploadRate;
    }

    public float getDownloadRate()
    {
        return mDownloadRate;
    }

    public void setDownloadRate(float mDownloadRate)
    {
        this.mDownloadRate = mDownloadRate;
    }

    /**
     * This returns null when checked was never set. Unboxing that result straight into a boolean
     * throws NullPointerException.
     */
    public Boolean isChecked()
    {
        return checked;
    }

    public void setChecked(Boolean checked)
    {
        this.checked = checked;
    }

    /**
     * Retourne le type d'environnement de la capture (1=intérieur, 2=extérieur,
     * 3= en voiture, 4, souterrain )
     * @return environnement
     */
    public int getEnvironment()
    {
        return mEnvironment;
    }

    /**
     * Définit l'environnement de la capture (1=intérieur, 2=extérieur, 3= en
     * voiture, 4, souterrain )
     * @param environment type d'environnement
     */
    public void setEnvironment(int environment)
    {
        this.mEnvironment = environment;
    }

    /**
     * Dit si le test s'est bien deroule ou non
     * @return mTestCorrect
     */
    public boolean isTestCorrect()
    {
        return mTestCorrect;
    }

    /**
     * Defini si le test s'est bien deroule ou non
     * @param testCorrect le mTestCorrect a definir
     */
    public void setTestCorrect(boolean testCorrect)
    {
        this.mTestCorrect = testCorrect;
    }

    /**
     * Retourne l'offre souscrite
     * @return offre
     */
    public OfferCapture getOfferCapture()
    {
        return mOfferCapture;
    }

    /**
     * Définit l'offre souscrite
     * @param offerCapture offre souscrite
     */
    public void setOfferCapture(OfferCapture offerCapture)
    {
        this.mOfferCapture = offerCapture;
    }


    /**
     * Retourne la capture GPS
     * @return capture
     */
    public UserLocation getUserLocation()
    {
        return mUserLocation;
    }

    /**
     * Définit la capture GPS
     * @param userLocation capture GPS
     */
    public void setUserLocation(UserLocation userLocation)
    {
        this.mUserLocation = userLocation;
    }

    /**
     * Retourne la capture radio
     * @return systemCapture
     */
    public MRSystemCapture getSystemCapture()
    {
        return mSystemCapture;
    }

    /**
     * Définit la capture radio
     * @param systemCapture capture radio
     */
    public void setSystemCapture(MRSystemCapture systemCapture)
    {
        this.mSystemCapture = systemCapture;
    }

    public boolean isTestSend()
    {
        return testSend;
    }

    public void setTestSend(boolean testSend)
    {
        this.testSend = testSend;
    }

    public boolean isHandover()
    {
        return handover;
    }

    public void setHandover(boolean handover)
    {
        this.handover = handover;
    }

    public int getStatusId()
    {
        return mStatusId;
    }

    public void setStatusId(int statushId)
    {
        this.mStatusId = statushId;
    }

    /**
     * Being a LinkedHashMap, it keeps insertion order: weekday entries first, then weekend. The
     * map is null until set.
     */
    public LinkedHashMap<String, Integer> getUsageMap()
    {
        return mUsageMap;
    }

    public void setUsageMap(LinkedHashMap<String, Integer> mUsageMap)
    {
        this.mUsageMap = mUsageMap;
    }

    /**
     * Initialise une capture radio
     * @return mobile capture
     */
    public static TestResult createTestResult(SpeedTestCoreContext speedtestcoreContext)
    {
        // A null context gives a null result instead of an exception, so callers must test for
        // null.
        if (speedtestcoreContext == null)
        {
            Log.e(TAG, "createTestResult: missing speedTestUIContext");
            return null;
        }

        MRSystemCapture systemCapture = KpiCatcher.getSystemCapture(speedtestcoreContext.getContext());

        // Conversion du type de reseau de la capture en type de test
        int type = TestResult.TYPE_EDGE;
        // The network codes map to TYPE_ constants of the same value: 8, 9, 4, 3, 7 and 1. Any
        // other code becomes TYPE_3G, which is 2. TestValidator.getCurrentNetworkType repeats this
        // mapping, and the two must stay identical or an unchanged network is reported as a
        // handover.
        switch (systemCapture.getNetwork())
        {
        case 8:
            type = TYPE_4G;
            break;
        case 9:
            type = TYPE_5G;
            break;
        case 4:
            type = TYPE_WIFI;
            break;
        case 3:
            type = TYPE_3GP;
            break;
        case 7:
            type = TYPE_HSPAP;
            break;
        case 1:
            type = TYPE_EDGE;
            break;
        default:
            type = TYPE_3G;
            break;
        }

        // Creation et initialisation du test
        TestResult testResult = new TestResult();

        // Sauvegarde du type de reseau
        testResult.setType(type);
        // Enregistrement de la capture de la radio
        testResult.setSystemCapture(systemCapture);
        // Enregistrement de la date
        testResult.setDate(System.currentTimeMillis());

        // Sauvegarde de l'environnement par défaut
        testResult.setEnvironment(9);

        // Giving every created result an offer means getOfferCapture is not null for these
        // results.
        testResult.setOfferCapture(new OfferCapture());

        // The context must carry a config, since it is dereferenced here without a check.
        testResult.setSpeedTestServer(speedtestcoreContext.getSpeedTestConfig().getBasePrincipalUrl());

        return testResult;
    }

    /**
     * convertir le type du test
     * @return le type du test
     */
    public String getStringType()
    {
        return getStringType(type);
    }

    /**
     * An unknown code gives an empty string. That includes type 0, held by a TestResult created
     * with new and never typed.
     */
    public static String getStringType(int i)
    {
        String retour = "";
        switch (i)
        {
        case TYPE_WIFI:
            retour = "Wifi";
            break;
        case TYPE_4G:
            retour = "4G";
            break;
        case TYPE_5G:
            retour = "5G";
            break;
        case TYPE_3G:
            retour = "3G";
            break;
        case TYPE_3GP:
            retour = "3G+";
            break;
        case TYPE_HSPAP:
            retour = "H+";
            break;
        case TYPE_EDGE:
            retour = "2G";
            break;
        default:
            retour = "";
            break;
        }
        return retour;
    }

    /**
     * convertir l'environnement du test
     * @return l'environnement du test
     */
    public String getStringEnvironment()
    {
        String retour = "";
        // Only codes 1 to 4 have a label. The default environment 9, and any other code, gives an
        // empty string.
        switch (mEnvironment)
        {
        case 1:
            retour = "intérieur";
            break;
        case 2:
            retour = "extérieur";
            break;
        case 3:
            retour = "voiture";
            break;
        case 4:
            retour = "souterrain";
            break;
        }
        return retour;
    }

    /**
     * Conversion du débit download en String
     * @param context contexte
     * @return le string représantant le débit download
     */
    public String getStringDownloadRate(Context context)
    {
        // The rate is stored in ko/s, and this conversion relies on that unit.
        return SpeedTestAndroidUtils.getRateAsString(context, getDownloadRate())
                .toString();
    }

    /**
     * Conversion du débit upload en String
     * @param context contexte
     * @return le string représantant le débit upload
     */
    public String getStringUploadRate(Context context)
    {
        return SpeedTestAndroidUtils.getRateAsString(context, getUploadRate())
                .toString();
    }

    public String getSpeedTestServer()
    {
        return mSpeedTestServer;
    }

    public void setSpeedTestServer(String speedTestServer)
    {
        this.mSpeedTestServer = speedTestServer;
    }

    public String getIpPrivateAddress()
    {
        return mIpPrivateAddress;
    }

    public void setIpPrivateAddress(String ipPrivateAddress)
    {
        this.mIpPrivateAddress = ipPrivateAddress;
    }

    public String getIpExtAddress()
    {
        return mIpExtAddress;
    }

    public void setIpExtAddress(String ipExtAddress)
    {
        this.mIpExtAddress = ipExtAddress;
    }


    /**
     * The hash depends only on date, which keeps it consistent with equals. The 64-bit millisecond
     * value is folded to 32 bits by XOR-ing its high and low halves, then added to 31. Changing
     * date while the object is in a hash-based collection makes it unfindable.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (date ^ (date >>> 32));
        return result;
    }

    /**
     * Two results are equal when they have the same class and the same millisecond date, whatever
     * their measurements.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        TestResult other = (TestResult) obj;
        if (date != other.date)
            return false;
        return true;
    }

    /**
     * Retourne le résultat du test formaté comme suit : Test du jj/MM/aa -
     * HHhmm
     * @return le string correspondant au résultat
     */
    @Override
    public String toString()
    {
        // The format writes a literal 'h' between hours and minutes and uses the device's default
        // time zone.
        return "Test du " + DATE_FORMAT.format(new Date(date));
    }

}
