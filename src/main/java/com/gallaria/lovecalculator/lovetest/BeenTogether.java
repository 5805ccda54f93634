/*
 * Runs a screen that counts the days between today and a chosen date and shows it beside two
 * editable names, two cropped photos and a masked shape picture. onCreate restores the saved
 * names, date, photo URIs and shape index, computes the day count, draws the shape and wires the
 * click handlers. Photo taps run a chain through onActivityResult: the gallery pick starts a
 * square crop, and handleCropResult then shows the cropped image in the slot chosen by
 * ImageSelectorVariable. The save button writes all state to the "Been Together" preferences file,
 * shows a full-screen loading dialog and two seconds later calls ShowAd. ShowAd and the
 * interstitial callbacks share the dialog field.
 */
package com.gallaria.lovecalculator.lovetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.plattysoft.leonids.ParticleSystem;
import com.ssynhtn.waveview.WaveView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BeenTogether extends Activity {
    ImageView ShapeImage;
    ImageView MaskingTopImage;
    /**
     * Hold the mask and picture bitmaps most recently decoded by TestMask; each call replaces
     * both.
     */
    Bitmap masks, maskingBitmap;

    LinearLayout MainMenuContainer;

    TextView HisName;
    TextView HerName;

    TextView Difference;
    ImageView HisImage;
    ImageView HerImage;

    ImageView GenderDifference;
    ImageView GenderDifferencesecond;

    CardView TitleContainer;
    RelativeLayout DatePickerContainer;

    LinearLayout SelectLoveDate;
    LinearLayout ChangeShape;
    ImageView ChangeToHours;

    EditText HisNameEditText, HerNameEditText;

    private WaveView waveView;
    DatePicker picker;
    CardView OKDate,CancelDate;


    //Start  Ads
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Stays null until an interstitial has loaded, and is set back to null once one is shown or
     * fails to load, so ShowAd only shows a fresh ad.
     */
    InterstitialAd mInterstitialAd;

    //Finish Ads

    //Ad Methods
    private void loadBanner() {
        // Called only from onCreate, after adView has been created and given its unit id; the
        // adaptive size is set on the view before the request is loaded.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // The adaptive banner needs its width in density-independent pixels, so the pixel width is
        // divided by the density: 1080 px at density 2.625 gives 411 dp after the int cast drops
        // the fraction.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }
    //Ad Methods

    private boolean isNetworkAvailable() {
        // Only tests whether an active network exists; it does not check that the network can
        // actually reach the internet.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    //Interstital Ad Method
    public void LoadAd() {

        // Only requested from onCreate when a network is present, so without one mInterstitialAd
        // stays null and ShowAd takes its no-ad branch.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.Admob_Interstial_Ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                 @Override
                                                                 public void onAdDismissedFullScreenContent() {
                                                                     // Runs after the user closes the ad that the save
                                                                     // flow showed: the loading dialog from LoadingAdd is
                                                                     // removed, the screen closes and a new interstitial
                                                                     // is requested.
                                                                     dialog.dismiss();
                                                                     finish();
                                                                     LoadAd();
                                                                 }

                                                                 @Override
                                                                 public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                                 }

                                                                 @Override
                                                                 public void onAdShowedFullScreenContent() {
                                                                     // Clearing the reference once the ad is on screen
                                                                     // keeps a later ShowAd from showing the same ad a
                                                                     // second time.
                                                                     mInterstitialAd = null;
                                                                 }
                                                             }

                );
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    public void ShowAd() {
        // Reached two seconds after a save. With an ad ready, the ad is shown and the activity is
        // closed later by the dismiss callback; without one, the dialog goes away and the activity
        // finishes at once.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(BeenTogether.this);
            // The loading dialog is removed one second after show is called, while the full-screen
            // ad is covering it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        } else {
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Shared by LoadingAdd, ShowAd and the interstitial callback; LoadingAdd must have created it
     * before either of the others dismisses it.
     */
    Dialog dialog;

    public void LoadingAdd() {
        // Builds a title-less, full-screen white dialog with the showingad layout that cannot be
        // closed by tapping outside; it covers the screen between saving and the ad.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.showingad);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The window attributes are copied first so that only width and height are changed to
        // MATCH_PARENT before they are written back.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }


    //Time Date
    private SimpleDateFormat dateFormat;
    /**
     * Static, so these strings are shared by every instance of the activity; onCreate resets both
     * to today before the stored date is read.
     */
    static String CurrentDateString, SelectedDateString;
    //Time Date

    //Name Taking
    String HisNameHost = "NickName 1";
    /**
     * Defaults shown until a name is entered or one is restored from preferences under the keys
     * "HisName" and "HerName".
     */
    String HerNameHost = "NickName 2";
    //Name Taking


    //shape
    static Integer[] shapePng = {
            R.drawable.shape_frame_1,
            R.drawable.shape_frame_2,
            R.drawable.shape_frame_3,
            R.drawable.shape_frame_4,
            R.drawable.shape_frame_5,
            R.drawable.shape_frame_6,
            R.drawable.shape_frame_7,
            R.drawable.shape_frame_8,
            R.drawable.shape_frame_9
    };

    //Start Jpg Images
    Integer[] shapeJpg = {
            R.drawable.shape_pic_1,
            R.drawable.shape_pic_2,
            R.drawable.shape_pic_3,
            R.drawable.shape_pic_4,
            R.drawable.shape_pic_5,
            R.drawable.shape_pic_6,
            R.drawable.shape_pic_7,
            R.drawable.shape_pic_8,
            R.drawable.shape_pic_9
    };
    //Finish Jpg Images

    Integer[] shapePNGBack = {
            R.drawable.shape_mask_1,
            R.drawable.shape_mask_2,
            R.drawable.shape_mask_3,
            R.drawable.shape_mask_4,
            R.drawable.shape_mask_5,
            R.drawable.shape_mask_6,
            R.drawable.shape_mask_7,
            R.drawable.shape_mask_8,
            R.drawable.shape_mask_9
    };

    //shape

    CardView submit_button;
    CardView CancelNAme;
    CardView SaveData;

    /**
     * Editor on the "Been Together" preferences file, created in onCreate and used only by the
     * save button.
     */
    SharedPreferences.Editor editor;

    int ImageSelectorVariable;  // 1 For Hisimage and 2 For Herimage

    /**
     * Each of these is 1 or 2 and records which gender icon its ImageView currently shows; they
     * are never written to preferences, so both start at 1 on each launch.
     */
    int genderDifferenceMaleVariable = 1;
    int genderDifferenceFeMaleVariable = 1;

    /**
     * Index from 0 to 8 into the three parallel nine-entry arrays, shapeJpg, shapePNGBack and
     * shapePng, so one number picks the picture, its mask and its frame together.
     */
    int SelectedShapeNumber;

    String dayDifference;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 40) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.beentogether);

        //Banner
        if (isNetworkAvailable()) {
            // Create an AdView and set the ad unit ID on it.
            adContainerView = findViewById(R.id.ad_view_container);
            // The banner view and the interstitial request are only set up when a network is
            // present; otherwise adView stays null and the container stays empty.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_banner_ad_id));
            adContainerView.addView(adView);
            loadBanner();
            LoadAd();
        }
        //Finish Ads


        ChangeToHours = findViewById(R.id.ChangeToHours);
        Difference = findViewById(R.id.Difference);

        SelectLoveDate = findViewById(R.id.SelectLoveDate);
        ChangeShape = findViewById(R.id.ChangeShape);

        // Both date strings start as today in dd/MM/yyyy; the stored selection read further down
        // replaces SelectedDateString if one was saved.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        CurrentDateString = dateFormat.format(calendar.getTime());
        SelectedDateString = dateFormat.format(calendar.getTime());

        SaveData = findViewById(R.id.SaveData);

        DatePickerContainer = findViewById(R.id.DatePickerContainer);
        TitleContainer = findViewById(R.id.TitleContainer);

        MainMenuContainer = findViewById(R.id.MainMenuContainer);

        HisName = findViewById(R.id.HisName);
        HerName = findViewById(R.id.HerName);

        HisImage = findViewById(R.id.HisImage);
        HerImage = findViewById(R.id.HerImage);

        ShapeImage = findViewById(R.id.testImageTop);
        MaskingTopImage = findViewById(R.id.MaskingTopImage);
        GenderDifference = findViewById(R.id.GenderDifference);
        GenderDifferencesecond = findViewById(R.id.GenderDifferencesecond);

        picker = findViewById(R.id.datePicker1);
        OKDate = findViewById(R.id.OKDate);
        CancelDate = findViewById(R.id.CancelDate);


        HisName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HisName();

            }
        });

        HerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HerName();
            }
        });

        HisImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number must be set before the gallery opens, because handleCropResult
                // reads it two activity results later to decide which photo to replace.
                ImageSelectorVariable = 1;
                openGallery();
            }
        });

        HerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectorVariable = 2;
                openGallery();
            }
        });

        SelectLoveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker hides the title card and the menu; OKDate and CancelDate both
                // restore them.
                DatePickerContainer.setVisibility(View.VISIBLE);
                TitleContainer.setVisibility(View.GONE);
                MainMenuContainer.setVisibility(View.GONE);

            }
        });

        ChangeShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeenTogether.this, GridViewActivity.class);
                // Request code 1255 is the one onActivityResult matches to apply the shape chosen
                // in GridViewActivity.
                startActivityForResult(intent, 1255);
            }
        });

        ChangeToHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BeenTogether.this, DaystoYears.class);
                startActivity(intent);

            }
        });

        GenderDifference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping swaps the icon and the state value together, so the next tap reverses
                // the change.
                if (genderDifferenceMaleVariable == 1) {
                    genderDifferenceMaleVariable = 2;
                    GenderDifference.setImageResource(R.drawable.femenin);
                } else {
                    genderDifferenceMaleVariable = 1;
                    GenderDifference.setImageResource(R.drawable.malegender);
                }

            }
        });

        GenderDifferencesecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderDifferenceFeMaleVariable == 1) {
                    genderDifferenceFeMaleVariable = 2;
                    GenderDifferencesecond.setImageResource(R.drawable.malegender);
                } else {
                    genderDifferenceFeMaleVariable = 1;
                    GenderDifferencesecond.setImageResource(R.drawable.femenin);
                }

            }
        });


        // Restores the state that the save button wrote; each missing key falls back to the
        // current default, with the date falling back to today.
        SharedPreferences data = getSharedPreferences("Been Together", MODE_PRIVATE);
        SelectedDateString = data.getString("SelectedDateString", CurrentDateString);
        HisNameHost = data.getString("HisName", HisNameHost);
        HerNameHost = data.getString("HerName", HerNameHost);
        // With no saved shape, index 8 selects the ninth and last entry of each shape array.
        SelectedShapeNumber = data.getInt("SelectedShape", 8);

        String HisImageUriString = data.getString("HisImageUri", null);
        // A stored URI is only reloaded when one was saved; a key written as null was removed, so
        // getString returns the null default and the avatar is shown.
        if (HisImageUriString != null && !HisImageUriString.equals(Uri.EMPTY)) {
            HisImageURI = Uri.parse(HisImageUriString);
            try {
                // If the saved crop can no longer be read, the default avatar is shown.
                mHisBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), HisImageURI);
                HisImage.setImageBitmap(mHisBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                HisImage.setImageResource(R.drawable.maleavatar);
            }
        } else {
            HisImage.setImageResource(R.drawable.maleavatar);
        }

        String Herimgurl = data.getString("HerImageUri", null);
        if (Herimgurl != null && !Herimgurl.equals(Uri.EMPTY)) {
            HerImageURi = Uri.parse(Herimgurl);
            try {
                mHerBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), HerImageURi);
                HerImage.setImageBitmap(mHerBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                HerImage.setImageResource(R.drawable.femaleavatar);
            }
        } else {
            HerImage.setImageResource(R.drawable.femaleavatar);
        }

        HisName.setText(HisNameHost);
        HerName.setText(HerNameHost);


        try {
            //HERE YOU CAN CHANGE DAY, MONTH AND YEAR
            SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");


            // Both strings are parsed with the same pattern, so each becomes midnight of its day
            // in the default time zone before they are subtracted.
            Date date1 = dates.parse(CurrentDateString);
            Date date2 = dates.parse(SelectedDateString);


            // Math.abs makes dates before and after today both count up. The gap is divided by
            // 86,400,000 ms per day and rounded, so a span across a daylight-saving change, an hour
            // off whole days, still gives its whole number of days.
            long difference = Math.abs(date1.getTime() - date2.getTime());
            // A date nine days away gives 777,600,000 ms, which divided by 86,400,000 is 9.0 and
            // rounds to 9.
            long differenceDates = Math.round(difference / (24.0 * 60 * 60 * 1000));

            //Convert long to String
            dayDifference = Long.toString(differenceDates);
            Difference.setText(dayDifference);
        } catch (Exception exception) {
            Toast.makeText(this, "Unable to find difference", Toast.LENGTH_SHORT).show();

        }


        // Draws the masked shape for the restored index; it must run after the views have been
        // looked up, since it writes to ShapeImage and MaskingTopImage.
        TestMask(SelectedShapeNumber);


        SharedPreferences preferences = getSharedPreferences("Been Together", MODE_PRIVATE);
        editor = preferences.edit();


        SaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names, date, photo URIs and shape are only persisted here; edits made without
                // pressing save are lost when the activity closes.
                editor.putString("SelectedDateString", SelectedDateString);
                editor.putString("HisName", HisNameHost);
                editor.putString("HerName", HerNameHost);


                if (HisImageURI != null && !HisImageURI.equals(Uri.EMPTY)) {
                    editor.putString("HisImageUri", HisImageURI.toString());
                } else {
                    // Putting null into a SharedPreferences editor removes the key, so the next
                    // onCreate falls back to the default avatar.
                    editor.putString("HisImageUri", null);
                }


                if (HerImageURi != null && !HerImageURi.equals(Uri.EMPTY)) {
                    editor.putString("HerImageUri", HerImageURi.toString());
                } else {
                    editor.putString("HerImageUri", null);
                }


                editor.putInt("SelectedShape", SelectedShapeNumber);
                editor.apply();
                // The loading dialog appears at once and ShowAd runs two seconds later, giving the
                // interstitial that much extra time to finish loading.
                LoadingAdd();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd();
                    }
                }, 2000);
            }
        });

        OKDate.setOnClickListener(v -> {
            // The month from DatePicker counts from 0, so 1 is added. Day 5 of month index 2
            // yields "5/3/" plus the year. The parser accepts the single digits because, for
            // parsing, the pattern letter count does not fix the number of digits.
            SelectedDateString = picker.getDayOfMonth() + "/" + (picker.getMonth() + 1) + "/" + picker.getYear();

            try {
                //HERE YOU CAN CHANGE DAY, MONTH AND YEAR
                SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");


                Date date1 = dates.parse(CurrentDateString);
                Date date2 = dates.parse(SelectedDateString);


                // Same day count as in onCreate, recomputed against the newly picked date; the
                // result is shown but only stored when the save button is pressed.
                long difference = Math.abs(date1.getTime() - date2.getTime());
                long differenceDates = Math.round(difference / (24.0 * 60 * 60 * 1000));

                //Convert long to String
                dayDifference = Long.toString(differenceDates);
                Difference.setText(dayDifference);


            } catch (Exception exception) {
                Toast.makeText(this, "Unable to find difference", Toast.LENGTH_SHORT).show();

            }

            // The panels are restored whether or not parsing succeeded, so a failed parse leaves
            // the previous count shown.
            DatePickerContainer.setVisibility(View.GONE);
            TitleContainer.setVisibility(View.VISIBLE);
            MainMenuContainer.setVisibility(View.VISIBLE);
        });

        CancelDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerContainer.setVisibility(View.GONE);
                TitleContainer.setVisibility(View.VISIBLE);
                MainMenuContainer.setVisibility(View.VISIBLE);
            }
        });

        // Two default waves plus one wave shaded from dark grey to green are added before the
        // animation starts.
        WaveView.WaveData waveMiddle = new WaveView.WaveData();
        waveMiddle.setStartColor(0xff444444);
        waveMiddle.setEndColor(0xff00ff00);

        waveView = findViewById(R.id.wave_three);
        waveView.addDefaultWaves(2, 1);
        waveView.addWaveData(waveMiddle);
        waveView.startAnimation();

        // The particle emitters start two seconds after onCreate, presumably so the emitter views
        // are laid out first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Create a new ParticleSystem based on the Drawable.
                //Each particle lives for 10 seconds and drifts with a slight downward acceleration.
                ParticleSystem top_right = new ParticleSystem(BeenTogether.this, 80, R.drawable.h1, 10000);
                // Angle 180 sends these particles toward the left from the right corner, and angle
                // 0 below sends the others toward the right; acceleration at 90 degrees pulls both
                // downward on screen.
                top_right.setSpeedModuleAndAngleRange(0f, 0.1f, 180, 180)
                        .setRotationSpeed(144)
                        .setAcceleration(0.00005f, 90);
                //Emit from the top-right corner
                top_right.emit(findViewById(R.id.emiter_top_right), 2);

                //Now we create and emit an image from the top-left
                ParticleSystem left_side = new ParticleSystem(BeenTogether.this, 80, R.drawable.h2, 10000);
                left_side.setSpeedModuleAndAngleRange(0f, 0.1f, 0, 0)
                        .setRotationSpeed(144)
                        .setAcceleration(0.00005f, 90);
                //Emit 2 particles per second from the top-left emitter view
                left_side.emit(findViewById(R.id.emiter_top_left), 2);


            }
        }, 2000);

    }


    public void TestMask(int i) {
        // Decodes mask i; the scaled copy has the mask's own size, so the picture below is fitted
        // to that size and the two overlap pixel for pixel. i must be 0 to 8 or the array lookup
        // throws.
        masks = BitmapFactory.decodeResource(getResources(), shapePNGBack[i]);
        masks = Bitmap.createScaledBitmap(masks, masks.getWidth(), masks.getHeight(), true);

        // An ARGB_8888 target is needed so that the cleared areas keep an alpha channel and show
        // through to the frame.
        Bitmap result = Bitmap.createBitmap(masks.getWidth(), masks.getHeight(), Bitmap.Config.ARGB_8888);

        maskingBitmap = BitmapFactory.decodeResource(getResources(), shapeJpg[i]);
        maskingBitmap = Bitmap.createScaledBitmap(maskingBitmap, masks.getWidth(), masks.getHeight(), true);

        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With XOR, where both the picture and the mask are opaque both are cleared, and where the
        // mask is transparent the picture is kept, so the photo only remains in the mask's
        // transparent cut-out.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        mCanvas.drawBitmap(maskingBitmap, 0, 0, null);
        mCanvas.drawBitmap(masks, 0, 0, mPaint);
        mPaint.setXfermode(null);
        ShapeImage.setImageBitmap(result);
        // The frame PNG for the same index is set as the background of the overlay view, on top of
        // the masked result.
        MaskingTopImage.setBackgroundResource(shapePng[i]);

    }

    public void HisName() {
        // Name entry dialog with a transparent window that cannot be closed by tapping outside;
        // submit copies the text into HisNameHost and the label, and cancel leaves both unchanged.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hisname);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These fields are reassigned on each dialog open, so they always refer to the buttons of
        // the dialog shown most recently.
        submit_button = dialog.findViewById(R.id.submit_button);
        CancelNAme = dialog.findViewById(R.id.CancelNAme);
        HisNameEditText = dialog.findViewById(R.id.HisNameEditText);

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text is accepted, including an empty string, which then becomes the
                // displayed and later saved name.
                HisNameHost = HisNameEditText.getText().toString();
                HisName.setText(HisNameHost);
                dialog.dismiss();
            }
        });
        CancelNAme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void HerName() {
        // Mirror of HisName for the second name, using the hername layout and writing HerNameHost.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hername);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submit_button = dialog.findViewById(R.id.submit_button);
        CancelNAme = dialog.findViewById(R.id.CancelNAme);
        HerNameEditText = dialog.findViewById(R.id.HerNameEditText);

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HerNameHost = HerNameEditText.getText().toString();
                HerName.setText(HerNameHost);
                dialog.dismiss();
            }
        });
        CancelNAme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //IMAGE
    private int GALLERY = 1;
    /**
     * Prefix of the crop output file; startCropActivity appends the current time in milliseconds
     * and ".png".
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    static Uri contentURI;
    /**
     * Static, so the last loaded photos are shared across instances and keep their old value when
     * a later load fails.
     */
    static Bitmap mHisBitmap, mHerBitmap;
    Uri HisImageURI, HerImageURi;

    private void openGallery() {
        // Opens the gallery with request code GALLERY; the chosen image's URI comes back in
        // onActivityResult and goes straight into the cropper.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen index is read from the static GridViewActivity.ShapeSelecter rather than from
        // the returned Intent, and it is applied whatever the result code is.
        if (requestCode == 1255) {
            SelectedShapeNumber = GridViewActivity.ShapeSelecter;
            TestMask(GridViewActivity.ShapeSelecter);
        }
        // A cancelled pick returns null data, so no crop is started and both photos stay as they
        // were.
        if (requestCode == GALLERY) {
            if (data != null) {
                contentURI = data.getData();
                startCropActivity(contentURI);
            }

        }

        // A cancelled crop returns no data
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            handleCropResult(data);
        }
        // Checked separately from the request code, so any crop error result shows a toast.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }

    private void startCropActivity(@NonNull Uri uri) {
        // The timestamp makes each crop write a new file in the app cache directory, so a later
        // crop does not overwrite the image that the other slot points to.
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + Calendar.getInstance().getTimeInMillis() + ".png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);

        uCrop.start(this);
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {

        // A 1:1 ratio makes every cropped photo square to fit the round avatar views.
        uCrop = uCrop.withAspectRatio(1, 1);
        return uCrop;
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // PNG is lossless, so the quality value of 100 below has no effect on the output.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        options.setCompressionQuality(100);

        return uCrop.withOptions(options);
    }

    private void handleCropResult(@NonNull Intent result) {
        // Slot 1 replaces the first photo and slot 2 the second; any other value leaves both
        // unchanged. The URI is kept for saving even when decoding the bitmap fails.
        if (ImageSelectorVariable == 1) {
            HisImageURI = UCrop.getOutput(result);

            if (HisImageURI != null) {
                try {
                    // If decoding throws, mHisBitmap keeps its earlier value, and that bitmap is
                    // what the next line displays.
                    mHisBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), HisImageURI);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                HisImage.setImageBitmap(mHisBitmap);
            } else {
                Toast.makeText(this, "Cannot Retrieve", Toast.LENGTH_SHORT).show();
            }


        } else if (ImageSelectorVariable == 2) {
            HerImageURi = UCrop.getOutput(result);

            if (HerImageURi != null) {
                try {
                    mHerBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), HerImageURi);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                HerImage.setImageBitmap(mHerBitmap);
            } else {
                Toast.makeText(this, "Cannot Retrieve", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleCropError(@NonNull Intent result) {
        // The cropper's error is shown as a long toast; when no Throwable is attached, a generic
        // message is shown instead.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Unexpected Error", Toast.LENGTH_SHORT).show();
        }
    }


}
