/*
 * Base class for device API implementations: it implements the BaseApi marker and keeps the
 * Context given at construction for subclasses.
 */
package example.com.smarthome.core.api;

import android.content.Context;

/**
 * Base of the device API implementations: keeps the context they were made with.
 */
public class BaseApiImpl implements BaseApi {
    protected final Context context;

    public BaseApiImpl(Context context) {
        this.context = context;
    }
}
