/*
 * Shows a full-screen dialog with a title string, a body taken from a string resource, and a close
 * button that dismisses it. Both values travel in the arguments Bundle, so onCreate can restore
 * them when the framework re-creates the fragment through the empty constructor.
 */
package com.dradador.yunnanpolice.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.yunnanpolice.R;

/**
 * A full-screen sheet with a title and a text resource, such as the user agreement; a tap on the
 * close button dismisses it.
 */
public class FullSheetDialogFragment extends DialogFragment {
    private String title;
    private int textRes;

    /**
     * Used on re-creation. onCreate then fills the fields from the arguments saved by the other
     * constructor.
     */
    public FullSheetDialogFragment() {
    }

    public FullSheetDialogFragment(String title, int textRes) {
        this.title = title;
        this.textRes = textRes;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("textRes", textRes);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are read back from the arguments so they survive re-creation. Arguments must
        // have been set, as the two-argument constructor does.
        title = getArguments().getString("title");
        textRes = getArguments().getInt("textRes");
        // setStyle takes effect only before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_sheet, container, false);
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_sheet_text)).setText(textRes);
        view.findViewById(R.id.btn_sheet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
