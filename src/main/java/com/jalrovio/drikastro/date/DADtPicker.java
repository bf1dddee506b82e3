package com.jalrovio.drikastro.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.jalrovio.choghadiya.main.ChghdyaMainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lets the user choose a focused date limited to 1902-01-01 through 2037-12-31.
 */
public class DADtPicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These stay 0 if parsing in the static block fails.
     */
    private static long sMinDate = 0L;
    private static long sMaxDate = 0L;
    public static final long sMinYear = 1902L;
    public static final long sMaxYear = 2037L;

    private ChghdyaMainActivity mMuhurtaActivity;
    private DADtContext mDADtContext;

    /**
     * Sets the context in the DatePickerDialog
     */
    public void setDatePickerContext (ChghdyaMainActivity viewActivity, DADtContext dtContext) {

        // assign the context in the object
        mMuhurtaActivity = viewActivity;

        mDADtContext = dtContext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // The picker opens on today in the device's default zone, not on the focused date of
        // mDADtContext.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog daDatePickerDlg = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker daDtPicker = daDatePickerDlg.getDatePicker();
        // The limits are local midnight on the first and last supported days.
        daDtPicker.setMinDate(sMinDate);
        daDtPicker.setMaxDate(sMaxDate);

        // The empty listener only closes the dialog; onDateSet is not called.
        daDatePickerDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return daDatePickerDlg;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // setDatePickerContext must have been called first, because only the activity is checked
        // for null. The month is zero-based.
        mDADtContext.updateDtCalendar(year,month,day);

        if(mMuhurtaActivity != null)
            mMuhurtaActivity.beginViewPopulation();
    }

    // ******************************************************************************************//
    // INITIALIZATION                                                                           //
    // ******************************************************************************************//
    static {


        // date limits are calculated in the device's time zone
        try {
            // The picker reads its limits as days in the device's time zone, so they are set at
            // local midnight.
            TimeZone deviceTimeZone = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            sdf.setTimeZone(deviceTimeZone);

            Date minSupportedDt = sdf.parse(sMinYear + "/01/01");
            sMinDate = minSupportedDt.getTime();

            Date maxSupportedDt = sdf.parse(sMaxYear + "/12/31");
            sMaxDate = maxSupportedDt.getTime();

        } catch(ParseException e) {
            e.printStackTrace();
        }
    }
}
