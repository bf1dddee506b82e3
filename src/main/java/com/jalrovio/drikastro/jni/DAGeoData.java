/*
 * Location that DAInputData.serializeGeoData writes as lat;lon;alt;zone.
 */
package com.jalrovio.drikastro.jni;

public class DAGeoData
{
	public String mOlsonTimezone;
	public double mLatitude;
	public double mLongitude;
	public double mAltitude;
}
