package com.torsano.cbase.http;

import java.io.Serializable;

/**
 * Base of the models the cloud APIs send and receive.
 */
public class BaseModel implements Serializable {
}
