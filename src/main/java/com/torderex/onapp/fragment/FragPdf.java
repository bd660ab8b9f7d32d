/*
 * Displays a PDF in a WebView through the Google Drive embedded viewer, or shows a no-PDF message
 * when no address was given. The caller sets the address with setPdfUrl before the fragment
 * starts. onStart binds the views, fillData picks the branch, and a screen-view hit is sent.
 */
package com.torderex.onapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.helper.OnAppApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FragPdf extends Fragment {

    private WebView    webDocument;
    private Tracker    mTracker;
    private TextView   lblNoPdf;

    /**
     * Only fillData reads this, during onStart, so it must be set before the fragment is shown.
     */
    private String pdfUrl;
    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    private void findViews() {

        View view = getView();

        webDocument = (WebView)view.findViewById(R.id.webDocument);
        lblNoPdf    = (TextView)view.findViewById(R.id.lblNoPdf);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        return inflater.inflate(R.layout.frag_pdf,container,false);

    }

    @Override
    public void onStart() {
        super.onStart();

        findViews();
        fillData();

        mTracker.setScreenName(getString(R.string.PdfViewerTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private void fillData() {

        // A null, empty or literal "null" address counts as missing. The WebView is then left
        // blank and the message label is shown instead.
        if(pdfUrl == null || pdfUrl.equals("") || pdfUrl.equals("null")) {

            lblNoPdf.setVisibility(View.VISIBLE);
            lblNoPdf.setText(getString(R.string.no_pdf_found));

        } else {

            webDocument.getSettings().setBuiltInZoomControls(true);
            webDocument.getSettings().setDisplayZoomControls(false);
            webDocument.getSettings().setJavaScriptEnabled(true);
            // pdfUrl is appended as is as the viewer's url parameter. Pinch zoom works, and the
            // on-screen zoom buttons stay hidden.
            webDocument.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + pdfUrl);
        }
    }
}
