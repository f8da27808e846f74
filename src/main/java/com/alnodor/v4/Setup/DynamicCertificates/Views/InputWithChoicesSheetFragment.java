/*
 * Bottom sheet that lists choice labels and posts the picked or typed text as a SelectionAnswer on
 * the Otto bus, tagged with the question id, then closes itself. The labels are the keys of the
 * serialized "HashMap" argument, and the id comes from "question_id". Tapping a row sends that
 * label. Tapping the save icon sends whatever is typed in the input, and the text watcher hides
 * the icon whenever the input is empty.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.SelectionAnswer;
import com.alnodor.v4.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputWithChoicesSheetFragment extends BottomSheetDialogFragment {
    /**
     * Map from choice label to id, read from the arguments; only its keys are shown here.
     */
    HashMap<String, String> choices;

    public InputWithChoicesSheetFragment() {
    }

    /**
     * The arguments go through setArguments, so the framework can restore them when it recreates
     * the fragment through the empty constructor.
     */
    public static InputWithChoicesSheetFragment newInstance(Bundle args) {
        final InputWithChoicesSheetFragment fragment = new InputWithChoicesSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_input_withselection_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Backs the adapter directly and is also read by the view holder's click handler, so row
     * positions index into this list.
     */
    List<String> items = new ArrayList<>();
    ImageView clearButton;
    EditText searchInput;
    /**
     * Empty by default when no arguments are given; getString can also set it to null if the key
     * is absent.
     */
    String questionId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (getArguments()!=null){
            choices = (HashMap<String, String>) getArguments().getSerializable("HashMap");
            if (choices!=null && choices.size()>0){

                // Keys are added in the map's iteration order, which for a HashMap need not follow
                // any stored order.
                for (String key:choices.keySet()){

                    items.add(key);
                }

            }
            questionId = getArguments().getString("question_id");
        }

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);
        clearButton = (ImageView) view.findViewById(R.id.save);
        searchInput = (EditText) view.findViewById(R.id.input);
        searchInput.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(saveListener);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new SelectionAdapter(items));
    }

    /**
     * Sends the typed text rather than a listed choice, so free input can be given as an answer.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AndroidBusProvider.getInstance().post(new SelectionAnswer(searchInput.getText().toString(), questionId));
            dismiss();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The save icon is shown only while there is text to send.
            if (editable.length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };


    private class SelectionViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        SelectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.dynamic_input_withselection, parent, false));

            label = (TextView) itemView.findViewById(R.id.text);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index into items.
                    String textName = (items.get(getAdapterPosition()));

                    AndroidBusProvider.getInstance().post(new SelectionAnswer(textName, questionId));
                    dismiss();
                }
            });
        }

    }

    private class SelectionAdapter extends RecyclerView.Adapter<SelectionViewHolder> {
        List<String> items;

        SelectionAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(SelectionViewHolder holder, int position) {
            String label = items.get(position);
            holder.label.setText(label);
        }

        @Override
        public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

}
