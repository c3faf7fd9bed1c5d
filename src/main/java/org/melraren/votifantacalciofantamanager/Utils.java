/*
 * Static helpers used across the app: opening the store listing, formatting floats for display,
 * assembling SELECT statements from parts, and logging through Logger.
 */
package org.melraren.votifantacalciofantamanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.melraren.votifantacalciofantamanager.Util.Logger;

public class Utils {

    /**
     * Opens the store page of this app; a toast tells when no store can open it.
     */
    public static void openPlayStore(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Impossibile avviare il Play Store.", Toast.LENGTH_LONG).show();
        }
    }

    public static String formatFloatTwo(float value) {
        // Always two decimals with grouping, in the default locale's symbols: 1234.5 prints as
        // 1,234.50 under an English locale.
        return new DecimalFormat("#,###,##0.00").format(value);
    }

    public static String formatFloat(float value) {
        // At most two decimals, trailing zeros dropped: 6.5 stays 6.5 and 6.0 prints as 6.
        return new DecimalFormat("#,###,##0.##").format(value);
    }

    public static String buildSqlQuery(String[] tables, String[] fields) {
        return buildSqlQuery(tables, fields, null, null);
    }

    public static String buildSqlQuery(String[] tables, String[] fields, String where) {
        return buildSqlQuery(tables, fields, where, null);
    }

    /**
     * SELECT fields FROM tables, with the WHERE and ORDER BY clauses when given.
     */
    public static String buildSqlQuery(String[] tables, String[] fields, String where, String orderBy) {
        // The parts go into the text as given, e.g. tables {"a"}, fields {"x", "y"} and where "x >
        // 1" give SELECT x, y FROM a WHERE x > 1.
        StringBuilder sql = new StringBuilder("SELECT ").append(TextUtils.join(", ", fields))
                .append(" FROM ").append(TextUtils.join(", ", tables));
        // Null and empty both count as absent, which is how the shorter overloads leave clauses
        // out.
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
