// Stand-in of Mojang's logging helper: a logger named after the calling class whose info, warn and error lines
// go to the console's event log (standin.Log), so they print after the console line.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;
import standin.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static Logger getLogger() {
        return new EventLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName());
    }

    private static final class EventLogger extends LegacyAbstractLogger {
        EventLogger(String name) {
            this.name = name;
        }

        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        protected String getFullyQualifiedCallerName() {
            return null;
        }

        @Override
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String msg, Object[] args, Throwable t) {
            Log.event("[log %s/%s] %s%s", level, name, MessageFormatter.basicArrayFormat(msg, args), t == null ? "" : " (" + t + ")");
            if (t != null) {
                t.printStackTrace();
            }
        }
    }
}
