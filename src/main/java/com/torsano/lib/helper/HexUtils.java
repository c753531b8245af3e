package com.torsano.lib.helper;

/**
 * The hex helper under its other name.
 */
public class HexUtils extends HexUtil {
}
