/*
 * Static helpers that keep UI styling consistent. They set backgrounds from drawable resources,
 * capitalise strings and supply a share signature suffix. They also build dialogs and snackbars
 * preset with the app's colours.
 */
package org.melraren.votifantacalciofantamanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import org.melraren.votifantacalciofantamanager.R;

public class UiUtils {

    @SuppressWarnings("deprecation")
    public static void setBackground(Context context, View view, int resourceDrawable) {
        // setBackground exists from JELLY_BEAN (API 16). Older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(context.getResources().getDrawable(resourceDrawable));
        else
            view.setBackgroundDrawable(context.getResources().getDrawable(resourceDrawable));
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "mILAN" gives "Milan". An empty
     * string throws because charAt(0) has no character to read, and null throws as well.
     */
    public static String ucfirst(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
    }

    /**
     * The leading space lets callers append the signature directly after the shared text.
     */
    public static String getShareSignature(Context context) {
        return " " + context.getResources().getString(R.string.share_signature);
    }

    /**
     * Returns the builder rather than a dialog so callers can add a title, content and buttons
     * before showing it.
     */
    public static MaterialDialog.Builder getDefaultDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .backgroundColorRes(R.color.white)
                .titleColor(Color.BLACK)
                .contentColor(Color.BLACK);
    }

    /**
     * length goes straight to Snackbar.make, so it takes the Snackbar duration constants. Only the
     * message text colour changes, and the snackbar is returned without being shown.
     */
    public static Snackbar getDefaultSnackbar(Context context, View view, String string, int length) {
        Snackbar snackbar = Snackbar.make(view, string, length);
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ContextCompat.getColor(context, R.color.accentColor));
        return snackbar;
    }

}
