/*
 * Turns the rows of a Couchbase query into one ContactDetails. For each row it reads the document
 * properties into instance fields: name with an optional title, phones, email, branch name, custom
 * details, position and a formatted birthdate. After the loop it copies those fields into the
 * result and derives the placeholders and visibility flags. The fields live on the instance and
 * are not reset per call, so with several rows the later row wins for most values. With no rows,
 * the values left from an earlier call on the same dao are used.
 */
package com.alnodor.v4.common.ncontacts;

import android.text.TextUtils;
import android.util.Log;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NContactsDao {


    public NContactsDao() {
    }

    // Values are kept between calls and carry over when a row does not set them
    String fullName;
    String uuid;
    String birthdate;
    String email;
    String position;
    String branchName;
    ArrayList<String> customDetails;
    /**
     * Replaced by each row's telephones property, which may be null, so the initial empty map only
     * lasts until the first row.
     */
    Map<String, List> telephones = new HashMap<>();

    ContactDetails toContactDetails(QueryEnumerator queryEnumerator){

        ContactDetails contactDetails = new ContactDetails();


        while (queryEnumerator.hasNext()) {

            QueryRow queryRow = queryEnumerator.next();

            Map<String, Object> properties = queryRow.getDocument().getProperties();

            // Taken from the document properties, not from the query key.
            uuid = (String) properties.get("uuid");

            String name = (String) properties.get("name");
            // fullName starts as the surname, and the name is prepended when both are
            // non-empty. A contact with a name but no surname uses the name alone.
            fullName = (String) properties.get("surname");

            //CONCATENATE NAME AND SURNAME
            if (!DBHelper.nullToEmpty(name).equals("") && !DBHelper.nullToEmpty(fullName).equals("")) {
                // Examples: name "Ana" and surname "Ruiz" give "Ana Ruiz"; "Ana" with no surname
                // gives "Ana"; no name with "Ruiz" stays "Ruiz".
                fullName = name + " " + fullName;
            } else if (DBHelper.nullToEmpty(fullName).equals("")) {
                fullName = name;
            }
            try {
                //GET CONTACT TITLE
                String title_uuid = (String) properties.get("title_uuid");
                //Check if contact has a title
                if (!DBHelper.nullToEmpty(title_uuid).equals(""))
                {
                    //Get the Contacts title document
                    Document titleDoc = App.getDatabase().getExistingDocument(title_uuid);
                    // A title_uuid pointing at a missing document leaves fullName as already
                    // built.
                    if (titleDoc != null)
                    {
                        String titleText = (String) titleDoc.getProperties().get("descriptionText");
                        //Append title text if it;s not empty
                        if (!DBHelper.nullToEmpty(titleText).equals("")) {
                            // With title "Dr", "Ana Ruiz" becomes "Dr Ana Ruiz"; with no name at
                            // all, the result is just "Dr".
                            fullName = DBHelper.nullToEmpty(fullName).equals("") ? titleText : titleText + " " + fullName;
                        }
                    }
                }

            }
            catch (Exception exTitle){

            }


            // A telephones value that is not a Map throws here and is only logged, so the result
            // keeps whatever telephone map it had before.
            try {

                //GET TELEPHONE RECORDS
                telephones = (Map) properties.get("telephones");
                contactDetails.setArrayTelephonetypeValue(telephones);


            }
            catch (Exception e) {
                Log.d("ContactDetailsActivity", "Error getting on telephone map");
            }


            //EMAIL ADDRESS
            Map emailmap = (Map) properties.get("email");
            // With no email map, the email becomes "", which later hides the email and, with no
            // phones, the whole card.
            if (emailmap != null) {
                email = (String) emailmap.get("value");
            }else{
                email = "";
            }


            // BRANCH OFFFICE (BRANCH)
            String branchUuid = (String)properties.get("branchoffice_uuid");

            // A row that names no branch office, or one that is missing, clears branchName.
            if(branchUuid != null){

                //Get branch office from the database with the branchUuid
                Document doc = App.getDatabase().getExistingDocument(branchUuid);

                // A branch id whose document is missing clears the name, the same as having no
                // branch id.
                if(doc != null){

                    Map<String, Object> branchProperties = doc.getProperties();
                    branchName = (String) branchProperties.get("branchname");

                }else
                {

                    branchName = "";

                }

            } else {
                branchName = "";
            }

            //CUSTOMDETAILS
            List customdetails = (ArrayList) properties.get("customdetails");
            if (customdetails != null) {
                // A fresh list for each row that has customdetails; a row without them leaves the
                // earlier list on the result. Order matters: entries 0, 1 and 2 are read below as
                // Twitter, Facebook and LinkedIn.
                customDetails = new ArrayList<String>();
                for (int i = 0; i < customdetails.size(); i++)
                {


                    Map<String, Object> map = (Map<String, Object>) customdetails.get(i);

                    // Values are cast to String, and a missing value is added as null, which keeps
                    // the later index positions intact.
                    String value = (String)map.get("value");

                    customDetails.add(value);

                }
                contactDetails.setArrayCustomdetailsValue(customDetails);

            }
            //POSITION
            position = (String)properties.get("position");

            //BIRTHDATE
            Object birthdayValue = properties.get("birthdaydate");
            // Reset for every row, so the birthdate never carries over from an earlier row or
            // call.
            birthdate = "";
            if (birthdayValue != null)
            {
                if (birthdayValue instanceof String)
                {
                    birthdate = (String) birthdayValue;
                    // Example: "1990-05-17 00:00:00" becomes "Thu 17 May 1990" in an English
                    // default locale; on a parse failure the raw string is kept.
                    SimpleDateFormat oformatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
                    Date d;

                    try
                    {
                        d = oformatter.parse(birthdate);
                        birthdate = formatter.format(d);
                    }
                    catch (ParseException ex)
                    {
                        Log.e("Alnodor4", "Error converting date to string: " + ex.getMessage(), ex);
                    }


                }
                else if (birthdayValue instanceof Date)
                {
                    // Date objects are written in the storage pattern, e.g. "1990-05-17 00:00:00",
                    // not the display pattern used for strings.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    birthdate = formatter.format((Date) birthdayValue);
                }
                else if (birthdayValue instanceof Map)
                {
                    Map myMap = (Map) birthdayValue;
                    // For the map form, its "date" entry is parsed like the string form; an empty
                    // or missing date leaves the birthdate "".
                    Object dateDocument = myMap.get("date");
                    String date = (String) dateDocument;
                    SimpleDateFormat oformatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
                    Date d;

                    try
                    {
                        if (!DBHelper.nullToEmpty(date).equals(""))
                        {
                            d = oformatter.parse(date);
                            birthdate = formatter.format(d);
                        }
                    }
                    catch (ParseException ex)
                    {
                        Log.e("Alnodor4", "Error converting date to string: " + ex.getMessage(), ex);
                    }

                }

            }


        }

        //RETURN
        contactDetails.setEmpty_data("Empty data");

        //EMAIL
        contactDetails.setEmail(email);

        //UUID
        contactDetails.setUuid(uuid);
        // The same fullName, including any title, goes to both contact_name and name.
        contactDetails.setContact_name(fullName);
        // POSITION
        contactDetails.setPosition(position);
        //BIRTHDATE
        contactDetails.setBirthdate(birthdate);
        //NAME
        contactDetails.setName(fullName);


        //EMAIL
        if(TextUtils.isEmpty(contactDetails.getEmail())){

            contactDetails.setShowEmail(false);
        }
        else
        {
            contactDetails.setShowEmail(true);
            contactDetails.setEmail(contactDetails.getEmail());
        }

        //TELEPHONE
        if (TextUtils.isEmpty(contactDetails.getEmail())
                && (contactDetails.getArrayTelephonetypeValue() == null || contactDetails.getArrayTelephonetypeValue().size() == 0)){
            // The card is hidden only when there is no email and the phone map is null or empty.
            contactDetails.setShowEmailPhoneCard(false);
        }else{
            contactDetails.setShowEmailPhoneCard(true);
        }


        //BRANCH
        if(DBHelper.nullToEmpty(branchName).equals(""))
        {
            // An empty branch name shows the "Empty data" placeholder set above.
            contactDetails.setBranch(contactDetails.getEmpty_data());
        }
        else
        {
            contactDetails.setBranch(branchName);
        }


        //POSITION
        if(DBHelper.nullToEmpty(contactDetails.getPosition()).equals(""))
        {
            contactDetails.setPosition(contactDetails.getEmpty_data());
        }

        //CUSTOM DETAILS (SOCIAL)
        if (contactDetails.getArrayCustomdetailsValue() != null && contactDetails.getArrayCustomdetailsValue().size() > 0){

            // Twitter is set only when there are more than two entries, so with one or two entries
            // it keeps whatever value it had. Example: ["a","b"] gives Facebook "b", LinkedIn the
            // placeholder, and Twitter unset.
            if(contactDetails.getArrayCustomdetailsValue().size() > 2)
            {
                if(!DBHelper.nullToEmpty(contactDetails.getArrayCustomdetailsValue().get(0)).equals(""))
                {
                    contactDetails.setTwitter(contactDetails.getArrayCustomdetailsValue().get(0));
                }
                else
                {
                    contactDetails.setTwitter(contactDetails.getEmpty_data());
                }

            }

            //FACEBOOK
            if(contactDetails.getArrayCustomdetailsValue().size() > 1 && !DBHelper.nullToEmpty(contactDetails.getArrayCustomdetailsValue().get(1)).equals(""))
            {
                contactDetails.setFacebook(contactDetails.getArrayCustomdetailsValue().get(1));
            }
            else
            {
                contactDetails.setFacebook(contactDetails.getEmpty_data());
            }
            //LINKEDIN
            if(contactDetails.getArrayCustomdetailsValue().size() > 2 && !DBHelper.nullToEmpty(contactDetails.getArrayCustomdetailsValue().get(2)).equals(""))
            {
                contactDetails.setLinkedin(contactDetails.getArrayCustomdetailsValue().get(2));
            }
            else
            {
                contactDetails.setLinkedin(contactDetails.getEmpty_data());
            }

        }
        else
        {
            // No custom details means all three social fields show the placeholder.
            contactDetails.setFacebook(contactDetails.getEmpty_data());
            contactDetails.setLinkedin(contactDetails.getEmpty_data());
            contactDetails.setTwitter(contactDetails.getEmpty_data());
        }


        return contactDetails;
    }


}
