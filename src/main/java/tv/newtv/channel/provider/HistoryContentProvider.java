/*
 * Serves the history list table to other apps as a read-only ContentProvider. onCreate opens one
 * writable SQLite handle, and query reuses it. query maps the URI to a match code: for the history
 * list path it returns a cursor over the table of that name, and any other URI yields null.
 * Insert, delete and getType change nothing, and update only notifies the launcher.
 */
package tv.newtv.channel.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.renrofen.ChannelActionsManager;
import com.renrofen.tvlog.Log;
import tv.newtv.channel.db.ProviderDBHelper;

@NBSInstrumented
public class HistoryContentProvider extends ContentProvider {

    private static final String TAG = "HistoryContentProvider";

    /**
     * Holds one entry, added in the static block; any other URI matches as NO_MATCH (-1) and
     * reaches the default case.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private ProviderDBHelper dbHelper;
    private SQLiteDatabase database;

    static {
        URI_MATCHER.addURI(RecordContract.HISTORY_AUTHORITY, RecordContract.PATH_HISTORY_LIST, RecordContract.CODE_HISTORY_LIST);
    }


    @Override
    public boolean onCreate() {
        dbHelper = new ProviderDBHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Log.e(TAG, "query: uri code = " + URI_MATCHER.match(uri));
        switch (URI_MATCHER.match(uri)) {
            case RecordContract.CODE_HISTORY_LIST:
                Cursor historyCursor;
                if (!(database instanceof SQLiteDatabase)) {
                    historyCursor = database.query(RecordContract.PATH_HISTORY_LIST, projection, selection, selectionArgs, null, null, sortOrder, null);
                } else {
                    // Passes projection, selection, selectionArgs and sortOrder through unchanged,
                    // with no group-by, having or limit; the table name is the path
                    // 'history_list'.
                    historyCursor = NBSSQLiteInstrumentation.query(database, RecordContract.PATH_HISTORY_LIST, projection, selection, selectionArgs, null, null, sortOrder, null);
                }
                Log.i(TAG, "query: 104 " + historyCursor.getCount());
                return historyCursor;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Nothing is written; the caller's URI comes back unchanged.
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Writes nothing and reports 0 rows, whatever the URI or values; its only effect is the
        // launcher notification.
        ChannelActionsManager.getChannelActions().notifyLauncher();
        return 0;
    }
}
