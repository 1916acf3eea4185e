// Stand-in for LitePal's chained query (org.litepal.FluentQuery), which no registry serves.
package org.litepal;

import android.database.Cursor;

import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String orderBy;
    private String limit;
    private String offset;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        LitePalDb.Table table = LitePalDb.table(modelClass);
        String lim = limit == null ? (offset == null ? null : String.valueOf(Integer.MAX_VALUE)) : limit;
        if (lim != null && offset != null) {
            lim = offset + "," + lim;
        }
        try (Cursor c = LitePalDb.db().query(table.quotedName(), null, LitePalDb.clause(conditions),
                LitePalDb.args(conditions), null, null, orderBy, lim)) {
            return table.read(c);
        }
    }

    public <T> T findFirst(Class<T> modelClass) {
        String saved = limit;
        limit = "1";
        List<T> list = find(modelClass);
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }
}
