/*
 * Loads usage definitions and grades speed-test measurements against them. Definitions come from a
 * persisted "usages.json" through PersistanceManager when that entry exists, and otherwise from
 * the bundled raw resource. Only usages whose speed-test block is present and visible are graded.
 * Each one's good and medium criteria strings are checked by CriteriaParser against latency and
 * the download and upload rates. The result maps usage id to Quality in usage order.
 */
package com.orange.labs.mrusagequality;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.labs.mrusagequality.model.Usages;
import com.orange.labs.mrusagequality.persistance.PersistanceManager;
import com.orange.labs.mrusagequality.tools.JSONTranslator;
import com.orange.labs.mrusagequality.tools.criteriaParser.CriteriaParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the Context given on first creation. Later getInstance calls return the same instance
 * whatever context they pass.
 */
public class UsagesManager {
    private static final String USAGES_FILE = "usages.json";
    private static final String TAG = "UsagesManager";

    private static UsagesManager sInstance;
    private Context context;
    private Usages mUsages = null;
    private List<Usage> mUsagesForSpeedTest = null;
    private Context getContext() { return context; }

    private UsagesManager(Context context){
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UsagesManager getInstance(Context context) {
        if (sInstance == null){
            sInstance = new UsagesManager(context);
        }
        return sInstance;
    }

    public LinkedHashMap<String, Quality> getListOfResult(Context context, int latency, int downloadRate, int uploadRate){
        LinkedHashMap<String, Quality> list = new LinkedHashMap<String, Quality>();
        // Returns the singleton, so the context argument only matters if no instance exists yet.
        UsagesManager manager = UsagesManager.getInstance(context);

        List<Usage> usages = manager.getUsagesForSpeedTest();

        if(usages != null){
            for (Usage u : usages){
                Quality q = getQualityFromRateAndCriterias(u.getSpeedtest().getGoodCriterias(), u.getSpeedtest().getMediumCriterias(), latency, downloadRate, uploadRate);
                // The LinkedHashMap keeps usage order. A repeated id overwrites the earlier
                // quality but keeps its original position.
                list.put(u.getId(), q);
            }
        }
        return list;
    }

    /**
     * Both criteria are evaluated, and good takes priority over medium. When neither matches, the
     * result is BAD. Note that CriteriaParser.check takes download, upload, latency in a different
     * order from this method's parameters.
     */
    public Quality getQualityFromRateAndCriterias(String goodCriteria, String mediumCriteria, int latency, int downloadRate, int uploadRate){
        Quality q = Quality.BAD;
        boolean isGood = CriteriaParser.check(goodCriteria, downloadRate, uploadRate, latency);
        boolean isMedium = CriteriaParser.check(mediumCriteria, downloadRate, uploadRate, latency);

        if(isGood) return Quality.GOOD;
        else if(isMedium) return Quality.MEDIUM;

        return q;
    }

    public List<Usage> getUsagesForSpeedTest(){
        // Rebuilt from the stored definitions on every call, so it reflects the latest persisted
        // usages.
        mUsagesForSpeedTest = new ArrayList<>();

        if(getAllUsages() != null) {
            for (Usage u : getAllUsages().getUsages()) {
                if(u.getSpeedtest() != null)
                    if (u.getSpeedtest().isVisible())
                        mUsagesForSpeedTest.add(u);
            }
        }
        return mUsagesForSpeedTest;
    }

    public void updateUsagesFromJson(String jsonData){
        Log.d(TAG, "Updating Usages with Json String");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Usages usages = gson.fromJson(jsonData, Usages.class);
        // Parsed here and then persisted; the next getAllUsages call reads this stored copy in
        // preference to the bundled resource.
        PersistanceManager.getInstance(getContext()).put(USAGES_FILE, usages);
    }

    public void updateUsages(Usages usages){
        Log.d(TAG, "Updating Usages with Usage List");
        PersistanceManager.getInstance(getContext()).put(USAGES_FILE, usages);
    }

    public Usages getAllUsages(){
        Usages usages;
        // A persisted copy always takes precedence. Only that path updates mUsages.
        if(PersistanceManager.getInstance(getContext()).exists(USAGES_FILE)){
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            usages = gson.fromJson(PersistanceManager.getInstance(getContext()).get(USAGES_FILE), Usages.class);
            mUsages = usages;
        }else{
            InputStream is = getContext().getResources().openRawResource(R.raw.usages);
            usages =  JSONTranslator.toUsages(new InputStreamReader(is));
        }

        return usages;
    }

    public Usage findUsageById(String id){
        if(id == null) return null;
        // Linear scan returning the first usage with an equal id, or null when none matches.
        for (Usage u : getAllUsages().getUsages()){
            if(u.getId().equals(id))
                return u;
        }
        return null;
    }
}
