/*
 * Writes debug, info and error messages to the Android log, with each method returning at once
 * unless the static enabled flag is set; the singleton's setEnabled and isEnabled only write and
 * read that shared static. A null message, or one whose text comes out null, is replaced by a
 * fixed fallback string. dumpCursor logs each row of a Cursor through logDebug.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.H73bbfddb;

import kotlin.jvm.internal.Intrinsics;

public final class Logger2 {
    public static boolean enabled;
    public static final Logger2 INSTANCE = new Logger2();

    public static final void logDebug(Object message) {
        if (!enabled) return;
        String msg;
        if (message == null || (msg = message.toString()) == null) {
            msg = H73bbfddb._se_v1("").intern();
        }
        Log.d(H73bbfddb._se_v1("").intern(), msg);
    }

    public static final void logError(Object message) {
        if (!enabled) return;
        // An Exception contributes its localized message rather than toString; other Throwables
        // and plain objects use toString.
        String msg = message instanceof Exception ? ((Exception) message).getLocalizedMessage() : message != null ? message.toString() : null;
        if (msg == null) msg = H73bbfddb._se_v1("").intern();
        Log.e(H73bbfddb._se_v1("").intern(), msg);
    }

    public static final void logErrorWithThrowable(Object message, Throwable th) {
        if (!enabled) return;
        String msg = message instanceof Exception ? ((Exception) message).getLocalizedMessage() : message != null ? message.toString() : null;
        if (msg == null) msg = H73bbfddb._se_v1("").intern();
        Log.e(H73bbfddb._se_v1("").intern(), msg, th);
    }

    public static final void logInfo(Object message) {
        if (!enabled) return;
        String msg;
        if (message == null || (msg = message.toString()) == null) {
            msg = H73bbfddb._se_v1("").intern();
        }
        Log.i(H73bbfddb._se_v1("").intern(), msg);
    }

    /**
     * Do log the name(s) and value(s) of all the fields of a row in the passed Cursor.
     */
    public static final void dumpCursor(Cursor cursor, String columnNameUses) {
        if (cursor == null) {
            logDebug(H73bbfddb._se_v1("").intern());
            return;
        }
        // The rows are walked even when logging is disabled, since only logDebug checks the flag.
        int numRows = cursor.getCount();
        logDebug(H73bbfddb._se_v1("").intern() + numRows);
        // Rewinding to before the first row makes the loop start at row 0 wherever the caller left
        // the cursor; the rewind after the loop leaves it in that same before-first state, so the
        // caller's position is not kept.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            StringBuilder rowRef = new StringBuilder();
            // getColumnIndex gives -1 for an absent column, so when columnNameUses is not a column
            // the row simply has no leading key.
            int rowRefIndex = cursor.getColumnIndex(columnNameUses);
            String separator = H73bbfddb._se_v1("").intern();
            if (rowRefIndex != -1) {
                String rowRefValue = cursor.getString(rowRefIndex);
                rowRef.append(H73bbfddb._se_v1("").intern());
                rowRef.append(rowRefValue);
                rowRef.append(separator);
            }
            String[] colNames = cursor.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(colNames, H73bbfddb._se_v1("").intern());
            for (String name : colNames) {
                String columnValue;
                int index = cursor.getColumnIndex(name);
                try {
                    columnValue = cursor.getString(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    // getString can fail for some column types; the value then falls back to the
                    // blob's byte length.
                    columnValue = H73bbfddb._se_v1("").intern() + cursor.getBlob(index).length + "";
                }
                // Skips the column already written first so it does not appear twice;
                // Strings.equalsIgnoreCase decides the match.
                if (!Strings.equalsIgnoreCase(name, columnNameUses, true)) {
                    rowRef.append(H73bbfddb._se_v1("").intern());
                    rowRef.append(name);
                    rowRef.append(H73bbfddb._se_v1("").intern());
                    rowRef.append(columnValue);
                    rowRef.append(separator);
                }
            }
            logDebug(rowRef);
        }
        cursor.moveToPosition(-1);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean p) {
        enabled = p;
    }

}
