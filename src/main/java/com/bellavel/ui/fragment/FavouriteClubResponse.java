/*
 * Status reply, inherited from CommonJsonResponse, that also carries a FavClub through its getter
 * and setter.
 */
package com.bellavel.ui.fragment;

import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.FavClub;

public class FavouriteClubResponse extends CommonJsonResponse {
    private FavClub favClub;

    public FavClub getFavClub() {
        return favClub;
    }

    public void setFavClub(FavClub favClub) {
        this.favClub = favClub;
    }
}
