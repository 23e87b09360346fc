package com.orange.orangeconnect.lib.connection.mobile;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.utilities.NetworkTools;

/**
 * Class used to store the status of mobile data at a starting point
 */
public class MobileDataStatus
{
   // is the SIM an Orange France one
   private boolean mIsOrangeFranceSIM;
   // is mobile data enabled
   private boolean mDataEnabled;
   // is the airplane mode enabled
   private boolean mAirplaneModeEnabled;
   // SIM state
   private int mSimState;
   private SubBearerType mSubBearerType;
   // Operator
   private String mOperatorName;

   // Is roaming activated
   private boolean mIsRoaming;
   private final boolean mIsTelephonyServiceUsable;

	// Mobile and SIM operators(roaming)
	private boolean mMobileNetworkNotFrench;
	private boolean mSIMOperatornotFrench;

	/**
	 * Snapshot taken once at construction; getters never query again, so build a new instance to
	 * refresh.
	 */
	public MobileDataStatus(MobileManager mm)
   {
		mIsOrangeFranceSIM = NetworkTools.isOrangeFranceCustomer(mm._context);
      mOperatorName = mm.getMobileOperatorName();
      mSubBearerType = mm.getMobileCurrentCellType();
      mDataEnabled  = mm.isMobileDataEnabled();
      mSimState = mm.getMobileSimState();
      mAirplaneModeEnabled = NetworkTools.isAirplaneModeEnabled(mm._context);
		mIsRoaming = mm._OSTelephonyManager.isNetworkRoaming();
		mMobileNetworkNotFrench = NetworkTools.isMobileNetworkOtherThanFrench(mm._context);
		mSIMOperatornotFrench = NetworkTools.isSIMOperatorOtherThanFrench(mm._context);
      // Only STATE_IN_SERVICE counts as usable; out of service, emergency only and power off all
      // give false.
      mIsTelephonyServiceUsable = (ServiceState.STATE_IN_SERVICE == mm.getTelephonyServiceState());
   }
   
   public boolean isOrangeFranceSIM()
   {
      return mIsOrangeFranceSIM;
   }
   
   public String getOperatorName()
   {
      return mOperatorName;
   }
   
	public SubBearerType getMobileType()
	{
		return mSubBearerType;
	}

   public boolean isDataEnabled()
   {
      return mDataEnabled;
   }

   public boolean isAirplaneModeEnabled()
   {
      return mAirplaneModeEnabled;
   }

   // - true if mobile is "in service" => "simReady and !airplane mode and operator name is not empty"
   public boolean canEnableData()
   {
      // A null or empty operator name counts as not in service.
      return isSIMReady() && !isAirplaneModeEnabled() && !TextUtils.isEmpty(mOperatorName);
   }

   public boolean isSIMReady()
   {
      // Any SIM state other than READY, including absent or locked, counts as not ready.
      return (mSimState == TelephonyManager.SIM_STATE_READY);
   }

   public boolean isRoaming()
   {
		return mIsRoaming;
	}

   public boolean isTelephonyServiceUsable()
   {
      return mIsTelephonyServiceUsable;
   }
   
   public boolean isNetworkNotFrench()
   {
       return mMobileNetworkNotFrench;
   }
   
   public boolean isSIMOperatorNotFrench()
   {
       return mSIMOperatornotFrench;
   }

}
