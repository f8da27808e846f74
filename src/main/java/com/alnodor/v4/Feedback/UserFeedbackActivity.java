/*
 * Runs a one-page survey in a ViewPager and uses the next button to move from a satisfaction
 * question to a follow-up page: a feedback page when the user is not satisfied, a rate page when
 * they are. The adapter's click listener turns button taps into the Boolean flags, and the next
 * button reads them to choose between saving choices to the "reminder" preferences, opening the
 * app store, or swapping in the next page. `layoutIds` is shared state: the adapter and
 * `updateDots` both read it, so it is replaced together with a new adapter. The button fields are
 * reassigned each time a page is inflated.
 */
package com.alnodor.v4.Feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Session;
import com.alnodor.v4.utilities.Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserFeedbackActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private MyViewPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt on every `updateDots` call, one dot per entry in `layoutIds`.
     */
    private TextView[] dots;
    /**
     * Pages currently shown. The next button replaces the whole array, and `getCount` reads it, so
     * a fresh adapter has to be set after each replacement.
     */
    private int[] layoutIds;
    /**
     * Each time a page is inflated, every group of these fields is looked up again from that page.
     * If the page lacks a group's ids, `findViewById` returns null and those fields become null.
     */
    private Button skipButton, nextButton, exSatisfyButton, verySatisfyButton, moderateSatisfyButton, slightlySatisfyButton, notSatisfyButton, bugButton, ideaButton, questionButton,
            remindLaterButton, rateButton;
    private Session session;
    private EditText feedbackInput;
    /**
     * All flags start false. Pressing next on the first page without a choice therefore takes the
     * not-satisfied path and shows the feedback layout.
     */
    Boolean satisfied = false, wantsRate = false,remindLater = false, wantsFeedback = false;
    /**
     * Grey used to clear a highlight in `setButtonBg`. It is resolved here, before any page is
     * inflated.
     */
    int defaultBgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBgColor = ContextCompat.getColor(this, R.color.grey);
        session = new Session(this);
        // Lets the layout extend under the status bar. `configureWindow` then makes the bar itself
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_userfeedback);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The pager starts with just the satisfaction page.
        layoutIds = new int[]{R.layout.user_satisify_layout};

        // With one layout this draws one dot, using the colour arrays at index 0.
        updateDots(0);
        configureWindow();

        pagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigation();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: `wantsFeedback`, then `wantsRate`, then `remindLater`; only
                // if none applies is the page swapped by satisfaction. For example, choosing "very
                // satisfied" on the first page leaves the other three flags false and `satisfied`
                // true, so the rate layout is loaded.
                if (wantsFeedback) {
                    Feedback.getInstance();
                    // Writes reminder=false and feedback=true to the private "reminder" file.
                    // `commit()` writes synchronously, before the activity leaves.
                    SharedPreferences preferences_ = getSharedPreferences("reminder", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences_.edit();
                    editor.putBoolean("reminder", false);
                    editor.putBoolean("feedback",true);
                    editor.commit();
                    openNavigation();
                    return;
                } else if (wantsRate) {
                    Feedback.getInstance();
                    SharedPreferences preferences_ = getSharedPreferences("reminder", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences_.edit();
                    editor.putBoolean("reminder", false);
                    editor.putBoolean("feedback",true);
                    editor.commit();

                    // A market: URI that opens the store listing for this package.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alnodor.v4"));
                    // If no installed app handles the URI, the exception is caught with no
                    // handling, and the activity still finishes below.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    // Uses a plain `finish()` instead of `openNavigation()`, so neither
                    // `Session.setFirstTimeLaunch` nor the navigation screen is reached here.
                    finish();
                }
                if (remindLater) {
                    Feedback.getInstance();
                    SharedPreferences preferences_ = getSharedPreferences("reminder", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences_.edit();
                    Date date = new Date();
                    // `getTime()` yields a long, which `DateFormat.format(Object)` accepts as a
                    // Number. The string uses the day-level yyyy-MM-dd pattern in the default
                    // locale.
                    editor.putString("feedback_timestamp", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
                    editor.putBoolean("reminder", true);
                    editor.commit();
                    openNavigation();
                } else {
                    // False here covers three cases: no choice yet, slightly satisfied, moderately
                    // satisfied, and not satisfied.
                    if (satisfied == false) {
                        // A new adapter is needed because the old one was built against the
                        // previous array and its already inflated page.
                        layoutIds = new int[]{R.layout.user_feedback_layout};
                        pagerAdapter = new MyViewPagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.addOnPageChangeListener(pageListener);
                        updateDots(0);
                    } else {
                        layoutIds = new int[]{R.layout.rate_app_layout};
                        pagerAdapter = new MyViewPagerAdapter();
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.addOnPageChangeListener(pageListener);
                        updateDots(0);
                    }
                }
            }
        });
    }

    //  viewpager change listener
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Both branches set the same label; they differ only in that the skip button is hidden
            // on the last page.
            if (position == layoutIds.length - 1) {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Rebuilds every dot from scratch and colours each one from the colour arrays at `position`.
     * Those arrays therefore need at least `position + 1` entries. Example: position 0 with one
     * layout gives a single dot coloured `colorsActive[0]`.
     */
    private void updateDots(int position) {
        dots = new TextView[layoutIds.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }
        // Guards the indexing when `layoutIds` is empty, since the loop then creates no dots.
        if (dots.length > 0) {
            dots[position].setTextColor(colorsActive[position]);
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Marks first launch as done and passes a true extra, keyed by the feedback string resource,
     * to the navigation screen. `finish()` removes this activity so Back does not return to it.
     */
    private void openNavigation() {
        session.setFirstTimeLaunch(false);
        Intent intent = new Intent(UserFeedbackActivity.this, NavigationActivity.class);
        intent.putExtra(getString(R.string.feedback),true);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates `layoutIds[position]` for the pager and wires up whichever survey buttons that
     * layout contains.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;


        /**
         * Maps the tapped id to a flag and then highlights the tapped button. Only "extremely" and
         * "very" satisfied set `satisfied` to true. The feedback categories set `wantsFeedback`
         * and nothing here resets it. Rate and remind-later each clear the other.
         */
        View.OnClickListener buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ex_satisfy:
                        satisfied = true;
                        setButtonBg(exSatisfyButton);
                        break;
                    case R.id.slightly_satisfy:
                        satisfied = false;
                        setButtonBg(slightlySatisfyButton);
                        break;
                    case R.id.moderate_satisfy:
                        satisfied = false;
                        setButtonBg(moderateSatisfyButton);
                        break;
                    case R.id.not_satisfy:
                        satisfied = false;
                        setButtonBg(notSatisfyButton);
                        break;
                    case R.id.very_satisfy:
                        satisfied = true;
                        setButtonBg(verySatisfyButton);
                        break;
                    case R.id.bug:
                        wantsFeedback = true;
                        setButtonBg(bugButton);
                        break;
                    case R.id.idea:
                        wantsFeedback = true;
                        setButtonBg(ideaButton);
                        break;
                    case R.id.question:
                        wantsFeedback = true;
                        setButtonBg(questionButton);
                        break;
                    case R.id.rate:
                        remindLater = false;
                        wantsRate = true;
                        setButtonBg(rateButton);
                        break;
                    case R.id.reminde_later:
                        wantsRate = false;
                        remindLater = true;
                        setButtonBg(remindLaterButton);
                        break;
                }
            }
        };

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on every call and kept in the field.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layoutIds[position], container, false);
            // The adapter must add the view to the container itself. The view is also returned as
            // the page key that `isViewFromObject` compares against.
            container.addView(view);
            // Each button group sits in its own try. When the page lacks a group,
            // `setOnClickListener` on a null field throws `NullPointerException`, which is caught,
            // so only the groups present on the page get listeners.
            try {
                exSatisfyButton = (Button) view.findViewById(R.id.ex_satisfy);
                verySatisfyButton = (Button) view.findViewById(R.id.very_satisfy);
                moderateSatisfyButton = (Button) view.findViewById(R.id.moderate_satisfy);
                slightlySatisfyButton = (Button) view.findViewById(R.id.slightly_satisfy);
                notSatisfyButton = (Button) view.findViewById(R.id.not_satisfy);
                exSatisfyButton.setOnClickListener(buttonClickListener);
                verySatisfyButton.setOnClickListener(buttonClickListener);
                moderateSatisfyButton.setOnClickListener(buttonClickListener);
                slightlySatisfyButton.setOnClickListener(buttonClickListener);
                notSatisfyButton.setOnClickListener(buttonClickListener);
            } catch (Exception e) {

            }
            try {
                bugButton = (Button) view.findViewById(R.id.bug);
                ideaButton = (Button) view.findViewById(R.id.idea);
                questionButton = (Button) view.findViewById(R.id.question);
                // Captured from the feedback page; nothing else in this class reads it.
                feedbackInput = (EditText)view.findViewById(R.id.feedbackValue);
                bugButton.setOnClickListener(buttonClickListener);
                ideaButton.setOnClickListener(buttonClickListener);
                questionButton.setOnClickListener(buttonClickListener);
            } catch (Exception e) {

            }
            try {
                remindLaterButton = (Button) view.findViewById(R.id.reminde_later);
                rateButton = (Button) view.findViewById(R.id.rate);
                remindLaterButton.setOnClickListener(buttonClickListener);
                rateButton.setOnClickListener(buttonClickListener);
            } catch (Exception e) {

            }
            return view;
        }

        /**
         * Resets each group's buttons to `defaultBgColor`, then colours `btn` holo blue. Each
         * group is in its own try because groups absent from the current page hold null fields.
         */
        public void setButtonBg(Button btn) {
            try {

                exSatisfyButton.setBackgroundColor(defaultBgColor);
                verySatisfyButton.setBackgroundColor(defaultBgColor);
                moderateSatisfyButton.setBackgroundColor(defaultBgColor);
                slightlySatisfyButton.setBackgroundColor(defaultBgColor);
                notSatisfyButton.setBackgroundColor(defaultBgColor);

                if (btn == exSatisfyButton) {
                    exSatisfyButton.setBackgroundColor(defaultBgColor);
                } else if (btn == verySatisfyButton) {
                    verySatisfyButton.setBackgroundColor(defaultBgColor);
                } else if (btn == moderateSatisfyButton) {
                    moderateSatisfyButton.setBackgroundColor(defaultBgColor);
                } else if (btn == slightlySatisfyButton) {
                    slightlySatisfyButton.setBackgroundColor(defaultBgColor);
                } else if (btn == notSatisfyButton) {
                    notSatisfyButton.setBackgroundColor(defaultBgColor);
                }
            } catch (Exception e) {

            }
            try {
                remindLaterButton.setBackgroundColor(defaultBgColor);
                rateButton.setBackgroundColor(defaultBgColor);

                if (btn == remindLaterButton) {
                    remindLaterButton.setBackgroundColor(defaultBgColor);
                } else if (btn == rateButton) {
                    rateButton.setBackgroundColor(defaultBgColor);
                }
            } catch (Exception e) {

            }
            try {
                bugButton.setBackgroundColor(defaultBgColor);
                ideaButton.setBackgroundColor(defaultBgColor);
                questionButton.setBackgroundColor(defaultBgColor);
                if (btn == bugButton) {
                    bugButton.setBackgroundColor(defaultBgColor);
                } else if (btn == ideaButton) {
                    ideaButton.setBackgroundColor(defaultBgColor);
                } else if (btn == questionButton) {
                    questionButton.setBackgroundColor(defaultBgColor);
                }
            } catch (Exception e) {

            }
            // Outside the try blocks; `btn` is always non-null because it comes from a click on a
            // wired button.
            btn.setBackgroundColor(ContextCompat.getColor(UserFeedbackActivity.this, android.R.color.holo_blue_light));
        }

        @Override
        public int getCount() {
            // Read live from the field, which is why a replaced array needs a new adapter.
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Works because `instantiateItem` returns the page view itself as its key.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the `addView` done in `instantiateItem`.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
