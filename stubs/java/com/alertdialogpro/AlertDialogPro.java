/* Stand-in for AlertDialogPro (com.alertdialogpro, not served by the package registry): only the
 * Builder members views/SettingCell.java calls, handed on to android.app.AlertDialog.Builder with
 * the given theme (R.style.Theme_AlertDialogPro_Material, which should be an alert-dialog theme). */
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogPro {

    private AlertDialogPro() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context, int themeResId) {
            builder = new AlertDialog.Builder(context, themeResId);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
