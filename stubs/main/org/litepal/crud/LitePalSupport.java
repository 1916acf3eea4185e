// Stand-in for LitePal's bean base class (org.litepal.crud.LitePalSupport), which no registry
// serves. A bean's own "id" field, when it has one, is its row id.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;
import org.litepal.LitePalDb;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Used by the storage only. */
    public void setBaseObjIdInternal(long id) {
        baseObjId = id;
    }

    /** Forgets the row, so the next save inserts the bean again. */
    public void clearSavedState() {
        LitePalDb.table(getClass()).assignId(this, 0);
    }

    public boolean isSaved() {
        return LitePalDb.table(getClass()).rowId(this) > 0;
    }

    /** Inserts the bean, or writes all its fields over its row when it has one. */
    public boolean save() {
        LitePalDb.Table table = LitePalDb.table(getClass());
        ContentValues values = table.values(this, false);
        long id = table.rowId(this);
        if (id > 0 && LitePal.update(getClass(), values, id) > 0) {
            return true;
        }
        id = LitePalDb.db().insert(table.quotedName(), null, values);
        if (id == -1) {
            return false;
        }
        table.assignId(this, id);
        return true;
    }

    /** Writes the fields that hold a value (not null, 0 or false) to row id. */
    public int update(long id) {
        return LitePal.update(getClass(), LitePalDb.table(getClass()).values(this, true), id);
    }

    /** Writes the fields that hold a value (not null, 0 or false) to the matching rows. */
    public int updateAll(String... conditions) {
        return LitePal.updateAll(getClass(), LitePalDb.table(getClass()).values(this, true), conditions);
    }

    public int delete() {
        LitePalDb.Table table = LitePalDb.table(getClass());
        long id = table.rowId(this);
        if (id <= 0) {
            return 0;
        }
        int rows = LitePal.delete(getClass(), id);
        table.assignId(this, 0);
        return rows;
    }
}
