package com.orange.labs.speedtestcore.model.test;

import android.content.Context;

import com.orange.labs.mrnetworkcore.itf.MRSystemCapture;
import com.orange.labs.mrnetworkcore.itf.service.KpiCatcher;
import com.orange.labs.speedtestcore.itf.SpeedTestConfig;

/**
 * A TestValidator carries handover state across calls, so one instance follows a single test run.
 */
public class TestValidator {
	/**
	 * Once this is true it stays true. controlHandOver then stops sampling the network.
	 */
	private boolean mHandover = false;
    private SpeedTestConfig mSpeedTestConfig = null;
	
	public TestValidator(SpeedTestConfig speedTestConfig)
	{
		mSpeedTestConfig = speedTestConfig;
	}
	
	
    /**
     * Teste si un handover se produit ou non
     * @param context contexte
     * @param typeNetwork type de reseau au lancement du test
     * @return booleen indiquant si il y a eu Handover ou non
     */
    public boolean controlHandOver(Context context, int typeNetwork)
    {
        // Par défaut, pas de Handover
        if (!mHandover)
        {
            int type = getCurrentNetworkType(context);
            // -1 : type de reseau inconnu
            if(type != -1)
            {
                // typeNetwork must be a TestResult TYPE_ value, because it is compared with the
                // type from getCurrentNetworkType.
                mHandover = (typeNetwork != type);
            }
        }
        return mHandover;
    }
    
    /**
     * This must map codes exactly as TestResult.createTestResult does. Any other code is treated
     * as TYPE_3G.
     */
    public int getCurrentNetworkType(Context context)
    {
        // Chargement de la capture radio courante
        MRSystemCapture systemCapture = KpiCatcher.getSystemCapture(context);

        // Calcul de la valeur en fonction du réseau
        int typeNetwork = TestResult.TYPE_3G;
        if (systemCapture.getNetwork() == 8)
        {
        	typeNetwork = TestResult.TYPE_4G;
        }
        else if (systemCapture.getNetwork() == 9)
        {
        	typeNetwork = TestResult.TYPE_5G;
        }
        else if (systemCapture.getNetwork() == 4)
        {
            typeNetwork = TestResult.TYPE_WIFI;
        }
        else if (systemCapture.getNetwork() == 3)
        {
            typeNetwork = TestResult.TYPE_3GP;
        }
        else if (systemCapture.getNetwork() == 7)
        {
            typeNetwork = TestResult.TYPE_HSPAP;
        }
        else if (systemCapture.getNetwork() == 1)
        {
            typeNetwork = TestResult.TYPE_EDGE;
        }
        else
        {
            typeNetwork = TestResult.TYPE_3G;
        }
        
        return typeNetwork;
    }

	  /**
	   * The rate, in ko/s, is multiplied by 1000 before comparing with the configured maximum. For
	   * example, 50 ko/s becomes 50000. A value equal to the maximum passes, and only a strictly
	   * greater one fails. With no config, everything passes.
	   */
	  public boolean isDataDLValid(int typeNetwork, float DownloadRate, boolean handover)
	  {
	  	//pas de seuil defini, donc pas de controle
	  	  if(mSpeedTestConfig == null)
	  		  return true;
	  	  
	  	//calcul du border
	  	  return !(DownloadRate * 1000 > mSpeedTestConfig.getDownloadMaxSpeed());
	  }
	  
	  /**
	   * This applies the same rule as download: rate × 1000 must not exceed getUploadMaxSpeed.
	   */
	  public boolean isDataULValid(int typeNetwork, float UploadRate, boolean handover)
	  {
	  	//pas de seuil defini, donc pas de controle
	  	  if(mSpeedTestConfig == null)
	  		  return true;
	  	  
	  	//calcul du border
	  	  return !(UploadRate * 1000 > mSpeedTestConfig.getUploadMaxSpeed());
	  }
	  
	  private boolean valuesAreValid(TestResult testResult)
	  {
	  	return isDataDLValid(testResult.getType(), testResult.getDownloadRate(), testResult.isHandover()) &&
	  			isDataULValid(testResult.getType(), testResult.getUploadRate(), testResult.isHandover());
	  }
	  
	  /**
	   * A null result is invalid. Ping and both rates must be strictly positive, so an unset 0
	   * fails. The && short-circuits, so the threshold checks run only on a non-null result with
	   * positive values.
	   */
	  public boolean isTestValid(TestResult testResult){
		  boolean res = (testResult != null && 
		  	testResult.getPing() > 0 &&			  
		  	testResult.getDownloadRate() > 0 &&
		  	testResult.getUploadRate() > 0 &&
		  	valuesAreValid(testResult));
		  return res;
	  }
}
