// Stand-in for the Facebook SDK (com.facebook), which no registry serves: login completes with one
// local account, sharing succeeds, app events stay in memory and there is no deferred app link.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Routes an activity result to the handler registered for its request code. */
public class CallbackManager {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    /** Used by LoginManager and ShareDialog. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
