/*
 * Provides four static entry points that share one pattern. Each loads app metadata and runs
 * authentication with the context stored by ITOCRInitSDK.initSdk, then launches a verification
 * flow with the caller's Handler. A non-null Bundle selects the launcher that takes it; null
 * selects the variant without one. Every call depends on initSdk having run, since getContext
 * returns null before that.
 */
package com.cyribex.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;

@Keep
public class ITService {

    public static void onCard(Bundle bundle, Handler handler) {

        // Metadata loading and authentication repeat on every call and always finish before the
        // launch.
        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        AuthManager.getInstance(ITOCRInitSDK.getContext()).authenticate();
        if (bundle != null) {
            RealVeriCard.launchWithBundle(ITOCRInitSDK.getContext(), bundle, handler);
        } else {
            RealVeriCard.launch(ITOCRInitSDK.getContext(), handler);
        }
        return;
    }

    public static void onName(Bundle bundle, Handler handler) {

        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        AuthManager.getInstance(ITOCRInitSDK.getContext()).authenticate();
        if (bundle != null) {
            RealVeriName.launch(ITOCRInitSDK.getContext(), bundle, handler);
        } else {
            RealVeriName.launch(ITOCRInitSDK.getContext(), handler);
        }
        return;
    }

    public static void onPCard(Bundle bundle, Handler handler) {
        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        AuthManager.getInstance(ITOCRInitSDK.getContext()).authenticate();
        if (bundle != null) {
            RealPersonCardVeri.start(ITOCRInitSDK.getContext(), bundle, handler);
        } else {
            RealPersonCardVeri.launch(ITOCRInitSDK.getContext(), handler);
        }
        return;
    }

    public static void onPVeri(Bundle bundle, Handler handler) {
        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        AuthManager.getInstance(ITOCRInitSDK.getContext()).authenticate();
        if (bundle != null) {
            RealPersonVeri.launchWithBundle(ITOCRInitSDK.getContext(), bundle, handler);
        } else {
            RealPersonVeri.launch(ITOCRInitSDK.getContext(), handler);
        }
        return;
    }
}
