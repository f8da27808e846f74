/*
 * Builds its UI in code: a single-line search box above a list. The keyboard action runs
 * startSearch, which asks the server for matches on RxJava's io scheduler. Back on the main
 * thread, it refills the part objects and the adapter's text rows in the same order. A tap takes
 * the part at that position, converts it into PartDetails, posts it on the Otto bus and closes the
 * dialog.
 */
package com.alnodor.v4.Jobs.NormalJobs.Jobparts.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alnodor.v4.Jobs.NormalJobs.Model.PartDetails;
import com.alnodor.v4.Jobs.OttoEvents.SendPartDetailsEvent;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.retrofit.APIService;
import com.alnodor.v4.common.retrofit.APIUtils;
import com.alnodor.v4.common.retrofit.models.PartsandpriceResponse;
import com.alnodor.v4.utilities.GeneralMethods;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog to search the company's parts and prices on the server by description or manufacturer part
 * number. The tapped part is posted as a SendPartDetailsEvent tagged with the message given to
 * newInstance, so only the screen that opened the search acts on it; the dialog then closes.
 */
public class PartsSearchListFragment extends BaseDialogFragment {

    /**
     * Both are read from the arguments set in newInstance and stay null if the fragment was
     * created without them; message is copied into every SendPartDetailsEvent as its tag.
     */
    String message, relatedUuid;
    EditText searchEditText;
    ListView partsListView;
    ArrayAdapter<String> partsAdapter;
    /**
     * Kept parallel to the adapter rows: element i is the part shown in row i, and the click
     * listener indexes it by the tapped position.
     */
    List<PartsandpriceResponse.Partsandprices> parts = new ArrayList<>();

    public static PartsSearchListFragment newInstance(String message, String relatedUuid) {
        PartsSearchListFragment fragment = new PartsSearchListFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("related_uuid", relatedUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("message");
            relatedUuid = getArguments().getString("related_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        searchEditText = new EditText(getActivity());
        searchEditText.setHint(getString(R.string.searching));
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action starts a search, not only IME_ACTION_SEARCH; returning true marks the
        // action as handled.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            startSearch();
            return true;
        });
        partsListView = new ListView(getActivity());
        partsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        partsListView.setAdapter(partsAdapter);
        partsListView.setOnItemClickListener(partClickListener);
        layout.addView(searchEditText);
        layout.addView(partsListView);
        return layout;
    }

    AdapterView.OnItemClickListener partClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PartsandpriceResponse.Partsandprices part = parts.get(position);
            // A part with no tax item is sent with tax id 0 and an empty tax uuid.
            int taxItemId = 0;
            String taxItemUuid = "";
            if (part.getSettingstaxitemid() != null) {
                taxItemId = part.getSettingstaxitemid().getId();
                taxItemUuid = part.getSettingstaxitemid().getUuid();
            }
            // VAT and price are passed as their string forms; the current time records when the
            // part was tapped.
            PartDetails details = new PartDetails(part.getUuid(), part.getDescription(), String.valueOf(part.getVat()),
                    part.getMarkup(), String.valueOf(part.getPrice()), part.getManufacturepartnumber(),
                    System.currentTimeMillis(), taxItemId, taxItemUuid);
            // The part's server id is not a constructor argument, so it is set afterwards.
            details.setPartid(part.getId());
            // The event is posted before dismiss(); only a receiver that matches the message tag
            // acts on it.
            AndroidBusProvider.getInstance().post(new SendPartDetailsEvent(message, details));
            dismiss();
        }
    };

    // First page of 20 parts matching the typed text.
    void startSearch() {
        // Empty text or no saved token returns without a request, so the previous results stay on
        // screen.
        String text = searchEditText.getText().toString().trim();
        String token = GeneralMethods.getPreferenceString(getActivity(), "token");
        if (text.equals("") || token == null) {
            return;
        }
        APIService apiService = APIUtils.getAPIService();
        // The typed text is encoded with Uri.encode so that spaces and symbols in a description or
        // part number survive in the query string; the page size of 20 and page 1 are passed as
        // separate arguments.
        String url = GeneralMethods.getServerApi() + "partsandprices" + "?token=" + token + "&part_and_mpn=" + Uri.encode(text);
        apiService.getSearchPartprices(url, 20, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PartsandpriceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PartsandpriceResponse response) {
                        // Both lists are cleared together before the refill so positions stay
                        // aligned; a null response or a null part list leaves the list empty.
                        parts.clear();
                        partsAdapter.clear();
                        if (response != null && response.getPartsandprices() != null) {
                            for (PartsandpriceResponse.Partsandprices part : response.getPartsandprices()) {
                                parts.add(part);
                                partsAdapter.add(part.getDescription() + " (" + part.getManufacturepartnumber() + ")");
                            }
                        }
                        partsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getActivity() is null when the dialog has gone before the answer
                        // arrives; the toast is skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
