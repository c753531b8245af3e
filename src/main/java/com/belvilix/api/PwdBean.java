/*
 * Response model for getPwdBell, holding the returned pwd value.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseModel;

public class PwdBean extends BaseModel {
    public String pwd;
}
