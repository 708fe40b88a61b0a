// Stand-in for the Gensee video SDK's VodSite (not served by any registry): release() does nothing.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}
