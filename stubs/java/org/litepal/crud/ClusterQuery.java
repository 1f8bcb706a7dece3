// Stand-in for the LitePal library (org.litepal), not served by any registry: only the members this app calls.
package org.litepal.crud;

import java.util.List;

/**
 * A query made by DataSupport.where: conditions[0] is an SQL WHERE clause with ? placeholders,
 * the other conditions are its values.
 */
public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return ModelTable.of(modelClass).query(conditions, null);
    }
}
