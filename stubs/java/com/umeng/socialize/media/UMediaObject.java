// Stand-in for the Umeng social SDK 4.x share media type (com.umeng.socialize.media.UMediaObject).
package com.umeng.socialize.media;

/** Anything a service can be given to share. */
public interface UMediaObject {
}
