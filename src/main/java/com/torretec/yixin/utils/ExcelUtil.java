/*
 * Builds .xls spreadsheets with the jxl library. initExcel creates the file with a header row on
 * sheet 0. writeObjListToExcel then reopens that same file and appends one row per OrganAccount
 * below the rows already there. Both methods print any exception and return normally, so a failed
 * write is seen only in the log.
 */
package com.torretec.yixin.utils;

import android.content.Context;

import com.torretec.yixin.model.OrganAccount;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelUtil {
    public static void initExcel(String path, String sheetName, String[] titles) {
        try {
            WritableWorkbook book = Workbook.createWorkbook(new File(path));
            WritableSheet sheet = book.createSheet(sheetName, 0);
            for (int i = 0; i < titles.length; i++) {
                sheet.addCell(new Label(i, 0, titles[i]));
            }
            book.write();
            book.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeObjListToExcel(List<OrganAccount> list, String path, Context context) {
        try {
            File file = new File(path);
            Workbook old = Workbook.getWorkbook(file);
            // jxl cannot edit a workbook in place, so a writable copy of the opened workbook is
            // created over the same file; old is closed only after that copy has been written.
            WritableWorkbook book = Workbook.createWorkbook(file, old);
            WritableSheet sheet = book.getSheet(0);
            for (OrganAccount account : list) {
                // The row index is read inside the loop, so each added row pushes the next one
                // down: with only the header present, the first account lands on row 1 and the
                // second on row 2.
                int row = sheet.getRows();
                // Columns 0 to 5 are organ name, apply time, awaiting price, discount, final price
                // and phone; an account with no OrganInfo gets an empty name cell.
                String[] cells = {account.getOrganInfo() == null ? "" : account.getOrganInfo().getOrganName(),
                        account.getApplyTime(), account.getOrderAwaitPrice(), account.getDiscount(),
                        account.getFinalPrice(), account.getTel()};
                for (int i = 0; i < cells.length; i++) {
                    sheet.addCell(new Label(i, row, cells[i]));
                }
            }
            book.write();
            book.close();
            old.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
