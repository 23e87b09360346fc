package com.orange.wispeed;

import com.orange.wispeed.model.wifimeasure.Campaign;

/**
 * Interface for the engine which computes the recommended WiFi channel.
 */
public interface ICalculeBilan {

    /**
     * Sentinel for roomPosition. Any other value is a zero-based index into campaign.getRooms(),
     * so -1 never collides with a room.
     */
    int WORK_ON_ALL_ROOMS = -1;

    /**
     * Main method to call in order to process a Campaign and get result.
     * @param parCampaign
     * @return a results object, containing the new suggested channel and the new estimated debits.
     * @throws InvalidCampaignException
     */
    ResCalculeBilan computeBest24GhzChannel(Campaign parCampaign) throws InvalidCampaignException;

    ResCalculeBilan computeBest24GhzChannel(Campaign campaign, int roomPosition) throws InvalidCampaignException;

    ResCalculeBilan computeBest5GhzChannel(Campaign parCampaign) throws InvalidCampaignException;

    ResCalculeBilan computeBest5GhzChannel(Campaign campaign, int roomPosition) throws InvalidCampaignException;

}
