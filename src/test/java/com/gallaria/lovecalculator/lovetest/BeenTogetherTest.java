/*
 * Robolectric tests that drive BeenTogether through its views as a user would: clicking, typing
 * into its name dialogs and setting its date picker. They then read the views, the "Been Together"
 * SharedPreferences, the intents it started and the toasts. Several tests build GridViewActivity,
 * DaystoYears or the stub UCropActivity from the intent BeenTogether started, and hand their
 * results back through the shadow. Building a second BeenTogether after saving checks what a fresh
 * start restores.
 */
package com.gallaria.lovecalculator.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BeenTogetherTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable. Each call builds a new instance, which reads whatever preferences and static
     * fields hold at that moment.
     */
    private static BeenTogether start() {
        return Robolectric.buildActivity(BeenTogether.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward and runs the posted tasks whose delay has come due, so
     * delayed work can be timed to the millisecond.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * DatePicker months run 0 to 11 and LocalDate's run 1 to 12, so a date in March becomes month
     * 2 here. The picker is opened first by SelectLoveDate, and OKDate makes the activity read it.
     */
    private static void pickDate(BeenTogether activity, LocalDate date) {
        activity.findViewById(R.id.SelectLoveDate).performClick();
        ((DatePicker) activity.findViewById(R.id.datePicker1)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        activity.findViewById(R.id.OKDate).performClick();
    }

    /**
     * Returns the open dialog without submitting it, so the caller chooses submit or cancel. This
     * relies on the click showing the dialog at once, since getLatestDialog returns the most
     * recent one.
     */
    private static Dialog typeName(BeenTogether activity, int nameView, int editText, String name) {
        activity.findViewById(nameView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editText)).setText(name);
        return dialog;
    }

    @Test
    public void firstStartShowsDefaults() {
        BeenTogether activity = start();
        assertEquals("NickName 1", text(activity, R.id.HisName));
        assertEquals("NickName 2", text(activity, R.id.HerName));
        assertEquals("0", text(activity, R.id.Difference));
        assertEquals(R.drawable.maleavatar, resourceOf(((ImageView) activity.findViewById(R.id.HisImage)).getDrawable()));
        assertEquals(R.drawable.femaleavatar, resourceOf(((ImageView) activity.findViewById(R.id.HerImage)).getDrawable()));
        assertTrue(((ImageView) activity.findViewById(R.id.testImageTop)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.shape_frame_9, resourceOf(activity.findViewById(R.id.MaskingTopImage).getBackground()));
        // The shadowed connectivity reports a network by default, so one banner child is expected
        // here. Compare saveWithoutNetworkFinishesWithoutAd, which removes the network and expects
        // none.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void namesAreSubmittedAndCancelLeavesThem() {
        BeenTogether activity = start();
        typeName(activity, R.id.HisName, R.id.HisNameEditText, "Romeo").findViewById(R.id.submit_button).performClick();
        Dialog her = typeName(activity, R.id.HerName, R.id.HerNameEditText, "Juliet");
        her.findViewById(R.id.submit_button).performClick();
        assertFalse(her.isShowing());
        assertEquals("Romeo", text(activity, R.id.HisName));
        assertEquals("Juliet", text(activity, R.id.HerName));

        Dialog cancelled = typeName(activity, R.id.HerName, R.id.HerNameEditText, "Other");
        cancelled.findViewById(R.id.CancelNAme).performClick();
        assertFalse(cancelled.isShowing());
        assertEquals("Juliet", text(activity, R.id.HerName));
    }

    @Test
    public void dateSetsDayCountAndCancelKeepsIt() {
        BeenTogether activity = start();
        activity.findViewById(R.id.SelectLoveDate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.DatePickerContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.TitleContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.MainMenuContainer).getVisibility());

        // A date 40 days back must read "40", and OK must swap the picker back out for the main
        // menu.
        pickDate(activity, LocalDate.now().minusDays(40));
        assertEquals("40", text(activity, R.id.Difference));
        assertEquals(View.GONE, activity.findViewById(R.id.DatePickerContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainMenuContainer).getVisibility());

        activity.findViewById(R.id.SelectLoveDate).performClick();
        // Cancelling a second visit to the picker keeps the count of 40 that was picked before.
        activity.findViewById(R.id.CancelDate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.TitleContainer).getVisibility());
        assertEquals("40", text(activity, R.id.Difference));
    }

    /**
     * Offset from UTC, in seconds, at the start of the given day in the zone, for example 3600 in
     * London summer time and 0 in winter.
     */
    private static int offset(ZoneId zone, LocalDate date) {
        return zone.getRules().getOffset(date.atStartOfDay(zone).toInstant()).getTotalSeconds();
    }

    /**
     * Under London time, a span that crosses the clocks going forward is one hour short of whole
     * days. A day count taken by dividing the millisecond gap by a day's length and truncating
     * would come out one too low, for example 11 × 24 − 1 = 263 hours giving 10 days. The default
     * zone is put back in finally, so later tests run in their usual zone.
     */
    @Test
    public void dayCountIsWholeAcrossADaylightSavingChange() {
        ZoneId zone = ZoneId.of("Europe/London");
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            // A chosen date where the later of the two days has the larger offset, so the gap
            // between their midnights is an hour short of whole days.
            LocalDate today = LocalDate.now(zone);
            LocalDate chosen = today;
            // Searches outward one day at a time until the offset changes in the wanted direction.
            // A later day with a larger offset, or an earlier day with a smaller one, both put the
            // larger offset on the later day. London changes its clocks twice a year, so the loop
            // ends within about half a year.
            for (int k = 1; chosen.equals(today); k++) {
                if (offset(zone, today.plusDays(k)) > offset(zone, today)) chosen = today.plusDays(k);
                else if (offset(zone, today.minusDays(k)) < offset(zone, today)) chosen = today.minusDays(k);
            }
            // The absolute value is used because the chosen day can lie before or after today. The
            // expected text is the plain calendar-day gap.
            String days = Long.toString(Math.abs(ChronoUnit.DAYS.between(today, chosen)));
            BeenTogether activity = start();
            pickDate(activity, chosen);
            assertEquals(days, text(activity, R.id.Difference));
            // commit() writes the chosen date synchronously under the key BeenTogether reads on
            // start. The next start() then recomputes the count from stored data, which must give
            // whole days too.
            activity.getSharedPreferences("Been Together", 0).edit().putString("SelectedDateString", BeenTogether.SelectedDateString).commit();
            assertEquals(days, text(start(), R.id.Difference));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void genderIconsSwapBackAndForth() {
        BeenTogether activity = start();
        ImageView his = activity.findViewById(R.id.GenderDifference);
        ImageView her = activity.findViewById(R.id.GenderDifferencesecond);
        // One click on each icon swaps them, and a second round must swap them back, so the toggle
        // works both ways.
        his.performClick();
        her.performClick();
        assertEquals(R.drawable.femenin, resourceOf(his.getDrawable()));
        assertEquals(R.drawable.malegender, resourceOf(her.getDrawable()));
        his.performClick();
        her.performClick();
        assertEquals(R.drawable.malegender, resourceOf(his.getDrawable()));
        assertEquals(R.drawable.femenin, resourceOf(her.getDrawable()));
    }

    @Test
    public void saveShowsTheAdThenFinishesAndTheNextStartRestores() {
        BeenTogether activity = start();
        typeName(activity, R.id.HisName, R.id.HisNameEditText, "Romeo").findViewById(R.id.submit_button).performClick();
        pickDate(activity, LocalDate.now().minusDays(12));
        activity.findViewById(R.id.SaveData).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The activity must still be open 1999 ms after the save click and finishing at 2000 ms,
        // so the delay is exactly two seconds.
        idle(1999);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
        // The dialog opened on save must be gone a second later.
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SharedPreferences saved = activity.getSharedPreferences("Been Together", 0);
        assertEquals("Romeo", saved.getString("HisName", null));
        assertEquals("NickName 2", saved.getString("HerName", null));
        // Index 8 is the default shape: firstStartShowsDefaults sees shape_frame_9, and index 3
        // below gives shape_frame_4, so each index is the frame number minus one.
        assertEquals(8, saved.getInt("SelectedShape", -1));
        // With no photo picked, save must store no image Uri at all.
        assertFalse(saved.contains("HisImageUri"));

        BeenTogether next = start();
        assertEquals("Romeo", text(next, R.id.HisName));
        assertEquals("12", text(next, R.id.Difference));
    }

    @Test
    public void saveWithoutNetworkFinishesWithoutAd() {
        Context context = RuntimeEnvironment.getApplication();
        // The network is removed before start(), so the activity sees none from the beginning. It
        // must add no banner, and save must still finish at 2000 ms with the dialog closed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BeenTogether activity = start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
        activity.findViewById(R.id.SaveData).performClick();
        idle(2000);
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chosenShapeIsShownAndSaved() {
        BeenTogether activity = start();
        Drawable before = ((ImageView) activity.findViewById(R.id.testImageTop)).getDrawable();
        activity.findViewById(R.id.ChangeShape).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GridViewActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1255, request.requestCode);

        // The grid is built from the very intent BeenTogether sent with request 1255, as the
        // user's tap would open it.
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, request.intent).setup().get();
        GridView shapes = grid.findViewById(R.id.ShapeGrid);
        assertEquals(9, shapes.getAdapter().getCount());
        // Clicks position 3 with the view the adapter makes for it. The id is 3 because getItemId
        // returns the position.
        shapes.performItemClick(shapes.getAdapter().getView(3, null, shapes), 3, 3);
        assertTrue(grid.isFinishing());
        // The grid's result code and intent are handed back under the original request, and
        // BeenTogether then takes the choice from GridViewActivity's static field.
        shadowOf(activity).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        assertEquals(R.drawable.shape_frame_4, resourceOf(activity.findViewById(R.id.MaskingTopImage).getBackground()));
        assertNotEquals(before, ((ImageView) activity.findViewById(R.id.testImageTop)).getDrawable());
        activity.findViewById(R.id.SaveData).performClick();
        // Saving must store the new index 3, not the default 8.
        assertEquals(3, activity.getSharedPreferences("Been Together", 0).getInt("SelectedShape", -1));
    }

    @Test
    public void hoursScreenShowsTheSpanInYearsMonthsDaysAndHours() {
        BeenTogether activity = start();
        LocalDate today = LocalDate.now();
        // The first of a month exists in every month, so the span is exact whatever today is.
        LocalDate chosen = today.minusYears(1).minusMonths(2).withDayOfMonth(1);
        pickDate(activity, chosen);
        activity.findViewById(R.id.ChangeToHours).performClick();
        DaystoYears span = Robolectric.buildActivity(DaystoYears.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // From the first of a month 14 months back, the rest of the span is today's day of month
        // minus one. On the 17th, for example, this reads "1 Years 2 Months 16 Days".
        assertEquals("1 Years 2 Months " + (today.getDayOfMonth() - 1) + " Days", text(span, R.id.YearsMonthsDays));
        ZoneId zone = ZoneId.systemDefault();
        // Hours are counted between local midnights in the default zone, so any daylight-saving
        // hour in the span is counted as DaystoYears counts it.
        assertEquals(ChronoUnit.HOURS.between(chosen.atStartOfDay(zone), today.atStartOfDay(zone)) + " Hours", text(span, R.id.Hours));

        // An unparsable static date must make DaystoYears fail into its toast. It is built without
        // an intent because it reads only the static fields.
        BeenTogether.SelectedDateString = "not a date";
        Robolectric.buildActivity(DaystoYears.class).setup();
        assertEquals("Unable to find difference", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicking HisImage must start ACTION_PICK. Answering it with the file's Uri must make
     * BeenTogether start a crop for UCrop.REQUEST_CROP. The stub cropper then does its work while
     * it is built, and its result goes back to BeenTogether.
     */
    private static ShadowActivity.IntentForResult pickPhoto(BeenTogether activity, File picture) {
        activity.findViewById(R.id.HisImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }

    @Test
    public void photoIsPickedCroppedSquareAndShown() throws Exception {
        BeenTogether activity = start();
        // Three 30 px bands, red, green and blue: the centred square is the green one.
        BufferedImage bands = new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 30; y++) {
                bands.setRGB(x, y, x < 30 ? 0xFF0000 : x < 60 ? 0x00FF00 : 0x0000FF);
            }
        }
        File picture = new File(activity.getCacheDir(), "bands.png");
        ImageIO.write(bands, "png", picture);

        pickPhoto(activity, picture);
        // Exactly one crop output, named SampleCropImage….png, is expected in the cache folder.
        File[] crops = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("SampleCropImage") && name.endsWith(".png"));
        assertEquals(1, crops.length);
        BufferedImage cropped = ImageIO.read(crops[0]);
        // A 1:1 crop of 90 × 30 keeps the full height of 30 and a width of 30, starting at x = (90
        // − 30) / 2 = 30, which is the green band.
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        // getRGB returns ARGB with an opaque alpha, so the mask leaves the colour only. PNG is
        // lossless, so both corners must be pure green.
        assertEquals(0x00FF00, cropped.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FF00, cropped.getRGB(29, 29) & 0xFFFFFF);
        assertTrue(((ImageView) activity.findViewById(R.id.HisImage)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.HerImage).performClick();
        // Cancelling the pick for HerImage must start no crop.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unreadablePhotoShowsTheCropError() {
        BeenTogether activity = start();
        pickPhoto(activity, new File(activity.getCacheDir(), "missing.png"));
        // The stub cropper cannot decode the missing file and returns UCrop.RESULT_ERROR. The
        // toast is expected to name the file, and the avatar must stay as it was.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.png"));
        assertEquals(R.drawable.maleavatar, resourceOf(((ImageView) activity.findViewById(R.id.HisImage)).getDrawable()));
    }
}
