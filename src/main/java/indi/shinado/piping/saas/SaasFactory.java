package indi.shinado.piping.saas;

import android.content.Context;

import com.ss.berris.saas.LeanCloudQuery;

/**
 * Hands out the cloud-store wrappers for a table.
 */
public class SaasFactory {

    /**
     * Each call builds a new query named after the table; the context is not used.
     */
    public static ISQuery getQuery(Context context, String table) {
        ISQuery query = new LeanCloudQuery();
        query.setName(table);
        return query;
    }

    /** The themes of the cloud store. */
    public static ISQuery getThemes(Context context) {
        return getQuery(context, "Themes");
    }
}
