package com.torsano.cbase.http;

/**
 * Base of the request bodies sent to the cloud APIs.
 */
public class BaseRequest extends BaseModel {
}
