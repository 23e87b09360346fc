package com.orange.wispeed;

/**
 * Exception type that should be raised when the
 * computation is impossible to do on that type of campaign.
 */
public class InvalidCampaignException extends Exception {

    private final InvalidCampaignReason mInvalidReason;

    /**
     * Constructor of an InvalidCampaignException with
     * good parameters.
     * @param parInvalidReason the reason which explains the cause of the exception.
     */
    public InvalidCampaignException(InvalidCampaignReason parInvalidReason) {
        // The message is the enum's toString(), which is the constant name rather than the long
        // description, followed directly by the details. Here the details are null, which
        // concatenation appends as "null".
        this (parInvalidReason, null);
    }

    /**
     * Constructor of an InvalidCampaignException with
     * good parameters.
     * @param parInvalidReason the reason which explains the cause of the exception.
     */
    public InvalidCampaignException(InvalidCampaignReason parInvalidReason, String parMoreDetails) {
        // set the right long description
        super(parInvalidReason.toString() + parMoreDetails);
        this.mInvalidReason = parInvalidReason;
    }

    /**
     * Getter for the mInvalidReason attribute.
     * Let the caller know what was the reason to be invalid.
     * @return the enumerated reason
     */
    public InvalidCampaignReason getInvalidReason (){
        return mInvalidReason;
    }

}
