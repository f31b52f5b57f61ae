/*
 * Exposes user, VIP, order and VOD records to other apps as a read-only ContentProvider under
 * AUTHORITY. onCreate opens one writable SQLite handle that the table queries then share. query
 * turns the URI into a match code. The user code returns an in-memory cursor, the VIP, order and
 * VOD codes each query a table of the shared database, and anything else returns null. Insert,
 * delete and getType change nothing, and update only notifies the launcher.
 */
package tv.newtv.channel.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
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
public class OttContentProvider extends ContentProvider {

    private static final String TAG = "NewTVOttContentProvider";

    /**
     * Registers four paths under AUTHORITY with codes 100 to 103; the history list authority is
     * not registered here, so its URI falls to default and gets null.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private ProviderDBHelper dbHelper;
    private SQLiteDatabase database;

    static {
        URI_MATCHER.addURI(RecordContract.AUTHORITY, RecordContract.PATH_USER, RecordContract.CODE_USER);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, RecordContract.PATH_ORDER, RecordContract.CODE_ORDER);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, RecordContract.PATH_VIP, RecordContract.CODE_VIP);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, RecordContract.PATH_VOD, RecordContract.CODE_VOD);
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
            case RecordContract.CODE_USER:
                // Builds a cursor with just the five UserColumns names and adds no rows, so
                // callers get a count of 0 whatever projection or selection they pass; the
                // database is not read.
                MatrixCursor userCursor = new MatrixCursor(new String[]{
                        RecordContract.UserColumns.USER_ID,
                        RecordContract.UserColumns.USER_HEAD,
                        RecordContract.UserColumns.USER_NICK,
                        RecordContract.UserColumns.USER_STATUS,
                        RecordContract.UserColumns.USER_ACCOUNT_URL,
                });
                Log.i(TAG, "query: 100 " + userCursor.getCount());
                return userCursor;
            case RecordContract.CODE_VIP:
                Cursor vipCursor;
                if (!(database instanceof SQLiteDatabase)) {
                    vipCursor = database.query(RecordContract.PATH_VIP, projection, selection, selectionArgs, null, null, sortOrder, null);
                } else {
                    // projection, selection, selectionArgs and sortOrder go to SQLite unchanged,
                    // with no group-by, having or limit; the table is named by PATH_VIP, 'vip'.
                    vipCursor = NBSSQLiteInstrumentation.query(database, RecordContract.PATH_VIP, projection, selection, selectionArgs, null, null, sortOrder, null);
                }
                Log.i(TAG, "query: 101 " + vipCursor.getCount());
                return vipCursor;
            case RecordContract.CODE_ORDER:
                Cursor orderCursor;
                if (!(database instanceof SQLiteDatabase)) {
                    // Unlike the other cases, the table name is the literal 'order1', not
                    // PATH_ORDER, so the URI path 'order' and the table it reads differ.
                    orderCursor = database.query("order1", projection, selection, selectionArgs, null, null, sortOrder, null);
                } else {
                    orderCursor = NBSSQLiteInstrumentation.query(database, "order1", projection, selection, selectionArgs, null, null, sortOrder, null);
                }
                // Each log number equals the case's match code, e.g. 102 here for CODE_ORDER, 103
                // below for CODE_VOD.
                Log.i(TAG, "query: 102 " + orderCursor.getCount());
                return orderCursor;
            case RecordContract.CODE_VOD:
                Cursor vodCursor;
                if (!(database instanceof SQLiteDatabase)) {
                    vodCursor = database.query(RecordContract.PATH_VOD, projection, selection, selectionArgs, null, null, sortOrder, null);
                } else {
                    vodCursor = NBSSQLiteInstrumentation.query(database, RecordContract.PATH_VOD, projection, selection, selectionArgs, null, null, sortOrder, null);
                }
                Log.i(TAG, "query: 103 " + vodCursor.getCount());
                return vodCursor;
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
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Ignores the URI and values, writes nothing and reports 0 rows; the launcher is notified
        // on every call.
        ChannelActionsManager.getChannelActions().notifyLauncher();
        return 0;
    }
}
