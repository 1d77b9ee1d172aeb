// Stand-in for SmartTable's table view: shows the table's name, the column titles and one row of cells per item.
package com.bin.david.form.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

public class SmartTable<T> extends TableLayout {
    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShrinkAllColumns(true);
    }

    /**
     * Rebuilds plain TextView rows; equal neighbouring cells are never merged here, whereas the
     * library merges them when a column asks.
     */
    public void setTableData(TableData<T> data) {
        removeAllViews();
        TableRow title = new TableRow(getContext());
        title.addView(cell(data.getTableName()));
        addView(title);
        TableRow head = new TableRow(getContext());
        for (Column c : data.getColumns()) head.addView(cell(c.getColumnName()));
        addView(head);
        for (T item : data.getT()) {
            TableRow row = new TableRow(getContext());
            for (Column c : data.getColumns()) row.addView(cell(c.format(item)));
            addView(row);
        }
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setPadding(8, 8, 8, 8);
        return t;
    }
}
