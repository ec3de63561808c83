/*
 * Shows the liveness step. A button starts Detection through the host activity with request code
 * REQUEST_LIVENESS, and a 10345 result shows the done tip.
 */
package com.cyribex.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyribex.R;

/**
 * RealPersonVeri's liveness step: starts Detection for a result, which RealPersonVeri takes
 * (10345 with headImgPath submits, 10072 leaves).
 */
public final class PortraitFragment extends Fragment implements View.OnClickListener {
    static final int REQUEST_LIVENESS = 10300;
    private TextView tipsText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portrait_layout, container, false);
        tipsText = view.findViewById(R.id.livenessTips);
        view.findViewById(R.id.startLiveness).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Detection is started from the activity, so its result goes to the activity's
        // onActivityResult. This fragment sees the result only if the activity passes it on.
        getActivity().startActivityForResult(new Intent(getActivity(), Detection.class), REQUEST_LIVENESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code and the data are not.
        if (resultCode == 10345) {
            tipsText.setText(getResources().getString(R.string.live_done));
        }
    }
}
