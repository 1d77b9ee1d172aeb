// Stand-in for SmartTable's Column: a column's title and the row field it shows.
package com.bin.david.form.data.column;

import java.lang.reflect.Field;

public class Column<T> {
    private final String columnName;
    private final String fieldName;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    /** The row's value of this column's field, as text. */
    public String format(Object row) {
        try {
            Field f = row.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object value = f.get(row);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
