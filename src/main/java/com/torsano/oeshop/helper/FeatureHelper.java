/*
 * Reports a function as on when any function config row has its code. Each call opens the database
 * through HelperModule and a new DaoModule.
 */
package com.torsano.oeshop.helper;

import com.torsano.oeshop.App;
import com.torsano.oeshop.di.DaoModule;
import com.torsano.oeshop.di.HelperModule;

/**
 * 功能开关: a function is enabled when the community's function config holds its code.
 */
public class FeatureHelper {

    public static boolean isFeatureEnabled(short code) {
        AppDatabase database = HelperModule.getDbHelper(App.getContext());
        // The short code widens to int for queryByCode; an empty result means the function is off.
        return !new DaoModule().functionConfigRepository(database).queryByCode(code).isEmpty();
    }
}
