/*
 * Holds a public, fixed-length list of version text entries; the array reference is final, but its
 * elements can still be reassigned.
 */
package com.zenribex.dewarp;

public class ChipVersions {
	
	public static final String[] versions = {
		"HI3518E_RA50H10L 2017-02-15",		
		"HI3518E_RA53H13 2017-01-03",
		"HI3518EV200_RC50H20 2017-03-02",
		"HI3518EV200_RC50H20 2016-12-23",
		"HI3518EV200_RC50H20 2016-11-26",
		"HI3518E_50H10L 2016-12-14",
		"HI3518E_53H13",
		"2017-01-12"
	};

}
