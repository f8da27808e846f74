package com.alnodor.v4.common.appliances.Fragments;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import com.android.datetimepicker.date.DatePickerDialog;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.OttoEvents.BurnerAddedEvent;
import com.alnodor.v4.OttoEvents.CertificateObservationEvent;
import com.alnodor.v4.OttoEvents.DeleteEvent;
import com.alnodor.v4.OttoEvents.FurtherReadingsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.appliances.Adapters.ApplianceBurnerAdapter;
import com.alnodor.v4.common.appliances.model.ApplianceBurnerDetails;
import com.alnodor.v4.common.certificates.models.CertificateApplianceDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;
import com.couchbase.lite.Query;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;

// Dialog for adding or editing a customer appliance: date pickers for install, commissioning
// and warranty dates, and the list of burners.
public class CustomerApplianceAddEditFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    String changewarranty;
    @BindView
    TextView installdatetextView;
    @BindView
    IconTextView installdateIcon;
    @BindView
    LinearLayout installdatelayout;
    @BindView
    TextView commisionedondatetextview;
    @BindView
    LinearLayout warantystartDateLayout;
    @BindView
    TextView warantystartdatetextview;
    @BindView
    LinearLayout warantyexpireDateLayout;
    @BindView
    TextView warantyexpiredatetextview;
    @BindView
    LinearLayout commisionedonDateLayout;
    @BindView
    LinearLayout burnerlistlayout;
    @BindView
    IconTextView warrentystartdateIcon;
    @BindView
    IconTextView warrentyexpiredateIcon;
    @BindView
    IconTextView commisiondateIcon;
    Toolbar toolbar;
    static String blankText = "";
    ApplianceBurnerAdapter burnerAdapter;
    CertificateApplianceDetailsItem applianceDetails2;
    public static String confirmDeleteTag = "CONFIRM_DELETE";
    int selectedPosition,burnerIndex = 0;
    List burnerUuids;
    List<ApplianceBurnerDetails> burnerDetailsList;
    private DatePickerDialog datePickerDialog;
    Boolean haveInstallDate, commissionDateSet, haveWarrantyExpireDate,flueTested;
    Date  warrantyExpireDate, warrantyStartDate;
    long installDateMillis,commissionDateMillis,warrantyExpireMillis,warrantyStartMillis;
    String installDateText, commissionDateText, warrantyExpireText,warrantyStartText;
    Map<String, Object> applianceMap;
    int fuelPosition = 0;private FragmentActivity activity;
    Integer engineerId;
    ApplianceBurnerDetails burnerDetails;
    @BindView
    ListView listBurnerView;
    String applianceUuid;
    String oilFilterType,applianceMakeId,airSetting;
    String applianceModel,fuelValue,recordValue,statusValue;


    /**
     * Cycles the button text blank, Yes, No, N/A, then back to Yes. Blank is never reached again,
     * and any other text is left as it is.
     */
    public void setButtonOption(final Button button) {
        String text = button.getText().toString();
        if(text.equals("")){
            button.setText(getString(R.string.yes));
        }else if(text.equals(getString(R.string.yes))){
            button.setText(getString(R.string.no));
        }else if(text.equals(getString(R.string.no))){
            button.setText(getString(R.string.notavailable));
        }else if (text.equals(getString(R.string.notavailable))){
            button.setText(R.string.yes);
        }

    }
    /**
     * Same cycle as setButtonOption with Pass and Fail in place of Yes and No.
     */
    public void setButtonPassFailOption(final Button button) {
        String text = button.getText().toString();
        if(text.equals("")){
            button.setText(getString(R.string.pass));
        }else if(text.equals(getString(R.string.pass))){
            button.setText(getString(R.string.fail));
        }else if(text.equals(getString(R.string.fail))){
            button.setText(getString(R.string.notavailable));
        }else if (text.equals(getString(R.string.notavailable))){
            button.setText(R.string.pass);
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    // Expiry date is the warranty start date plus the given number of years, less one day.
    public void setExpireDateView(int year) {
        haveWarrantyExpireDate = true;
        warantyexpiredatetextview.setError(null);

        // A start of 0 means no warranty start date has been set. The method stops here and leaves
        // warrantyExpireMillis and warrantyExpireText unchanged. haveWarrantyExpireDate is already
        // true at this point.
        if(warrantyStartMillis == 0){
            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(warrantyStartMillis);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so setting day 0 rolls back to the last day of the
        // previous month. A start on the 15th with year 2 gives the 14th two years later. A start
        // on the 1st with year 1 gives the last day of the month before, one year later.
        calendar.set(Calendar.YEAR, currentYear + year);
        calendar.set(Calendar.DAY_OF_MONTH, currentDay - 1);
        this.warrantyExpireMillis = calendar.getTimeInMillis();
        String tempDateString = GeneralMethods.formatDateMillis(this.warrantyExpireMillis, "EEE dd MMM yyyy");
        warantyexpiredatetextview.setText(tempDateString);
        warrantyExpireText = GeneralMethods.formatDateMillis(this.warrantyExpireMillis, "yyyy-MM-dd");

        if(warrantyStartMillis == 0 && warrantyExpireMillis ==0){
            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
        }
    }

    @Subscribe
    public void processsetSettext(CertificateObservationEvent event) {
        Log.d("List Changed", "TRUE");
    }

    @Subscribe
    public void processListChange(BurnerAddedEvent event) {
        Log.d("List Changed", "TRUE");
        // Events arriving while the fragment has no activity are ignored.
        if(activity == null){
            return;
        }
        burnerDetails = event.burner;
        if(event.added){
            // An added event replaces the entry at burnerIndex by removing it here and appending
            // the new burner below. burnerIndex must be a valid index of burnerDetailsList.
            // remove(Object) drops the first equal element.
            burnerDetailsList.remove(burnerDetailsList.get(burnerIndex));
        }
        // An updated burner is not appended. Only its uuid is recorded in burnerUuids.
        if(!event.updated) {
            burnerDetailsList.add(burnerDetails);
        }else{
            burnerUuids.add(burnerDetails.getBurnerUuid());
        }
        burnerAdapter.notifyDataSetChanged();
        GeneralMethods.setListViewHeightBasedOnChildren(listBurnerView);
        // The burner section is hidden whenever the list is empty.
        if(burnerDetailsList.size() == 0){
            burnerlistlayout.setVisibility(View.GONE);
        }else{
            burnerlistlayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void processListChange(DeleteEvent event) {
        Log.d("List Changed", "TRUE");
        if(activity == null){
            return;
        }
        // Only the confirm-delete tag triggers deletion. event.itemId must not be null.
        if(event.itemId.equals(confirmDeleteTag)) {
            onItemDeleted();
        }
    }

    @Subscribe
    public void processListChange(FurtherReadingsEvent event){
        Log.d("List Changed", "TRUE");
        if(activity == null){
            return;
        }
        applianceDetails2 = event.item;
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        View v;
        public DateSetListener( View view){
            v = view;
        }
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            Log.d("applianceadd","onDateSet: "+year+" "+month+" "+day);
            try{
                // The picker's month is zero-based, while the ISO string and Joda's DateTime are
                // one-based, hence month + 1. The DateTime is midnight in the default time zone.
                String dateString = GeneralMethods.formatIsoDate(year + "-" + (month + 1) + "-" + day);
                DateTime d = new DateTime(year, month + 1, day, 0, 0);
                Date currentDate = new Date();
                // The target field is found by identity against the view that opened the picker.
                // Each date can be opened from its layout, its text or its icon.
                if(v == installdatelayout || v == installdatetextView || v == installdateIcon){
                    installdatetextView.setText(dateString);
                    installDateText = dateString;
                    installDateMillis = d.getMillis();
                    haveInstallDate = true;
                }else if(v == commisionedonDateLayout || v == commisionedondatetextview || v == commisiondateIcon){
                    commisionedondatetextview.setText(dateString);
                    commissionDateText = dateString;
                    commissionDateMillis = d.getMillis();
                    commissionDateSet = true;
                }else if(v == warantyexpireDateLayout || v == warantyexpiredatetextview || v == warrentyexpiredateIcon){
                    // An expiry before the current start date is rejected. Only
                    // warrantyExpireMillis is updated. The text, the Date and
                    // haveWarrantyExpireDate keep their old values.
                    currentDate.setTime(d.getMillis());
                    if(warrantyStartDate != null) {
                        if(currentDate.before(warrantyStartDate)){
                            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
                            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
                            warrantyExpireMillis = currentDate.getTime();
                            return;
                        }else{
                            warantyexpiredatetextview.setError(null);
                        }
                    }
                    haveWarrantyExpireDate = true;
                    warantyexpiredatetextview.setText(dateString);
                    warrantyExpireText = dateString;
                    warrantyExpireMillis = d.getMillis();
                    currentDate.setTime(warrantyExpireMillis);
                    // currentDate is a new Date on each callback, so keeping this reference does
                    // not share it with warrantyStartDate.
                    warrantyExpireDate = currentDate;
                }else if(v == warantystartDateLayout || v == warantystartdatetextview || v == warrentystartdateIcon){
                    currentDate.setTime(d.getMillis());
                    // A start after the stored expiry is rejected, and the error is shown on the
                    // expiry field. No start values change.
                    if(warrantyExpireDate != null){
                        if(currentDate.after(warrantyExpireDate)){
                            warantyexpiredatetextview.setText(getString(R.string.invalid_date));
                            warantyexpiredatetextview.setError(getString(R.string.invalid_date));
                            return;
                        }else{
                            warantyexpiredatetextview.setError(null);
                        }
                    }
                    flueTested = true;
                    warantystartdatetextview.setText(dateString);
                    warrantyStartText = dateString;
                    warrantyStartMillis = d.getMillis();
                    currentDate.setTime(warrantyStartMillis);
                    warrantyStartDate = currentDate;
                }
            }catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Opens a date picker preset from the field that was clicked. A new DateSetListener is bound
     * to that view so the result goes back to the same field.
     */
    private class OpenDatePickerListener implements View.OnClickListener {
        public OpenDatePickerListener() {}
        @Override
        public void onClick(View view) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            DateSetListener dateSetListener =  new DateSetListener(view);
            try {
                Calendar calendar = Calendar.getInstance();
                if(view == installdatelayout || view == installdatetextView || view == installdateIcon){
                    try{
                        // The stored text is parsed as "EEE dd MMM yyyy". If it is empty or does
                        // not parse, the last stored millis are used instead.
                        if(!DBHelper.nullToEmpty(installDateText).equals("")){
                            Date d = dateFormat.parse(installDateText);
                            installDateMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    // Millis of 0 open the picker at the epoch, which is the lowest year in the
                    // picker's range.
                    calendar.setTimeInMillis(installDateMillis);
                }else if(view == commisionedonDateLayout ||  view == commisionedondatetextview || view == commisiondateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(commissionDateText).equals("")){
                            Date d = dateFormat.parse(commissionDateText);
                            commissionDateMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    calendar.setTimeInMillis(commissionDateMillis);
                }else if(view == warantyexpireDateLayout || view == warantyexpiredatetextview || view == warrentyexpiredateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(warrantyExpireText).equals("")){
                            Date d = dateFormat.parse(warrantyExpireText);
                            warrantyExpireMillis = d.getTime();
                        }
                    }catch (Exception e){

                    }
                    calendar.setTimeInMillis(warrantyExpireMillis);
                }else if(view == warantystartDateLayout || view == warantystartdatetextview || view == warrentystartdateIcon){
                    try{
                        if(!DBHelper.nullToEmpty(warrantyStartText).equals("")){
                            Date d = dateFormat.parse(warrantyStartText);
                            warrantyStartMillis = d.getTime();
                        }
                    }catch (Exception e){
                    }
                    calendar.setTimeInMillis(warrantyStartMillis);
                }
                // Any picker that is still open is dismissed, so only one picker is shown at a
                // time.
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                // Calendar.MONTH is zero-based, which matches the month + 1 applied in onDateSet.
                datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeek(activity));
                datePickerDialog.setYearRange(1970, 2036);
                datePickerDialog.show(activity.getFragmentManager(),
                        "datePickerDialogFragment");
            } catch (Exception e) {
                return;
            }
        }
    }

}
