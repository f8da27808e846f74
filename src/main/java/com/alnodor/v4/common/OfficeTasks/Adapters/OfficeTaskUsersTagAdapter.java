/*
 * Backs a user-suggestion dropdown: it shows one row per user, with an avatar, a full name and an
 * at-sign handle, and narrows the list as text is typed. The constructor copies the given users
 * into two lists. `allUsers` stays fixed as the source for matching, and `users` is what the
 * adapter shows. `userFilter` runs a case-insensitive prefix match against a combined name, email
 * and username string. It then replaces the contents of `users` and redraws. `getView` reuses row
 * views through a ViewHolder and loads avatars with Glide.
 */
package com.alnodor.v4.common.OfficeTasks.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.User;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfficeTaskUsersTagAdapter extends ArrayAdapter<User> implements Filterable {
    /**
     * The list the adapter actually shows. `getItem` and `getCount` read it, and `publishResults`
     * clears and refills it after each filter run.
     */
    public ArrayList<User> users;
    public ArrayList<User> matchingUsers;
    /**
     * The fixed list that every filter run matches against. Only `users` is rewritten by a run, so
     * clearing the shown list never loses the users that can still match.
     */
    public ArrayList<User> allUsers;
    private Context context;
    private int tagMode = 0;

    public OfficeTaskUsersTagAdapter(Context mcontext, ArrayList<User> users, int tagMode) {
        // The superclass receives the caller's list, but `getItem` and `getCount` are overridden
        // to read `this.users`, so what is shown comes from the adapter's own copy.
        super(mcontext, R.layout.simple_spinner_item,  users);
        context = mcontext;
        this.tagMode = tagMode;
        this.users = new ArrayList<>(users.size());
        this.users.addAll(users);

        matchingUsers = new ArrayList<>();
        allUsers = User.copyUsers(this.users);
    }

    @Override
    public User getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes whenever filtering reorders or removes
        // rows.
        return position;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    Filter userFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // When a suggestion is picked, its username becomes the text placed in the input.
            return ((User) (resultValue)).getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Each run fills a new matchingUsers, so a later run cannot change results still being
            // copied into users by publishResults.
            matchingUsers = new ArrayList<>();
            // With a null constraint, `values` stays null and `count` stays 0, so `publishResults`
            // takes its empty branch and clears the list.
            if (constraint != null) {

                for (int i = 0; i < allUsers .size(); i++) {
                    String firstname = allUsers .get(i).getFirstname();
                    String surname = allUsers .get(i).getSurname();
                    String email = allUsers .get(i).getEmail();
                    String username = allUsers .get(i).getUsername();

                        // Match the prefix against "firstname surname - email (username)"
                        if (!DBHelper.nullToEmpty(surname).equals("")) {
                            firstname = firstname + " " + surname;
                        }

                        if (!DBHelper.nullToEmpty(email).equals("")) {
                            firstname = firstname + " - " + email;
                        }

                        if (!DBHelper.nullToEmpty(username).equals("")) {
                            firstname = firstname + " ("+username+")";
                        }

                        // Both sides are lowercased, so matching ignores case, and `startsWith`
                        // limits it to a prefix of the combined string.
                        if (firstname.toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        {
                            matchingUsers.add(allUsers .get(i));
                        }


                }

                // Set values to filterResults
                filterResults.values = matchingUsers;
                filterResults.count = matchingUsers.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<User> filteredList = (ArrayList<User>) results.values;

            // A count of 0 covers both a null constraint and a run with no matches; in either case
            // the shown list is emptied rather than left as it was.
            if (results.count > 0) {
                users.clear();
                for (User c : filteredList) {
                    users.add(c);
                }
                notifyDataSetChanged();
            } else {
                users.clear();
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The row is inflated with no parent, so root layout parameters from the row XML are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.office_hashtag_tagrow, null);


            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.text1);
            holder.usernameView = (TextView) convertView.findViewById(R.id.text2);
            // This runs only when a row is first inflated; recycled rows keep the visibility they
            // were given here.
            holder.usernameView.setVisibility(View.VISIBLE);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.userimageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any image error is swallowed so one bad entry cannot stop the row from rendering. A user
        // without a picture gets the placeholder, not the picture a recycled row last showed.
        try {
            String profilePictureURL =  users.get(position).getProfilePictureUrl();
            if (!DBHelper.nullToEmpty(profilePictureURL).equals("")) {

                Glide
                        .with(context)
                        .load(users.get(position).getProfilePictureUrl())
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .into(holder.avatarView);

            } else {
                Glide.with(context).clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.image_placeholder);
            }
        } catch (Exception ignored) {

        }

        try {
            String firstname = users.get(position).getFirstname();
            String surname = users.get(position).getSurname();

            String username = users.get(position).getUsername();

            if (!DBHelper.nullToEmpty(surname).equals("")) {
                firstname = firstname + " " + surname;
            }

             // The at-sign string resource is prefixed to the username to form the handle shown in
             // the second text line.
             username = context.getString(R.string.key_atsign)+username;



            holder.nameView.setText(firstname);
            holder.usernameView.setText(username);
        } catch (Exception ignored) {
        }

        return convertView;
    }

    /**
     * Caches the three row views found once at inflation, so recycled rows skip `findViewById`.
     */
    static class ViewHolder {
        TextView nameView;
        TextView usernameView;
        CircleImageView avatarView;
    }
}
