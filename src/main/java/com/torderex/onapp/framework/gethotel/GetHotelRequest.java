package com.torderex.onapp.framework.gethotel;

/**
 * Body of the web API call get_hotel: the section (Antigua or Panajachel) whose hotels are listed.
 */
public class GetHotelRequest {

    private String section;
    private String userId;

    public void setSection(String section) {
        this.section = section;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
