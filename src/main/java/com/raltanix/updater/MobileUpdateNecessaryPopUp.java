/*
 * Mobile update path: marks the app inactive and opens the store address for iOS or Android; other
 * application types open nothing, but the flag is still cleared.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public class MobileUpdateNecessaryPopUp extends UpdateNecessaryPopUp {

    @Override
    public void openUpdateScreen() {
        MentalRep.IS_ACTIVE.set(false);
        if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.iOS)) {
            Gdx.net.openURI(iOSURI);
        } else if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.Android)) {
            Gdx.net.openURI(androidURI);
        }
        
    }
    
}
