/*
 * Shows a dialog that collects a link title and a URL from two text fields and passes both to a
 * LinkInputListener on confirm. onCreateDialog inflates the layout, wires both buttons to onClick,
 * creates and shows the AlertDialog, then widens its window. onStart shows it again and drops the
 * window background. Cancel only dismisses; confirm reports the two strings and then dismisses.
 * The listener must be set through setListener before confirm, or the input is not delivered.
 */
package com.jallenia.huazhi.editor.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jallenia.huazhi.R;

public class LinkInputDialog extends DialogFragment implements View.OnClickListener {

    private EditText titleInput;
    private EditText urlInput;
    private AlertDialog dialog;
    private View contentView;
    private LinkInputListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_link, null);
        titleInput = contentView.findViewById(R.id.link_title_et);
        urlInput = contentView.findViewById(R.id.link_url_et);
        // Makes the title field able to take focus by touch as well as by keyboard.
        titleInput.setFocusable(true);
        titleInput.setFocusableInTouchMode(true);

        bindButtons();
        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();

        // Once the window exists, it is set to the full screen width and the backdrop dim to 0.35.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.35f;
        window.setAttributes(layoutParams);

        return dialog;
    }

    private void bindButtons(){
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);
        Button determineBtn = contentView.findViewById(R.id.determine_btn);
        cancelBtn.setOnClickListener(this);
        determineBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; clearing the window background leaves only the inflated layout's
        // own background visible.
        if(dialog != null) {
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * Dispatches by view id. Confirm passes the raw text without trimming or checks, so either
     * string may be empty, and the dialog is dismissed even when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cancel_btn){
            dismiss();
        }else if(view.getId() == R.id.determine_btn){
            if(listener != null){
                listener.onClick(titleInput.getText().toString(), urlInput.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * Receives the title and URL exactly as typed.
     */
    public interface LinkInputListener{
        void onClick(String title, String url);
    }

    public void setListener(LinkInputListener listener) {
        this.listener = listener;
    }
}
