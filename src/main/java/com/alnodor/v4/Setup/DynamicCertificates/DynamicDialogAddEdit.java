/*
 * Shows one page of a dynamic certificate form as a dialog, to add a row or edit an existing one,
 * and reports the result as bus events. onCreate reads the page, draft answers and flags from the
 * arguments. onCreateView builds the question views into a PageView through FormCreator, and
 * onViewCreated wires the toolbar. Save reads each field back from its view by question-id tag,
 * checks required visible fields and posts a DynamicFormAnswer on EventBus, while delete posts on
 * the Otto bus. While the dialog is open, Otto events drive dependent-question visibility and
 * photo bookkeeping, and a sticky EventBus event can replace the photo maps that save reads.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.Answer;
import com.alnodor.v4.OttoEvents.DynamicCertificateEvent;
import com.alnodor.v4.OttoEvents.DynamicFormAnswer;
import com.alnodor.v4.OttoEvents.DynamicFormAnswerDelete;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.CertificatesJson;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Page;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Section;
import com.alnodor.v4.Setup.DynamicCertificates.Views.InputMeasureQuestion;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.PageView;
import com.alnodor.v4.Setup.DynamicCertificates.Views.FormQParams;
import com.alnodor.v4.Setup.DynamicCertificates.Views.SectionHeader;
import com.alnodor.v4.common.BaseDialogFragment;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog fragment that displays the form to add/edit a record
 *
 */

public class DynamicDialogAddEdit extends BaseDialogFragment {

    /**
     * Page being edited. It must be in the arguments, because onCreate and buildForm dereference
     * it without a null check.
     */
    Page page;
    /**
     * Fields the save loop reads back: the page's top-level fields, with each section's fields
     * appended by buildForm.
     */
    List<Field> fields;
    ArrayList pageList;
    Toolbar toolbar;
    LinearLayout container;
    /**
     * listPosition is the zero-based row being edited, or -1 for none; events and FormCreator
     * receive listPosition + 1. numberOfItems is the suffix on nested answer keys at save time.
     */
    int listPosition = -1, certificateLookupId, numberOfItems;
    /**
     * isAdd hides the delete item and skips list-index setup; isNested changes the title and the
     * shape of answer keys.
     */
    boolean isAdd = false, isNested = false, pendingSave = false;
    PageView pageView;
    /**
     * Saved answers fed to FormCreator and passed back unchanged in every save event.
     */
    HashMap<String, Object> draftMap;
    /**
     * A nested row's own answers, given on its edit: the draft holds them under nested keys
     * ("qid_page{P}_{i}_subpage{S}_{n}") that the form's boxes do not read.
     */
    HashMap<String, String> rowAnswers;
    /**
     * json holds a section's additional properties as JSON text, which is handed to the nested
     * list activity.
     */
    String json, jobUuid = "", draftCertUuid, photoPath;
    /**
     * Non-null only when a section carries a non-empty "pages" list; in edit mode it makes save
     * open the nested list.
     */
    CertificatesJson certificatesJson;
    /**
     * Photos keyed "index_questionId", the format the save loop expects; bitmapPaths maps each
     * saved bitmap back to its key.
     */
    HashMap<String, Bitmap> photoBitmaps = new HashMap<>();
    HashMap<Bitmap, String> bitmapPaths = new HashMap<>();
    RecyclerView nestedList;
    ImageView photoImage;

    /**
     * Instantiate the dialog
     * @return a new DynamicDialogAddEdit instance
     */

    public static DynamicDialogAddEdit newInstance() {
        return new DynamicDialogAddEdit();
    }

