/*
 * Lists news items fetched from the web API for the stored user and filters them by title as the
 * user types. onAttach keeps the host activity, and onCreateView inflates the layout and gets the
 * tracker. onStart looks up the views, binds the adapter, starts the request, sets up search and
 * adjusts the host's bars. arrNews holds the full fetched list and arrNewsTemp the current filter
 * result. Tapping a row opens FragNoticiaDetails for that item on the back stack.
 */
package com.torderex.onapp.fragment.noticia;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.onapp.R;
import com.torderex.onapp.activity.ActMain;
import com.torderex.onapp.adapters.AdapterNoticias;
import com.torderex.onapp.framework.getnews.GetNews;
import com.torderex.onapp.framework.getnews.GetNewsRequest;
import com.torderex.onapp.framework.getnews.GetNewsResponse;
import com.torderex.onapp.helper.LocalStorage;
import com.torderex.onapp.helper.OnAppApplication;
import com.torderex.onapp.webapis.WebAPIClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragNoticias extends Fragment implements View.OnClickListener {

    private ListView lstNoticias;
    private AdapterNoticias adapterNoticias;
    /**
     * Full list from the last successful response. The adapter built in fillData wraps this same
     * list, so filling it in place and then notifying redraws the rows.
     */
    private ArrayList<GetNews> arrNews = new ArrayList<>();
    /**
     * Filtered subset, rebuilt from arrNews on every change to the search text.
     */
    private ArrayList<GetNews> arrNewsTemp = new ArrayList<>();
    private ActMain root;
    private TextView lblNoticiaMsg;
    private LinearLayout loadingView;
    private EditText txtSearchNews;
    private ImageView imgBackNoticia;
    private Tracker mTracker;

    private void findViews() {
        View v = getView();
        lstNoticias = (ListView) v.findViewById(R.id.lstNoticias);
        lblNoticiaMsg = (TextView) v.findViewById(R.id.lblNoticiaMsg);
        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        txtSearchNews = (EditText) v.findViewById(R.id.txtSearchNews);
        imgBackNoticia = (ImageView) v.findViewById(R.id.imgBackNoticia);
        // Only the back icon is routed to onClick.
        imgBackNoticia.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OnAppApplication application = (OnAppApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return inflater.inflate(R.layout.frag_noticias, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        findViews();
        fillData();
        // While the list is shown, the host's top bar, search icon and menu controls are visible
        // and the bottom menu is hidden.
        root.showHideMenuBar(true);
        root.showSearchIcon(true);
        root.showMenuButton(true);
        root.showHideBottomMenu(false);
        root.showMenuIcon(true);
        mTracker.setScreenName(root.getString(R.string.NoticiasTrack));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        root = (ActMain) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBackNoticia) {
            // Back from the list closes the host's right-side menu instead of popping a fragment.
            root.closeRightMenu();
        }
    }

    private void fillData() {
        // Bound before the request starts so the response can fill arrNews and notify this
        // adapter.
        adapterNoticias = new AdapterNoticias(getActivity(), 0, arrNews);
        lstNoticias.setAdapter(adapterNoticias);

        // The request carries only the user id taken from local storage.
        LocalStorage localStorage = new LocalStorage(root);
        String user_id = localStorage.GetItem(LocalStorage.user_id);
        GetNewsRequest getNewsRequest = new GetNewsRequest();
        getNewsRequest.setUserId(user_id);

        callgetNewsAPI(getNewsRequest);

        lstNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from whichever adapter is bound, so a tap while filtering opens
                // the filtered row's item, not the item at that position in the full list.
                GetNews getNews = (GetNews) parent.getAdapter().getItem(position);
                gotoNoticiasDetail(getNews);
            }
        });

        serachNews();
    }

    private void serachNews() {
        txtSearchNews.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first makes each change filter from the full list again. An empty query
                // rebinds the full list.
                arrNewsTemp.clear();
                if (s.toString().equals("")) {
                    adapterNoticias = new AdapterNoticias(getActivity(), 0, arrNews);
                    lstNoticias.setAdapter(adapterNoticias);
                } else {
                    // The match is a case-insensitive substring test on the title: for example,
                    // the query "fer" keeps a title of "Feria local". Items with a null title are
                    // skipped, and a new adapter over the filtered list replaces the old one.
                    for (GetNews getNews : arrNews) {
                        if (getNews.getTitle() != null) {
                            if (getNews.getTitle().toLowerCase().contains(s.toString().toLowerCase()))
                                arrNewsTemp.add(getNews);
                        }
                    }

                    adapterNoticias = new AdapterNoticias(getActivity(), 0, arrNewsTemp);
                    lstNoticias.setAdapter(adapterNoticias);
                }
            }
        });
    }

    private void callgetNewsAPI(GetNewsRequest getNewsRequest) {

        // The loading view is hidden again in both onResponse and onFailure.
        loadingView.setVisibility(View.VISIBLE);

        WebAPIClient.getInstance(root).get_news(getNewsRequest, new Callback<GetNewsResponse>() {
            @Override
            public void onResponse(Call<GetNewsResponse> call, Response<GetNewsResponse> response) {
                loadingView.setVisibility(View.GONE);

                GetNewsResponse getNewsResponse = response.body();
                // A null body is wrapped in an HttpException and sent to onFailure, which hides
                // the loading view.
                if (getNewsResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Writing the constant first sends a null flag to the else branch instead of
                // throwing.
                if ("true".equals(getNewsResponse.getFlag())) {
                    arrNews.clear();
                    arrNews.addAll(getNewsResponse.getData());
                    adapterNoticias.notifyDataSetChanged();
                } else {
                    // On a false flag, the list is hidden and the server's message is shown in its
                    // place.
                    lstNoticias.setVisibility(View.GONE);
                    lblNoticiaMsg.setVisibility(View.VISIBLE);
                    lblNoticiaMsg.setText(getNewsResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetNewsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the list in fragContainerNoticias with a detail fragment and adds the transaction
     * to the back stack under the detail class name, so the detail's back icon returns here. The
     * four animations cover entering, exiting, and the reverse pair played when the stack is
     * popped.
     */
    private void gotoNoticiasDetail(GetNews getNews) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragNoticiaDetails fragDummy = new FragNoticiaDetails();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragDummy.setGetNews(getNews);
        fragmentTransaction.replace(R.id.fragContainerNoticias, fragDummy, FragNoticiaDetails.class.getName());
        fragmentTransaction.addToBackStack(FragNoticiaDetails.class.getName());
        fragmentTransaction.commit();
    }

}
