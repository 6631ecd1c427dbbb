/*
 * Shares string key-value pairs across processes by exposing one SharedPreferences file through a
 * ContentProvider. The static helpers putValue and queryValue can run in any process and go
 * through the ContentResolver to this provider's authority, which is the package name plus a fixed
 * suffix. The provider's insert, update, query and delete then read or write the prefs file.
 * Writes come either from ContentValues or from key and value query parameters on the URI.
 * onCreate must run before any handler, since it opens the prefs that every read and write uses.
 */
package com.quaritor.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * 通过ContentProvide来实现进程间的数据共享
 */
public class GlobalProvider extends ContentProvider
{
    private final String keyColumn = "key", valueColumn = "value";
    private SharedPreferences prefs;
    private final String prefsName = "global_lebu";
    /**
     * Cached once per process: the first caller's package name fixes it, and every later call
     * reuses the same authority URI.
     */
    private static Uri authorityUri;

    // 构建一个authority
    private static Uri buildAuthorityUri(Context context)
    {
        if (authorityUri == null){
            authorityUri = Uri.parse("content://" + context.getPackageName() + ".custom.global.provider");
        }
        return authorityUri;
    }

    /**
     * 存放数据
     *
     * @param context
     * @param key
     * @param value
     * @return uri
     */
    public static Uri putValue(Context context, String key, String value)
    {
        ContentValues cv = new ContentValues(1);
        // The key becomes the ContentValues column name, so insert takes its non-empty-values
        // branch and stores the pair through saveValues.
        cv.put(key, value);
        return context.getContentResolver().insert(buildAuthorityUri(context), cv);

    }

    private String getValue(String key)
    {
        // Returns null for an absent key, and query puts that null straight into its cursor row.
        return prefs.getString(key, null);
    }

    private void saveValues(ContentValues values)
    {
        String key, v;
        Iterator<String> keys = values.keySet().iterator();
        SharedPreferences.Editor e = prefs.edit();
        while (keys.hasNext())
        {
            key = keys.next();
            v = values.getAsString(key);
            // Empty keys are skipped. A null value is still passed to putString, which
            // SharedPreferences treats as removing the key.
            if (!TextUtils.isEmpty(key))
            {
                e.putString(key, v);
            }
        }
        // commit writes synchronously before returning, so a queryValue made right after putValue
        // sees the new value.
        e.commit();
    }

    private void saveValue(String key, String value)
    {
        if (!TextUtils.isEmpty(key))
        {
            SharedPreferences.Editor e = prefs.edit();
            e.putString(key, value);
            e.commit();
        }
    }

    public static String queryValue(Context context, String key, String defVal)
    {
        // Passing the key as the projection makes query look it up and return a one-row cursor
        // whose single column holds the value.
        String[] projection = new String[]
        {
         key };
        Cursor c = context.getContentResolver()
                .query(buildAuthorityUri(context), projection, null, null, null);
        String v;
        // Only column 0 is read because the projection holds just the key. A null or empty stored
        // value falls back to defVal, so a stored "" returns defVal.
        if (c.moveToNext() && !TextUtils.isEmpty((v = c.getString(0))))
        {// 首先只查询了一列
        }
        else
        {
            v = defVal;
        }
        c.close();
        return v;
    }

    @Override
    public int delete(Uri uri, String key, String[] selectionArgs)
    {
        int i = 0;
        // The selection argument carries the key; when it is null the key comes from the URI's key
        // parameter. The method returns 1 for any non-empty key, even if nothing was stored under
        // it, and 0 otherwise.
        if (key == null)
        {
            key = uri.getQueryParameter(keyColumn);
        }
        if (!TextUtils.isEmpty(key))
        {
            if (!TextUtils.isEmpty(key))
            {
                SharedPreferences.Editor e = prefs.edit();
                e.remove(key);
                e.commit();

            }
            i = 1;
        }
        return i;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // ContentValues take priority, and the URI parameters are used only when values are null
        // or empty. The method always returns null, so putValue callers never get a row URI.
        if (values != null && values.size() > 0)
        {
            this.saveValues(values);
        }
        else
        {
            String key = uri.getQueryParameter(keyColumn);
            String v = uri.getQueryParameter(valueColumn);
            if (!TextUtils.isEmpty(key))
            {
                this.saveValue(key, v);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Must be set before any other handler runs, as every read and write goes through this
        // field.
        prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Fills the static authority cache in the provider's own process.
        buildAuthorityUri(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Each projected name is a key, and one row holds their values in the same order; for
        // example, projection [a, b] with only a stored gives the row [valueOfA, null].
        int size = projection == null ? 0 : projection.length;
        if (size > 0)
        {
            String[] values = new String[size];
            // projection [key,key2]
            for (int i = 0; i < size; i++)
            {
                values[i] = this.getValue(projection[i]);
            }
            MatrixCursor mc = new MatrixCursor(projection, 1);
            mc.addRow(values);
            return mc;
        }
        else
        {
            // Without a projection the key comes from the URI. The cursor's single column is named
            // after the key and has no row when the value is missing or empty, so moveToNext on it
            // returns false.
            String key = uri.getQueryParameter(keyColumn);
            String value = null;
            if (!TextUtils.isEmpty(key))
            {
                value = this.getValue(key);
            }
            MatrixCursor mc = new MatrixCursor(new String[]
            {
             key }, 1);
            if (!TextUtils.isEmpty(value))
            {
                mc.addRow(new Object[]
                {
                 value });
            }
            return mc;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        if (values != null && values.size() > 0)
        {
            this.saveValues(values);
            // Reports how many entries were given, counting any that saveValues skipped for an
            // empty key.
            return values.size();
        }
        else
        {
            String key = uri.getQueryParameter(keyColumn);
            String v = uri.getQueryParameter(valueColumn);
            if (!TextUtils.isEmpty(key))
            {
                this.saveValue(key, v);
                // Returns 1 when the parameter pair was stored and 0 when the key parameter is
                // missing or empty.
                return 1;
            }
            return 0;
        }
    }

}
