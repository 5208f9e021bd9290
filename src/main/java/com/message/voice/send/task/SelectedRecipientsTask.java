/*
 * Runs as an AsyncTask: onPreExecute shows the dialog on the UI thread, doInBackground delegates
 * to buildRecipientList on a worker thread, and onPostExecute hands the joined string to
 * handleResult back on the UI thread.
 */
package com.message.voice.send.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.message.voice.send.model.Contact;
import com.message.voice.send.i.ShareHelper;

import java.util.List;

/**
 * Collects the phone numbers of selected contacts off the UI thread behind a non-cancelable
 * progress dialog, then passes them with the message to ShareHelper.openSmsApp.
 */
public class SelectedRecipientsTask extends AsyncTask<Void, Void, String>{

    private Activity activity;
    private String message;
    private List<Contact> recipients;
    /**
     * Created in onPreExecute and dismissed in handleResult, so handleResult relies on
     * onPreExecute having run first.
     */
    private ProgressDialog progressDialog;

    public SelectedRecipientsTask(Activity activity, List<Contact> recipients,String message){
        this.activity = activity;
        this.recipients = recipients;
        this.message = message;
    }

    private void showProgressDialog(){
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Silahkan Tunggu");
        progressDialog.setProgress(1);
        progressDialog.setMessage("Menyiapkan aplikasi pertama kali..");
        // Not cancelable, so the user cannot dismiss it before the recipients are ready.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Each selected phone number is prefixed with ";"
    protected String buildRecipientList(Void... voids){
        // Example: selected phones 111 and 222 give ";111;222"; with none selected the result
        // stays an empty string.
        String number ="";
        for (Contact recipient : recipients) {
            if (recipient.isSelected()) {
                number +=";"+ recipient.getPhone();
            }
        }
        return number;
    }

    protected void handleResult(String result){
        progressDialog.dismiss();
        ShareHelper.openSmsApp(activity, message, result);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return buildRecipientList(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog();
        super.onPreExecute();
    }
}
