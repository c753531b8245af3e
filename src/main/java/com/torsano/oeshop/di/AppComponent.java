/*
 * Declares the app's object graph: five getters for shared objects and two inject methods that
 * fill the @Inject fields of the two door call screens. AppComponentImpl implements it.
 */
package com.torsano.oeshop.di;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.torsano.cnetwork.http.service.ApiService;
import com.torsano.oeshop.component.talkback.DoorAskActivity;
import com.torsano.oeshop.component.talkback.DoorRingActivity;
import com.torsano.oeshop.helper.AppDatabase;
import com.torsano.oeshop.helper.CloudClient;

/**
 * The app's component: what its modules provide, and the screens it injects.
 */
public interface AppComponent {
    CloudClient cloudClient();

    AppDatabase appDatabase();

    OkHttpClient httpClient();

    Gson gson();

    ApiService apiService();

    void inject(DoorAskActivity activity);

    void inject(DoorRingActivity activity);
}
