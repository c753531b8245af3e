package com.torsano.oeshop.api;

/**
 * The intercom's own community-cloud service; the call screen holds it but calls nothing on it.
 */
public interface TalkbackApi {
}
