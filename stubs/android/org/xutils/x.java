// Stand-in for xUtils3's x entry class (not served by any registry): keeps the Application given to Ext.init.
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
