/*
 * Builds each provided type lazily and at most once per component. The constructor only registers
 * Provider lambdas over the builder's modules. get calls a type's provider on the first request
 * and caches the result in instances. The interface getters and injectMembers both go through get,
 * so a screen's injected fields and direct callers receive the same objects. No module method runs
 * until its type is first asked for.
 */
package com.torsano.oeshop.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.torsano.cnetwork.http.service.ApiService;
import com.torsano.oeshop.component.talkback.DoorAskActivity;
import com.torsano.oeshop.component.talkback.DoorRingActivity;
import com.torsano.oeshop.helper.AppDatabase;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.repository.AcRecordRepository;
import com.torsano.oeshop.repository.HouseRepository;
import com.torsano.oeshop.repository.LetterBoxRecordRepository;
import com.torsano.oeshop.repository.LetterBoxRepository;
import com.torsano.oeshop.repository.LiftRecordRepository;
import com.torsano.oeshop.repository.ParkLockRecordRepository;
import com.torsano.oeshop.repository.ParkLockRepository;
import com.torsano.oeshop.repository.PermissionRepository;
import com.torsano.oeshop.repository.RssiLimitRepository;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The component as Dagger would generate it, written out: each type comes from its module once
 * and is then kept; screens get their @Inject fields set from it.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Maps each type to its factory. It is filled once in the constructor and only read
     * afterwards. A key must be the exact class that get, or an injected field's type, looks up.
     */
    private final Map<Class<?>, Provider<?>> providers = new HashMap<>();
    /**
     * Holds the objects built so far, by type. An entry is added the first time get asks for that
     * type and is never replaced.
     */
    private final Map<Class<?>, Object> instances = new HashMap<>();

    AppComponentImpl(final ComponentBuilder builder) {
        final Application application = builder.appModule.getApplication();
        final Context context = builder.appModule.getContext();
        final HelperModule helperModule = builder.helperModule;
        final DaoModule daoModule = builder.daoModule;
        // The lambdas capture these locals and the builder, so a module method runs only when its
        // type is first requested, not here.
        providers.put(CloudClient.class, () -> helperModule.provideCloudClient(context));
        providers.put(AppDatabase.class, () -> helperModule.provideDbHelper(context));
        providers.put(OkHttpClient.class, () -> builder.httpClientFactory.createHttpClient(application));
        providers.put(Gson.class, () -> builder.httpClientFactory.createGson());
        // Calls gson() rather than createGson, so the service is built with the same cached Gson
        // the component hands out. get is synchronized and Java monitors are reentrant, so this
        // nested get inside the outer call does not deadlock.
        providers.put(ApiService.class, () -> builder.httpClientFactory.createService(gson()));
        providers.put(PermissionRepository.class, () -> daoModule.providePermissionRepository(context));
        providers.put(HouseRepository.class, () -> daoModule.provideHouseRepository(context));
        providers.put(AcRecordRepository.class, () -> daoModule.provideAcRecordRepository(context));
        providers.put(LiftRecordRepository.class, () -> daoModule.provideLiftRecordRepository(context));
        providers.put(RssiLimitRepository.class, () -> daoModule.provideRssiLimitRepository(context));
        providers.put(ParkLockRepository.class, () -> daoModule.provideParkLockRepository(context));
        providers.put(ParkLockRecordRepository.class, () -> daoModule.provideParkLockRecordRepository(context));
        providers.put(LetterBoxRepository.class, () -> daoModule.provideLetterBoxRepository(context));
        providers.put(LetterBoxRecordRepository.class, () -> daoModule.provideLetterBoxRecordRepository(context));
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    /**
     * Returns the cached object, or else calls the provider and caches its result. It is
     * synchronized, so two threads asking for one type at once still get a single instance. A type
     * with no registered provider fails with NullPointerException. A provider that returns null is
     * called again on the next request, since null reads as not cached.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            instance = providers.get(type).get();
            instances.put(type, instance);
        }
        return (T) instance;
    }

    /**
     * Sets each @Inject field of the screen and its superclasses, as Dagger's members injectors do.
     */
    void injectMembers(Object target) {
        // Walks from the runtime class up to, but not including, Object, so @Inject fields
        // declared in base activities are filled too.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // The field's declared type is the lookup key, so a field typed as a supertype or
                // interface needs a provider registered under exactly that type.
                if (field.isAnnotationPresent(Inject.class)) {
                    // Needed for private fields. IllegalAccessException is rethrown unchecked, so
                    // the inject methods declare no exception.
                    field.setAccessible(true);
                    try {
                        field.set(target, get(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public CloudClient cloudClient() {
        return get(CloudClient.class);
    }

    @Override
    public AppDatabase appDatabase() {
        return get(AppDatabase.class);
    }

    @Override
    public OkHttpClient httpClient() {
        return get(OkHttpClient.class);
    }

    @Override
    public Gson gson() {
        return get(Gson.class);
    }

    @Override
    public ApiService apiService() {
        return get(ApiService.class);
    }

    @Override
    public void inject(DoorAskActivity activity) {
        injectMembers(activity);
    }

    @Override
    public void inject(DoorRingActivity activity) {
        injectMembers(activity);
    }
}
