/*
 * Relative directory names, joined with the platform separator, that callers append to a base
 * storage path.
 */
package com.torsano.visitor.model.constants;

import java.io.File;

public interface CacheDirs {

    String talkbackDir = "torsano" + File.separator + "talkback";
    String apkDir = "torsano" + File.separator + "apk";
    String imgCacheDir = "torsano" + File.separator + "imgcache";
    String qiniuCacheDir = "talkback" + File.separator + "qiniucache";

}
