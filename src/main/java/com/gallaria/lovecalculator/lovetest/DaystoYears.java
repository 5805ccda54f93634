/*
 * Shows the time between BeenTogether's two static date strings, as years, months and days and as
 * whole hours, all worked out in onCreate. Both strings must hold dd/MM/yyyy dates when this
 * activity starts. Any exception in the block only shows a toast, and the two views keep their
 * layout text.
 */
package com.gallaria.lovecalculator.lovetest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

public class DaystoYears extends Activity {

    TextView YearsMonthsDays;
    TextView Hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daystoyears);

        YearsMonthsDays = findViewById(R.id.YearsMonthsDays);
        Hours = findViewById(R.id.Hours);

        try {
            // The same pattern as BeenTogether, which keeps both dates in its static fields.
            SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = dates.parse(BeenTogether.CurrentDateString);
            Date date2 = dates.parse(BeenTogether.SelectedDateString);

            // Whichever date comes first, the span counts up, as BeenTogether's day count does.
            Date from = date1.before(date2) ? date1 : date2;
            Date to = date1.before(date2) ? date2 : date1;
            // Period counts calendar units, so a span from the first of a month 14 months back to
            // the 17th gives 1 year, 2 months and 16 days.
            Period period = Period.between(toLocalDate(from), toLocalDate(to));
            // Integer division drops any part hour, so 2 days gives 172,800,000 / 3,600,000 = 48.
            long hours = (to.getTime() - from.getTime()) / (60 * 60 * 1000);

            YearsMonthsDays.setText(period.getYears() + " Years " + period.getMonths() + " Months " + period.getDays() + " Days");
            Hours.setText(hours + " Hours");
        } catch (Exception exception) {
            Toast.makeText(this, "Unable to find difference", Toast.LENGTH_SHORT).show();
        }
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
