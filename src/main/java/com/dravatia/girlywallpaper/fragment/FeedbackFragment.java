/*
 * Collects a star rating and a free-text suggestion and hands them to an email app through a
 * chooser. The rating bar listener keeps the latest rating in a field. The send button checks the
 * text, builds the subject and body, and starts the chooser through the logging wrapper. It then
 * resets the form. The context saved in onAttach is used for the validation toast.
 */
package com.dravatia.girlywallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravatia.girlywallpaper.R;
import com.safedk.android.utils.Logger;

public class FeedbackFragment extends Fragment {
    Button btnSendFeedback;
    EditText edtSuggestion;
    RatingBar ratingBar;
    /**
     * Holds the last value reported by the rating bar listener and stays 0 until that listener
     * first fires.
     */
    float rating = 0;
    Context mContext;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Must run before the listeners below are attached, because it assigns the view fields
        // they use.
        idFinder(view);
        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                // fromUser is not checked, so programmatic rating changes are recorded too.
                rating = newRating;
            }
        });
        return view;
    }

    private void sendFeedback() {
        // The text is trimmed before it is measured: "  ab  " counts as 2 and is rejected, while
        // "abc" passes.
        if (edtSuggestion.getText().toString().trim().length() >= 3) {
            emailIntent();
        } else {
            Toast.makeText(mContext,"Please write your suggestions",Toast.LENGTH_SHORT).show();
        }
    }

    private void emailIntent() {
        String emailSubject = getString(R.string.app_name) + " Feedback";
        String emailBody ="Hi Team,"+"\n"+"\n"+"I would like to share below feedback for this application."+"\n"+"\n"
                +"Rating: "+rating+"\n\n"+edtSuggestion.getText().toString().trim()+"\n\n"
                +"Application Info For Developer :"+"\n"
                +"com.dravatia.girlywallpaper - 3.0.0"
                +"\n\n\n Thank you.";
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle the mailto
        // scheme. Recipient, subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@appsupport.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        safedkStartActivity(this,
                Intent.createChooser(emailIntent, "Choose Email Client"));
        // The form is cleared right after the chooser is launched, whether or not a mail is
        // actually sent.
        resetData();
    }

    private void idFinder(View view) {
        edtSuggestion = view.findViewById(R.id.edtSuggestion);
        btnSendFeedback = view.findViewById(R.id.btnSendFeedback);
        ratingBar = view.findViewById(R.id.ratingBar);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void resetData(){

        edtSuggestion.setText("");
        // A reset sets the bar to 3 stars, not back to 0.
        ratingBar.setRating(3f);
    }

    /**
     * Logs the call, then starts the activity from the given fragment; a null intent is silently
     * ignored.
     */
    public static void safedkStartActivity(FeedbackFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravatia/girlywallpaper/fragment/FeedbackFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
