// Stand-in for the LitePal library (org.litepal), not served by any registry: only the members this app calls.
package org.litepal.crud;

import java.util.List;

/**
 * Base class of the app's database models. Each model class has a table of its own name in the
 * LitePal database, with an "id" primary key and a column per non-static field (a field named id
 * mirrors the primary key). Conditions are an SQL WHERE clause followed by the values of its ?
 * placeholders, e.g. where("gameid = ?", id).
 */
public class DataSupport {

    long baseObjId;

    /**
     * Inserts this model, or rewrites its row when it was saved or read before. Returns whether
     * the row was written.
     */
    public synchronized boolean save() {
        return ModelTable.of(getClass()).save(this);
    }

    /**
     * Writes the fields of this model that hold a non-default value (not null, not 0, not false)
     * to every row matching the conditions (all rows without conditions). Returns the row count.
     */
    public synchronized int updateAll(String... conditions) {
        return ModelTable.of(getClass()).updateAll(this, conditions);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Every row of the model's table, in the order they were inserted.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return ModelTable.of(modelClass).query(null, null);
    }

    /**
     * The earliest inserted row, or null when the table is empty.
     */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = ModelTable.of(modelClass).query(null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the rows matching the conditions (all rows without conditions); returns their count.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelTable.of(modelClass).deleteAll(conditions);
    }
}