    /**
     * Build the toolbar with the required menu items and attach click listeners to them
     */

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);

        // Nested rows are titled with their page name; all others get the generic new-record
        // title.
        if (isNested) {
            toolbar.setTitle(page.getPageName());
        } else {
            toolbar.setTitle(getString(R.string.newrecord));
        }

        MenuItem deleteBtn = toolbar.getMenu().findItem(R.id.delete);
        // Delete is offered only when editing an existing row.
        if (!isAdd) {
            deleteBtn.setVisible(true);
        } else {
            deleteBtn.setVisible(false);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.save:
                        //save fields and then continue
                        HashMap<String, String> answers = new HashMap<String, String>();


                        // Answers are read per field. For a non-nested answer "5" with no unit,
                        // the stored value is "5 " because the empty dimensions string is appended
                        // after a space. Nested fields are keyed questionID_numberOfItems, for
                        // example "Q3_2", and carry no unit.
                        for (Field f : fields) {

                            MyFormView questionView = (MyFormView) pageView.findViewWithTag(f.getQuestionID());
                            String dimensions = "";
                            if (questionView != null) {
                                if (questionView.getVisibility() == View.VISIBLE) {
                                    // Only visible views are validated, so questions hidden by
                                    // dependencies may be left empty. Returning false keeps the
                                    // dialog open without posting anything.
                                    if (f.isRequired() && questionView.getAnswer().equals("")) {
                                        Toast.makeText(getContext(), f.getFieldLabel() + " field is required", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }
                                }

                                if (f.getFieldAnswerType().equals("Input with measurements")) {
                                    dimensions = ((InputMeasureQuestion) questionView).getMeasurementUnit();
                                }

                                // Photo fields get no text answer here; their answers come only
                                // from the photoBitmaps scan below.
                                if (!f.getFieldAnswerType().equals("Photo")) {
                                    if (isNested) {
                                        answers.put(f.getQuestionID() + "_" + numberOfItems, questionView.getAnswer());
                                    } else {
                                        answers.put(f.getQuestionID(), questionView.getAnswer() + " " + dimensions);

                                    }

                                }
                            }

                            StringBuilder photoPaths = new StringBuilder("");
                            // The photo scan runs once for every field that has a view. Each photo
                            // is therefore stored under the question whose id follows its key's
                            // first underscore.
                            if (photoBitmaps != null && questionView != null) {
                                for (String key : photoBitmaps.keySet()) {
                                    // Photo keys are matched to a question by the segment after
                                    // the first underscore. The key's index segment becomes the
                                    // image suffix, so key "2_Q7" under question "Q7" is stored as
                                    // answer "Q7_image2", with the key itself as the value.
                                    if (!key.split("_")[1].equalsIgnoreCase(questionView.getQuestion_id())) {
                                        continue;
                                    }

                                    photoPaths.append(key).append(",");
                                    String photoIndex = key.split("_")[0];
                                    answers.put(questionView.getQuestion_id() + "_image" + photoIndex, key);
                                    bitmapPaths.put(photoBitmaps.get(key), key);
                                }
                            }

                        }


                        // listPosition + 1 turns the zero-based row into the one-based index the
                        // receivers use. The random UUID gives each post its own id.
                        EventBus.getDefault().post(new DynamicFormAnswer(bitmapPaths, photoBitmaps, isNested, draftMap, UUID.randomUUID().toString(), answers, page.getPageNumber(), isAdd, listPosition + 1,true));

                        // In edit mode, a page with nested pages opens the nested list at the same
                        // row. A second, shorter answer event is posted before the activity
                        // starts.
                        if (certificatesJson != null && !isAdd) {
                            Intent intent = new Intent(getActivity(), DynamicNestedListActivity.class);
                            intent.putExtra("json", json);
                            intent.putExtra("draft_map", draftMap);
                            intent.putExtra("page", page);
                            intent.putExtra("pagenum", page.getPageNumber());
                            intent.putExtra("isAdd", true);
                            intent.putExtra("job_uuid", jobUuid);
                            intent.putExtra("certificatelookup_id", certificateLookupId);

                            EventBus.getDefault().post(new DynamicFormAnswer(draftMap, UUID.randomUUID().toString(), answers, page.getPageNumber(), isAdd, listPosition + 1,true));

                            intent.putExtra("list_index", listPosition + 1);
                            startActivity(intent);

                        }

                        // The dialog closes after every save that passes validation, whether or
                        // not the activity was started.
                        dismiss();

                        break;


                    case R.id.cancel:
                        dismiss();
                        break;


                    case R.id.delete:

                        // Unlike save, delete goes out on the Otto bus, carrying the page number
                        // and the one-based row.
                        AndroidBusProvider.getInstance().post(new DynamicFormAnswerDelete(UUID.randomUUID().toString(), page.getPageNumber(), listPosition + 1, false));

                        dismiss();

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Build the form from the JSON data
     */

    void buildForm() {
        // A nested row's boxes are filled from its own answers, given as its page's entry.
        HashMap<String, Object> answers = draftMap;
        if (rowAnswers != null) {
            answers = new HashMap<>();
            // The key is the page number as a string, so on page 3 the form reads {"3":
            // rowAnswers}.
            answers.put(String.valueOf(page.getPageNumber()), rowAnswers);
        }

        // Top-level fields render first, with an empty section id. FormCreator receives the page
        // number + 1 in every call.
        if (fields != null) {
            if (fields.size() > 0) {
                FormCreator formCreator = new FormCreator(getActivity(), jobUuid, draftCertUuid);
                // The list index is set only when editing a known row, so new rows render without
                // one.
                if (!isAdd) {
                    if (listPosition != -1) {
                        formCreator.setList_index(listPosition + 1);
                    }
                }

                formCreator.setCertificatelookup_id(certificateLookupId);

                formCreator.addFieldViews(fields,  pageView, page.getPageNumber() + 1, "", answers);

            }
        }



        // A second FormCreator serves all sections; its list index is set inside the loop.
        FormCreator formCreator = new FormCreator(getActivity(), jobUuid, draftCertUuid);
        formCreator.setCertificatelookup_id(certificateLookupId);


        if (page.getSections() != null) {
            if (page.getSections().size() > 0) {

                for (Section s : page.getSections()) {
                    if (s.getFields().size() > 0) {
                        FormQParams line = formCreator.buildSectionParams(s, 1);
                        SectionHeader sectionHeader = new SectionHeader(getActivity(), line);
                        sectionHeader.setText(s.getSectionName());

                        // The header is added only for a named section; nullToEmpty makes a null
                        // name count as blank.
                        if (!DBHelper.nullToEmpty(s.getSectionName()).equals("")) {
                            pageView.addView(sectionHeader);
                        }
                    }

                    if (!isAdd) {
                        if (listPosition != -1) {
                            formCreator.setList_index(listPosition + 1);
                        }
                    }

                    if (s.getFields().size() > 0) {
                        // Section fields are appended to fields so that the save loop also
                        // validates and reads them.
                        fields.addAll(s.getFields());
                    }

                    for (String key : s.getAdditionalProperties().keySet()) {
                        Gson gson = new Gson();

                        // A "pages" property marks nested pages. Gson turns the section's whole
                        // additional-properties map into JSON, and Jackson reads it back as
                        // CertificatesJson, ignoring unknown properties. A failure is only logged,
                        // which leaves certificatesJson as it was.
                        if (key.equalsIgnoreCase("pages")) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            try {
                                pageList = (ArrayList) s.getAdditionalProperties().get("pages");

                                if (pageList != null) {
                                    if (pageList.size() != 0) {
                                        json = gson.toJsonTree(s.getAdditionalProperties()).getAsJsonObject().toString();
                                        certificatesJson = objectMapper.readValue(json, CertificatesJson.class);

                                    }
                                }
                            } catch (Exception e) {
                                Log.d("DynamicDialog", e.getMessage());
                            }
                        }
                    }

                    formCreator.addFieldViews(s.getFields(), pageView, page.getPageNumber() + 1, s.getSectionID(), answers);

                }
            }

        }

        // pageView joins the container only after all its rows are added. Dependency visibility is
        // then applied across the whole container.
        container.addView(pageView);
        formCreator.applyDependencyVisibility(null, container, page.getPageNumber() + 1, pageView);


    }

    /**
     * Because the subscription is sticky, an event posted before registration in onResume is still
     * delivered, on the main thread. Only image events that carry a RecyclerView replace the photo
     * maps and the list that the next save reads.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getFormAnswer(DynamicFormAnswer event) {
        if (event.recyclerView != null) {
            if (event.isImage) {
                nestedList = event.recyclerView;
                photoBitmaps = event.bitmaps;
                bitmapPaths = event.bitmapKeys;
            }
        }
    }

    /**
     * Otto handler that runs when a question's answer changes and re-evaluates the visibility of
     * the questions and sections that depend on it.
     */
    @com.squareup.otto.Subscribe
    public void getParentAnswer(final Answer event) {
        if (event != null) {

            try {

                // The question is looked up by tag first. Failing that, it is searched inside the
                // child at index event.type.
                MyFormView changedView = (MyFormView) container.findViewWithTag(event.text);

                if (changedView == null) {
                    changedView = (MyFormView) container.getChildAt(event.type).findViewWithTag(event.text);
                }
                FormCreator formCreator = new FormCreator(getActivity(), jobUuid, draftCertUuid);

                // Each dependent question is updated with the changed question's id and choices.
                final List<String> relative = changedView.getFormParams().getDependantQuestions();
                if (relative != null) {

                    for (int i = 0; i < relative.size(); i++) {

                        MyFormView dependantView = (MyFormView) container.findViewWithTag(relative.get(i));

                        if (dependantView == null) {
                            dependantView = (MyFormView) container.findViewWithTag(relative.get(i));
                        }


                        formCreator.updateFieldVisibility(null, container, dependantView, event.id, event.choices);
                    }
                }

                // Dependent sections are updated without choices.
                final List<String> dependantSections = changedView.getFormParams().getDependantSections();

                if (dependantSections != null) {

                    if (dependantSections.size() > 0) {

                        for (int k = 0; k < dependantSections.size(); k++) {

                            MyFormView dependantView = (MyFormView) container.findViewWithTag(dependantSections.get(k));

                            if (dependantView == null) {
                                dependantView = (MyFormView) container.findViewWithTag(dependantSections.get(k));
                            }

                            if (dependantView != null) {
                                formCreator.updateFieldVisibility(null, container, dependantView, event.id, null);
                            }

                            // Each form view in the dependant's section copies its GONE or VISIBLE
                            // state, so the whole section shows or hides together.
                            PageView pageView = (PageView) container;
                            if (pageView != null && dependantView != null)
                                for (int b = 0; b < pageView.getChildCount(); b++) {
                                    if (pageView.getChildAt(b) instanceof MyFormView) {
                                        MyFormView sectionView = (MyFormView) pageView.getChildAt(b);
                                        if (sectionView.getFormParams().getSection_id() == dependantView.getFormParams().getSection_id()) {
                                            if (dependantView.getVisibility() == View.GONE) {
                                                sectionView.setVisibility(View.GONE);
                                            } else {
                                                sectionView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }


                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a missing view, stops handling of the remaining
                // dependants and is only printed.
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so that buildForm and save still work when the page has no
        // top-level fields.
        fields = new ArrayList<>();
        Bundle args = getArguments();

        if (args != null) {
            page = args.getParcelable("page");


            if (page.getFields() != null) {
                if (page.getFields().size() > 0) {
                    fields = page.getFields();
                }
            }


            if (args.getSerializable("draft_map") != null) {
                draftMap = (HashMap<String, Object>) args.getSerializable("draft_map");
            }
            // This argument is absent for non-nested rows, which leaves rowAnswers null so that
            // buildForm uses draftMap.
            rowAnswers = (HashMap<String, String>) args.getSerializable("row_answers");

            // Bundle.getInt returns 0 for a missing key, so without "list_position" the row
            // becomes 0 rather than -1. Only an explicit -1 keeps the default.
            if (args.getInt("list_position") != -1) {
                listPosition = args.getInt("list_position");
            }

            // Only a true value is copied; false leaves the default in place.
            if (args.getBoolean("isAdd", false)) {
                isAdd = args.getBoolean("isAdd");
            }

            if (args.getBoolean("isNested", false)) {
                isNested = args.getBoolean("isNested");

            }
            if (args.getInt("certificatelookup_id") != -1) {
                certificateLookupId = args.getInt("certificatelookup_id");
            }

            if (args.getInt("numberofitems") != -1) {
                numberOfItems = args.getInt("numberofitems");
            }

            // getInt on this key returns 0 when the key is missing or holds a String. The string
            // is therefore read unless an int -1 is stored there.
            if (args.getInt("draft_cert_uuid") != -1) {
                draftCertUuid = args.getString("draft_cert_uuid");
            }

            jobUuid = args.getString("job_uuid");

        }

        // Registers on Otto here; onResume registers again, and onDestroy unregisters.
        AndroidBusProvider.getInstance().register(this);
    }

    /**
     * Set up the dialog UI view and build the form
     * @param inflater layout inflater
     * @param container container of the UI layout
     * @param savedInstanceState saved dialog instance
     * @return the UI view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_dialog_add_edit, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.container = (LinearLayout) view.findViewById(R.id.linear);

        // pageView must exist before buildForm, which fills it and then adds it to the container.
        pageView = new PageView(getActivity());
        buildForm();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidBusProvider.getInstance().register(this);
        // EventBus rejects a second registration, hence the guard. Any pending sticky
        // DynamicFormAnswer is delivered at this point.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Both buses are released so that no events reach a destroyed dialog.
        AndroidBusProvider.getInstance().unregister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is wired after onCreateView, once the view and the form exist.
        setupToolbar();
    }

    @com.squareup.otto.Subscribe
    public void processdynamicPhoto(final DynamicCertificateEvent event) {
        try {
            // Only "DynamicPhoto" events are handled. Without event.imageView, either event.bitmap is dropped
            // from the photos or event.bitmapsByKey is merged in.
            if (event.certificateId.equalsIgnoreCase("DynamicPhoto")) {
                if (event.imageView == null) {
                    photoPath = event.label;
                    if (photoBitmaps == null) {
                        photoBitmaps = new HashMap<>();
                    }
                    if (event.bitmap != null) {
                        // values().remove drops a single entry holding that bitmap, so its key no
                        // longer produces an answer on save.
                        photoBitmaps.values().remove(event.bitmap);
                    } else {
                        if (event.bitmapsByKey != null) {
                            photoBitmaps.putAll(event.bitmapsByKey);
                        }
                        nestedList = event.list;
                    }

                } else {
                    // With an image view present, only the view and its label are kept, and the
                    // photo maps stay unchanged.
                    photoImage = event.imageView;
                    photoPath = event.label;
                }
            }
        } catch (Exception e) {
            Log.e("DynamicDialog", "Photo event not handled", e);
        }
    }


}
