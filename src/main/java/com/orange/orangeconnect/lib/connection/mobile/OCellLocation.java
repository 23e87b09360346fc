/*
 * Holds one mobile cell identity (PLMN string, zone id and cell id) plus two labels naming which
 * kind of zone id and cell id they are. The sub bearer constructor derives both labels from the
 * radio technology, while the second constructor takes them as given, and clone uses the second so
 * a copy keeps the stored labels. The string getters expose an id only under its matching label
 * and return an empty string otherwise.
 */
package com.orange.orangeconnect.lib.connection.mobile;

import com.orange.orangeconnect.lib.connection.SubBearerType;

/**
 * This object store CellId infos from network change
 */
public class OCellLocation implements Cloneable
{
    protected String _plmn;     // Plmn
    protected int _lacId;   // LAC/TAC
    protected int _cellId;  // CI
    protected String _lacType;   // "Zone_id type".  Permitted values: TAC , LAC
    protected String _cellType;  // "Cell_id type".  Permitted values: EUTRAN, UTRAN, GERAN

    public static final String ZONEIDTYPE_TAC= "TAC";
    public static final String ZONEIDTYPE_LAC = "LAC";
    public static final String CELLIDTYPE_EUTRAN = "EUTRAN";
    public static final String CELLIDTYPE_UTRAN  = "UTRAN";
    public static final String CELLIDTYPE_GERAN  = "GERAN";



    public OCellLocation(String plmn,int lacId, int cellId, SubBearerType subBearerType)
    {
        _plmn = plmn;
        _lacId= lacId;
        _cellId = cellId;
        // The labels follow the sub bearer: MOBILE_LTE gives TAC and EUTRAN, MOBILE_EDGE gives LAC
        // and GERAN, and MOBILE_UMTS gives LAC and UTRAN.
        _lacType = getLacIdType(subBearerType);
        _cellType = getCellIdType(subBearerType);
    }

    /**
     * The labels are stored without any check against the permitted values.
     */
    public OCellLocation(String plmn,int lacId, int cellId, String lacType, String cellType)
    {
        _plmn = plmn;
        _lacId= lacId;
        _cellId = cellId;
        _lacType = lacType;
        _cellType = cellType;
    }

    @Override
    public OCellLocation clone()
    {
        // The copy shares the same PLMN and label string references.
        return new OCellLocation(_plmn, _lacId, _cellId, _lacType, _cellType);
    }

    /*
     * Return true if the cell location can be considered as valid (has a valid
     * PLMN, LAC/TAC id and cell id)
     *
     * @return : true if valid
     */
    public boolean isValid()
    {
        // A null PLMN throws NullPointerException here, and a zone id or cell id of 0 or below
        // (for example -1) makes the location invalid.
        return (!_plmn.isEmpty()) && (_lacId > 0) && (_cellId > 0);
    }

    public  String getPlmn(){
        return _plmn;
    }

    public  int getLacId(){
        return _lacId;
    }

    public int getCellId(){
        return _cellId;

    }

    public String getLacType()
    {
        return _lacType;
    }

    public String getCellType()
    {
        return _cellType;
    }

    public String getLac(){
        String lac = "";
        // For example, a zone id of 1234 gives "1234" when labelled LAC and "" when labelled TAC,
        // so with derived labels exactly one of getLac and getTac is non-empty.
        if (_lacType.equals(ZONEIDTYPE_LAC))
        {
            lac = Integer.valueOf(_lacId).toString();
        }
        return lac;
    }

    public String getTac(){
        String tac = "";
        if (_lacType.equals(ZONEIDTYPE_TAC))
        {
            tac = Integer.valueOf(_lacId).toString();
        }
        return tac;
    }

    public String getGeranCI(){
        String geranCi = "";
        // With a derived label, exactly one of the three cell id getters returns the id and the
        // other two return "".
        if (_cellType.equals(CELLIDTYPE_GERAN))
        {
            geranCi = Integer.valueOf(_cellId).toString();
        }
        return geranCi;
    }

    public String getUtranCI(){
        String utranCi = "";
        if (_cellType.equals(CELLIDTYPE_UTRAN))
        {
            utranCi = Integer.valueOf(_cellId).toString();
        }
        return utranCi;
    }

    public String getEutraCI(){
        String eutranCi = "";
        if (_cellType.equals(CELLIDTYPE_EUTRAN))
        {
            eutranCi = Integer.valueOf(_cellId).toString();
        }
        return eutranCi;
    }


    /*
     * Return the zone id type (LAC or TAC) associated to the subbearer
     *
     */
    private String getLacIdType(SubBearerType subBearerType)
    {
        String lacType;

        switch(subBearerType)
        {
            // Every sub bearer other than MOBILE_LTE, including UNKNOWN and MOBILE_OTHER, falls to
            // LAC.
            case MOBILE_LTE:
                lacType = ZONEIDTYPE_TAC;
                break;
            default:
                lacType = ZONEIDTYPE_LAC;
                break;
        }

        return lacType;
    }

    /*
    * Return the cell type associated to the subbearer
    *
    */
    private String getCellIdType(SubBearerType subBearerType)
    {
        String cellType;

        // A null sub bearer throws NullPointerException here. HSPA, UMTS, UNKNOWN and MOBILE_OTHER
        // all fall to UTRAN.
        switch(subBearerType)
        {
            case MOBILE_LTE:
                cellType = CELLIDTYPE_EUTRAN;
                break;
            case MOBILE_EDGE:
            case MOBILE_GPRS:
                cellType = CELLIDTYPE_GERAN;
                break;
            default:
                cellType = CELLIDTYPE_UTRAN;
                break;
        }

        return cellType;
    }
}
