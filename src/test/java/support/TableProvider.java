/*
 * Keeps in-memory tables for a content provider that Robolectric registers under an authority. The
 * table is the URI's first path segment. install creates and registers the provider, insert
 * appends a copy of the values with a fresh _id, query turns every row of that table into a
 * cursor, and delete drops one row or the whole table. Projection, selection, arguments and sort
 * order are not read, and update and getType do nothing. Table access in rows, insert, query and
 * delete is synchronized on the provider.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for a device's content provider (the calendar's) under Robolectric: each first path
 * segment is a table of rows with an _id; insert, query (all rows) and delete (by id) work on them.
 */
public class TableProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();
    /**
     * Shared by all tables, so an _id is unique across the provider; the first insert gets 1.
     */
    private long nextId = 1;

    public static TableProvider install(String authority) {
        return Robolectric.setupContentProvider(TableProvider.class, authority);
    }

    /**
     * Creates an empty table on first use, so a query or delete on an unknown table sees no rows
     * instead of failing. The live list is returned, so callers also see later inserts.
     */
    public synchronized List<ContentValues> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so later changes to the caller's object don't reach the stored
        // row; an _id the caller passed is overwritten.
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        rows(uri.getPathSegments().get(0)).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        // The columns are the union of every row's keys, in first-seen order of keySet iteration;
        // a row without a column gives null there.
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        // Inserted rows already carry _id, so this only matters for an empty table, which still
        // gives a cursor with an _id column and no rows.
        columns.add("_id");
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        // With only the table segment the id is -1 and every row goes; with /events/5 only the row
        // whose _id is 5 goes. The count removed is returned.
        long id = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : -1;
        int before = rows.size();
        rows.removeIf(row -> id < 0 || row.getAsLong("_id") == id);
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
