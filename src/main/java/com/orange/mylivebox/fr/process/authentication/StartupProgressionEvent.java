package com.orange.mylivebox.fr.process.authentication;

import com.orange.tools.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Représente un instant t où l'auto-démarrage passe à une étape StartupProgression. Si
 * getStopTimeStamp()==null, alors StartTimeStamp est l'instant du passage à l'étape courante.
 * 
 */
public class StartupProgressionEvent
{
	private static final String LOG_TAG = StartupProgressionEvent.class.getName();

	/** L'étape courante de l'auto-démarrage. */
	private final StartupProgression mStartupProgession;
	/** L'instant de changement à cette étape. */
	private final Date mStartTimeStamp;
	/** L'instant où l'on quitte cette étape. */
	private Date mStopTimeStamp;

	/**
	 * Constructeur pour une étape précise.
	 * 
	 * @param pStartupProgression
	 *        l'étape en cours.
	 */
	StartupProgressionEvent(StartupProgression pStartupProgression)
	{
		mStartupProgession = pStartupProgression;
		// The start time is taken at construction, so creating the event is what marks entry into
		// the step.
		mStartTimeStamp = new Date();

		Logger.d(LOG_TAG, "Record of progression step change at " + mStartTimeStamp + " to step " + mStartupProgession);
	}

	/**
	 * Récupère l'instant de passage à l'étape.
	 * 
	 * @return l'instant de passage à l'étape.
	 */
	public final Date getStartTimeStamp()
	{
		return mStartTimeStamp;
	}

	/**
	 * Capture l'instant de sortie de l'étape.
	 * 
	 * @return l'instant de sorti de l'étape.
	 */
	public final Date getStopTimeStamp()
	{
		return mStopTimeStamp;
	}

	/**
	 * Définit l'instant de sortie de l'étape.
	 * 
	 * @param pStopTimeStamp
	 *        l'instant de sortie de l'étape.
	 */
	public final void setStopTimeStamp(Date pStopTimeStamp)
	{
		mStopTimeStamp = pStopTimeStamp;
	}

	/**
	 * Récupère l'étape en cours.
	 * 
	 * @return l'étape en cours.
	 */
	public final StartupProgression getStartupProgession()
	{
		return mStartupProgession;
	}

	@Override
	public final String toString()
	{
		// A new formatter is built per call because SimpleDateFormat is not thread-safe.
		// Locale.FRANCE fixes the output whatever the device locale, and Z prints the offset, e.g.
		// +0100.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.FRANCE);
		// A null stop time means the step is still current, so no duration is printed.
		if (mStopTimeStamp != null)
		{
			// The duration is in whole seconds, truncated by integer division before abs. For
			// example, 2999 ms gives 2 and -2999 ms also gives 2.
			return "StartupProgessionEvent [at =\"" + dateFormater.format(mStartTimeStamp) + "\", changed to step=\""
					+ mStartupProgession + "\" for " + Math.abs(((mStopTimeStamp.getTime() - mStartTimeStamp.getTime()) / 1000)) + " seconds]";
		}
		else
		{
			return "StartupProgessionEvent [at =\"" + dateFormater.format(mStartTimeStamp) + "\", changed to step=\""
					+ mStartupProgession + "\"]";
		}
	}

}
