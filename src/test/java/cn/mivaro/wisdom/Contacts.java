/*
 * A fake contacts provider for Robolectric tests. install registers a new instance under the
 * contacts authority with the given rows, and query answers every request with all of those rows
 * in their given order. Selection, arguments and sort order are ignored, and each row is laid out
 * in whatever column order the caller projects. The write and type methods do nothing.
 */
package cn.mivaro.wisdom;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.shadows.ShadowContentResolver;

/** The device's contacts: rows of name, number and, optionally, the phonebook label. */
public class Contacts extends ContentProvider {
    /**
     * Each row holds the display name at index 0, the number at 1 and an optional phonebook label
     * at 2. A row may be shorter than three entries.
     */
    private final String[][] rows;

    private Contacts(String[][] rows) {
        this.rows = rows;
    }

    /**
     * Call this before the code under test queries contacts. Each call registers a fresh provider
     * holding only these rows.
     */
    public static void install(String[]... rows) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts(rows));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Any projected column other than display name or number reads index 2. So a third
                // projected column, for example, gets the label, and a two-entry row gives null
                // for it.
                int column = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? 0
                        : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? 1 : 2;
                // A null in the row, as for a missing number, goes into the cursor unchanged.
                values[i] = column < row.length ? row[column] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
