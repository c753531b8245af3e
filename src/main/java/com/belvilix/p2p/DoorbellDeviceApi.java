/*
 * Marker interface adding nothing to BaseApi; DoorbellDeviceApiImpl implements it.
 */
package com.belvilix.p2p;

import example.com.smarthome.core.api.BaseApi;

public interface DoorbellDeviceApi extends BaseApi {

}
