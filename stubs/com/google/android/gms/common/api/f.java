// Stand-in for the Play services API client: no service is reached; e() connects at once and tells the callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class f {
    /** Connection callbacks. */
    public interface b {
        /** Connected. */
        void a(Bundle connectionHint);

        /** Connection suspended. */
        void a(int cause);
    }

    /** Connection failed listener. */
    public interface c {
        void a(com.google.android.gms.gtils.ago result);
    }

    /** Builder. */
    public static class a {
        private final List<b> callbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(b callback) {
            callbacks.add(callback);
            return this;
        }

        public a a(c listener) {
            return this;
        }

        public f b() {
            return new f(callbacks);
        }
    }

    private final List<b> callbacks;

    f(List<b> callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects. */
    public void e() {
        for (b callback : callbacks) {
            callback.a((Bundle) null);
        }
    }
}
