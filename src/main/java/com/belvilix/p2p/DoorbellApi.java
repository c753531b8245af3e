/*
 * Marker interface adding nothing to BaseApi; DoorbellApiImpl implements it.
 */
package com.belvilix.p2p;

import example.com.smarthome.core.api.BaseApi;

public interface DoorbellApi extends BaseApi {
}
