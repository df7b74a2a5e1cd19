/*
 * Shows a progress dialog whose content view is inflated once in a constructor and wrapped in a
 * Dialog by build. The default layout supplies a title, bar, percent and size text, while the
 * layout-id constructor binds only title and bar, so setProgress then just moves the bar. build
 * must run before show, setCancelable and the listener setters, because the Dialog exists only
 * afterwards, and show throws if it has not run. setProgress and setTitle update the inflated
 * views and can be called while the dialog is showing.
 */
package com.wf.rnpatch.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wf.rnpatch.R;
import com.wf.rnpatch.utils.Util;

public class ProgressDialog {

    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvProgressSize;
    private TextView tvPercent;
    private ProgressBar progress;

    private Context mContext;
    private View contentView;

    @SuppressLint("InflateParams")
    public ProgressDialog(Context context) {

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_progress, null);

        initView();
    }

    public ProgressDialog(Context context ,int defRes) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(defRes, null);

        // The given layout must contain views with the title and progress ids, because build uses
        // the title view without a null check.
        initViewOnlyProgress();
    }

    private void initViewOnlyProgress(){
        tvTitle = contentView.findViewById(R.id.dialog_progress_title);
        progress = contentView.findViewById(R.id.dialog_progress);
    }

    private void initView() {
        tvTitle = contentView.findViewById(R.id.dialog_progress_title);
        progress = contentView.findViewById(R.id.dialog_progress);
        tvPercent = contentView.findViewById(R.id.dialog_progress_percent);
        tvProgressSize = contentView.findViewById(R.id.dialog_progress_size);
    }

    public ProgressDialog build() {
        return build("");
    }

    public ProgressDialog build(String title) {

        // Each call creates a new Dialog around the same content view, replacing any earlier one
        // held in the field.
        dialog = new Dialog(mContext, R.style.dialogStyle);
        dialog.setContentView(contentView);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        return this;
    }

    public void setTitle(String title) {

        if (tvTitle != null) {

            // Undoes the GONE that build set when it was given an empty title.
            if (tvTitle.getVisibility() != View.VISIBLE) {
                tvTitle.setVisibility(View.VISIBLE);
            }

            tvTitle.setText(title);
        }
    }

    /**
     * 设置进度条
     *
     * @param progressValue 百分比进度
     * @param maxSize       总进度的最大值(字节)
     */
    public void setProgress(int progressValue, String maxSize) {
        if (progress == null) return;

        progress.setProgress(progressValue);

        if (tvPercent != null && tvProgressSize != null) {
            String progressStr = progressValue + "%";
            tvPercent.setText(progressStr);

            double max = 0;
            try {
                // A non-numeric maxSize leaves max at 0, so both size figures are computed from
                // zero.
                max = Double.valueOf(maxSize);
            } catch (NumberFormatException ignored) {}

            // Example: progressValue 50 and maxSize 10485760 give size 5242880 bytes; dividing by
            // 1024 twice yields 5 and 10 megabytes, which are passed to Util.transAmount for the
            // text.
            double size = progressValue * max / 100;
            String sizeStr = Util.transAmount(size / 1024 / 1024) + "M" + "/" + Util.transAmount(max / 1024 / 1024) + "M";
            tvProgressSize.setText(sizeStr);
        }
    }


    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setOnDismissLisetner(DialogInterface.OnDismissListener listener) {
        if (listener != null) dialog.setOnDismissListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null) dialog.setOnCancelListener(listener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {

        if (dialog == null) {
            throw new RuntimeException("您必须要先调用build()方法");
        }

        dialog.show();
    }

    public boolean isShowing() {
        // Returns false before build instead of throwing.
        return dialog != null && dialog.isShowing();
    }

}
