package com.lorbefen.chatapp.base;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the dialogs that edit one property. The subclass sets its layout, reads and writes the
 * value and says whether it is valid. Apply hands the value to OnApply only when it is valid,
 * Cancel calls OnCancel; neither closes the dialog, the handlers call dismiss() themselves.
 */
public abstract class BaseInputDialog {

    private BaseFragment fragment;
    private String property;
    private MaterialDialog dialog;
    private OnApply onApply;
    private OnCancel onCancel;

    public BaseInputDialog(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds the dialog around the layout at once, so the subclass can look up its views next.
     */
    public void setLayoutId(int layoutId) {
        // Must run before show, dismiss or getDialog, which use dialog. A second call builds a new
        // dialog and drops the old one.
        dialog = new BaseMaterialDialogBuilder(fragment.getActivity())
                .customView(layoutId, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .cancelable(false)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // When the value is invalid nothing happens and the dialog stays open.
                        if (isValid() && onApply != null) {
                            onApply.onApply(getValue());
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (onCancel != null) {
                            onCancel.onCancel();
                        }
                    }
                })
                .build();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public MaterialDialog getDialog() {
        return dialog;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setOnApply(OnApply onApply) {
        this.onApply = onApply;
    }

    public void setOnCancel(OnCancel onCancel) {
        this.onCancel = onCancel;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public abstract boolean isValid();

    public interface OnApply {
        void onApply(Object value);
    }

    public interface OnCancel {
        void onCancel();
    }
}
