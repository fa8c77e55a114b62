/*
 * A list adapter that builds each row of a settings screen from two inputs kept in step by
 * position: a key array handed to ArrayAdapter and a SettingCellData list. getView first matches
 * the row key against fixed navigation keys, each drawn as a transparent button that starts
 * another activity, then a font-size key that opens a single-choice dialog. Any other row is
 * chosen by the flags of its SettingCellData: contact rows, source or topic rows, country rows, or
 * generic switch rows. Switch taps write AppSetting records, the shared VariableStore singleton
 * and push subscriptions, and put the row state back when a subscription call fails. Contact rows
 * go through private helpers that build email, browser, store and social-app intents.
 */
package views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import co.valvirel.dakke.R;

import com.alertdialogpro.AlertDialogPro;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import dataBaseSQL.appSetting.AppSetting;

import dataModels.SettingCellData;

import io.branch.referral.Branch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import share.RegisterPushNotification;
import share.ShareCalculation;
import share.VariableStore;

/**
 * Rows are inflated fresh on every getView call and the convertView argument is never reused, so
 * each bind creates new widgets and attaches new listeners to them.
 */
public class SettingCell extends ArrayAdapter<String>
{

    /**
     * Kept as an Activity rather than a plain Context so the night-mode branch of switchChanged
     * can finish and restart the hosting screen.
     */
    private final Activity context;
    /**
     * The widget fields below are reassigned on every bind, so each refers only to the most
     * recently built row; the listeners work through their own view arguments instead.
     */
    private Switch aSwitch;
    private Button cellButton;
    /**
     * Read with values.get(position) only for keys that match none of the fixed keys, so it must
     * hold an entry at each such position of valueString.
     */
    private List<SettingCellData> values;
    /**
     * The same keys name the asset icons of contact rows and the remote image files of source and
     * team rows.
     */
    private String[] valueString;
    private TextView valueTitle;
    private TextView textTitle;
    private SharedPreferences sharedPreferences;
    /**
     * Must be set by the owner before a country switch is tapped, because refreshCountryList calls
     * refresh on it.
     */
    public SelectCountryViewController selectCountryViewController;
    int selectedIndex = 0;

    /**
     * The strings array goes to the superclass, so the row count is strings.length; values is
     * indexed by the same positions.
     */
    public SettingCell(Activity context,
                       List<SettingCellData> values, String[] strings)
    {
        super(context, R.layout.setting_cell, strings);
        this.context = context;
        this.values = values;
        valueString = strings;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keys are compared with String.matches, a full regular-expression match; the fixed keys
        // below contain no metacharacters, so each test behaves like equals.
        final String mEntryValue = valueString[position];

        if (mEntryValue.matches("more teams")) {
            // Each fixed navigation key reuses the support_cell layout, with the button filling
            // the row and the value label hidden.
            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            cellButton.setText("تیم های ورزشی ...");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            // The listener starts the target activity from the clicked view's own context rather
            // than the adapter's field.
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent = new Intent(v.getContext(),SettingFullTeamListViewController.class);
                    v.getContext().startActivity(startIntent);}});
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);

            return rowView;

        }
        // Both keys share one layout and one target activity; only the button text and the
        // IsSource extra differ between them.
        if (mEntryValue.matches("NewsSoueces") || mEntryValue.matches("NewsTopics"))

        {
            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            if (mEntryValue.matches("NewsSoueces"))
                cellButton.setText("منابع خبری ...");
            else if (mEntryValue.matches("NewsTopics"))
                cellButton.setText("موضوعات خبری ...");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent = new Intent(v.getContext(),SettingSourceSelectionListViewController.class);
                    // True for NewsSoueces and false for NewsTopics, so the single target screen
                    // can tell which list it was opened for.
                    startIntent.putExtra("IsSource", mEntryValue.matches("NewsSoueces"));
                    v.getContext().startActivity(startIntent);}});
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);

            return rowView;

        }
        // Opens the bookmark list screen; the row has no state of its own.
        if (mEntryValue.matches("bookmarklist"))

        {
            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            cellButton.setText("لیست نشاندارها ...");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent = new Intent(v.getContext(),BookmarkViewController.class);
                    v.getContext().startActivity(startIntent);}});
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);

            return rowView;

        }
        // Opens the tag-order screen; built exactly like the other navigation rows.
        if (mEntryValue.matches("TagOrder"))

        {
            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            cellButton.setText("ترتیب نمایش موضوعات ...");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent = new Intent(v.getContext(),TagOrderViewController.class);
                    v.getContext().startActivity(startIntent);}});
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);

            return rowView;

        }
        // Opens the country selection screen whose controller is the one kept in
        // selectCountryViewController.
        if (mEntryValue.matches("SelectCountry"))

        {
            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            cellButton.setText("انتخاب کشور ...");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {Intent startIntent = new Intent(v.getContext(),SelectCountryViewController.class);
                    v.getContext().startActivity(startIntent);}});
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);

            return rowView;

        } else if (mEntryValue.matches("fontSize")) {

            // The stored font-size record is loaded on each bind of this row.
            AppSetting fontSetting = new AppSetting();
            fontSetting.load(context.getString(R.string.pref_fontSize_key), context);

            View rowView = inflater.inflate(R.layout.support_cell, parent, false);
            rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
            valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
            valueTitle.setVisibility(View.INVISIBLE);
            cellButton = (Button) rowView.findViewById(R.id.supportBT);
            cellButton.setText("سایز فونت");
            cellButton.setBackgroundColor(Color.TRANSPARENT);
            cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cellButton.setTextColor(VariableStore.getInstance().titleColour());
            cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            cellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Three fixed labels; the dialog always opens with index 0 checked, and a pick
                    // is kept only in mCheckedItem and echoed in a toast.
                    final CharSequence[] items = {"کوچک","متوسط","بزرگ"};

                    // Built from the clicked view's context with the AlertDialogPro material
                    // theme.
                    AlertDialogPro.Builder builder = new  AlertDialogPro.Builder(v.getContext(),R.style.Theme_AlertDialogPro_Material);
                    builder.setTitle("سایز فونت")
                            .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mCheckedItem = items[i].toString();
                                    Toast.makeText(context, mCheckedItem, Toast.LENGTH_SHORT).show();
                                }
                            });
                    builder.show();
                }
            });

            return rowView;

        } else {
            // Reached only by keys that match no fixed key; the flag checks below run in order, so
            // a row with several flags set takes the first branch that matches.
            SettingCellData Data = values.get(position);
            // Contact rows carry their action in the button tag, set from the row key below.
            if (Data.isContactUs) {
                View rowView = inflater.inflate(R.layout.support_cell, parent, false);
                rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
                ImageView imageView = (ImageView) rowView.findViewById(R.id.supportImageView);
                try {
                    String link = "setting/";
                    link += valueString[position] + "@2x.png";
                    InputStream ims = context.getAssets().open(
                            link);
                    Drawable dr = Drawable.createFromStream(ims, null);
                    ims.close();
                    imageView.setImageDrawable(dr);

                } catch (IOException ignored) {


                }
                // Maps the key to an action number from 1 to 5; any other key keeps 0, and a tap
                // on that row then matches no branch in the listener.
                int tag = 0;
                if (valueString[position].matches("support"))

                {
                    tag = 1;
                } else if (valueString[position].matches("site"))

                {
                    tag = 2;
                } else if (valueString[position].matches("rate"))

                {
                    tag = 3;
                }
                else if (valueString[position].matches("twitter"))

                {
                    tag = 4;
                }
                else if (valueString[position].matches("facebook"))

                {
                    tag = 5;
                }


                valueTitle = (TextView) rowView.findViewById(R.id.textValueLabel);
                valueTitle.setVisibility(View.INVISIBLE);
                cellButton = (Button) rowView.findViewById(R.id.supportBT);
                cellButton.setText(Data.name);
                cellButton.setBackgroundColor(Color.TRANSPARENT);
                cellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                cellButton.setTextColor(VariableStore.getInstance().titleColour());
                // The int is boxed to an Integer here; the click listener unboxes it with a cast.
                cellButton.setTag(tag);
                cellButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                cellButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rebuilt on each click; it gives the analytics event name logged for each
                        // action number.
                        SparseArray<String> selectionMap = new SparseArray<String>();
                        selectionMap.append(1, "Clicked Send email");
                        selectionMap.append(2, "Opened Website");
                        selectionMap.append(3, "Jumped CafeBazar");
                        selectionMap.append(4, "Opened Twitter");
                        selectionMap.append(5, "Opened Facebook");
                        // The cast unboxes the Integer set on this button during the bind.
                        int key = (int) v.getTag();

                        // Each branch starts its intent first and logs the event second, so an
                        // exception thrown while starting the intent skips the log.
                        if (key == 1) {
                            sendEmail(v);
                            Answers.getInstance().logCustom(new CustomEvent(
                                    selectionMap.get(key)));
                        } else if (key == 2) {
                            jumpToPage(v, "http://www.newsapp.example");
                            Answers.getInstance().logCustom(new CustomEvent(
                                    selectionMap.get(key)));
                        } else if (key == 3) {
                            jumpToCafeBazar(v);
                            Answers.getInstance().logCustom(new CustomEvent(
                                    selectionMap.get(key)));
                        }else if (key == 4) {
                            jumpToTwitter(v);
                            Answers.getInstance().logCustom(new CustomEvent(
                                    selectionMap.get(key)));
                        }else if (key == 5) {
                            jumpToFacebook(v);
                            Answers.getInstance().logCustom(new CustomEvent(
                                    selectionMap.get(key)));
                        }

                    }
                });

                return rowView;

            } else if (Data.sourceNo > 0) {
                View rowView = inflater.inflate(R.layout.setting_cell, parent, false);
                rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
                ImageView imageView = (ImageView) rowView.findViewById(R.id.flagImageView);
                TextView textView = (TextView) rowView.findViewById(R.id.flagImageText);
                textView.setVisibility(View.GONE);
                if (Data.isSource) {
                    String sourceId = valueString[position];
                    // The image URL is the settings manager base URL plus dakkemedia/sources/ plus
                    // the key and .png, so key 12 loads base + dakkemedia/sources/12.png.
                    String mediaUrl = VariableStore.getInstance().getSettingManager(context).baseUrl() + "dakkemedia/"+ "sources" +"/"+ sourceId+".png";


                    // ImageLoader fetches and sets the image asynchronously; topic rows load no
                    // image but keep the view visible.
                    ImageLoader.getInstance().displayImage(mediaUrl, imageView);
                }

                textTitle = (TextView) rowView.findViewById(R.id.textTitleLabel);
                textTitle.setText(Data.name);
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textTitle.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                textTitle.setTextColor(VariableStore.getInstance().titleColour());

                aSwitch = (Switch) rowView.findViewById(R.id.switchBox);
                // Set before any listener is attached, so this initial state triggers no request.
                aSwitch.setChecked(Data.isSelected);

                // Uses a click listener, not a checked-change listener, so programmatic setChecked
                // calls do not reach it. The request passes the opposite of the cached isSelected,
                // which then follows the switch.
                aSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Four controllers exist, one each for sources and topics, and the af flag
                        // in VariableStore picks the af variant of each pair.
                        if (Data.isSource) {
                            if (VariableStore.getInstance().isAf_country()) {
                                VariableStore.getInstance().getAf_sourceSelectionController().changeSelection(Data.sourceNo, !Data.isSelected);
                            } else {
                                VariableStore.getInstance().getSourceSelectionController().changeSelection(Data.sourceNo, !Data.isSelected);
                            }

                        } else {
                            if (VariableStore.getInstance().isAf_country()) {
                                VariableStore.getInstance().getAf_topicSelectionController().changeSelection(Data.sourceNo, !Data.isSelected);
                            } else {
                                VariableStore.getInstance().getTopicSelectionController().changeSelection(Data.sourceNo, !Data.isSelected);
                            }

                        }
                        // Flipped after the request so that request carries the new state and the
                        // next tap sends the opposite one.
                        Data.isSelected = !Data.isSelected;

                    }
                });

                return rowView;

            } else if (Data.isCountry)

            {
                // Country rows use the key itself as the title and hide the flag image.
                View rowView = inflater.inflate(R.layout.setting_cell, parent, false);
                rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
                ImageView imageView = (ImageView) rowView.findViewById(R.id.flagImageView);
                imageView.setVisibility(View.GONE);

                textTitle = (TextView) rowView.findViewById(R.id.textTitleLabel);
                textTitle.setText(mEntryValue);
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textTitle.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                textTitle.setTextColor(VariableStore.getInstance().titleColour());

                aSwitch = (Switch) rowView.findViewById(R.id.switchBox);
                Boolean countrySelected = false;
                AppSetting selectCountrySetting = new AppSetting();
                selectCountrySetting.load("SelectedCountry", context);
                String CountrySymbol = selectCountrySetting.getValue();
                // getSupportCountries maps the row key to a country code, which is compared with
                // the stored code after both are lower-cased.
                String country = (String) VariableStore.getInstance().getSupportCountries().get(mEntryValue);
                // The stored code is used as the regex against the lower-cased mapped code, so a
                // stored "IR" and a mapped "ir" both become "ir" and match.
                if (CountrySymbol != null && CountrySymbol.toLowerCase().matches(country.toLowerCase()))
                    countrySelected = true;
                // Iran is the default when no country has been chosen yet
                if (country.toLowerCase().matches("ir") && CountrySymbol == null)
                    countrySelected = true;
                // Recomputed from storage on every bind, so the click handler below always starts
                // from the stored selection.
                Data.isSelected = countrySelected;
                aSwitch.setChecked(countrySelected);

                aSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Raises the shared update flag in VariableStore, as the night-mode branch
                        // of switchChanged also does.
                        VariableStore.getInstance().setUpdateApp(true);
                        AppSetting countrySetting = new AppSetting();
                        countrySetting.load("SelectedCountry", context);
                        // At most one country is stored at a time. Turning the selected country
                        // off stores the first other key found in the map's iteration order
                        // instead. The af flag follows the stored country code, as at startup.
                        if (Data.isSelected) {
                            Data.isSelected = false;
                            String other = "";
                            // Takes the first key in the map's iteration order whose name does not
                            // match this row's key.
                            for (String other_key : VariableStore.getInstance().getSupportCountries().keySet()) {
                                if (!other_key.matches(mEntryValue)) {
                                    other = other_key;
                                    break;
                                }
                            }
                            countrySetting.setValue((String) VariableStore.getInstance().getSupportCountries().get(other));
                            VariableStore.getInstance().setAf_country(countrySetting.getValue().toLowerCase().matches("af"));
                        } else {
                            Data.isSelected = true;
                            countrySetting.setValue((String) VariableStore.getInstance().getSupportCountries().get(mEntryValue));
                            VariableStore.getInstance().setAf_country(countrySetting.getValue().toLowerCase().matches("af"));
                        }
                        // Persisted before the refresh so that rebinding every country row reads
                        // the new stored code.
                        countrySetting.update(context);
                        // The refresh on the country controller rebinds the rows, so the switches
                        // of all countries follow the single stored selection.
                        refreshCountryList(new ArrayList<SettingCellData>(values));

                    }

                });

                return rowView;

            } else {

                // Generic rows cover teams, notification sound, night mode and the push toggles,
                // all handled by switchChanged.
                View rowView = inflater.inflate(R.layout.setting_cell, parent, false);
                rowView.setBackgroundColor(VariableStore.getInstance().backGroundColor());

                ImageView imageView = (ImageView) rowView.findViewById(R.id.flagImageView);
                String sourceId = valueString[position];
                // A numeric key is a team id: the logo comes from the base URL plus
                // dakkemedia/teams/ plus the id and .png, so id 7 loads dakkemedia/teams/7.png.
                if (ShareCalculation.isNumeric(sourceId)) {
                    String mediaUrl = VariableStore.getInstance().getSettingManager(context).baseUrl() + "dakkemedia/"+ "teams" +"/"+ sourceId+".png";

                    ImageLoader.getInstance().displayImage(mediaUrl, imageView);
                } else {
                    // Other keys hide the image with INVISIBLE rather than GONE, so the title
                    // keeps the same position as in team rows.
                    imageView.setVisibility(View.INVISIBLE);
                }
                TextView textView = (TextView) rowView.findViewById(R.id.flagImageText);
                textView.setVisibility(View.GONE);

                textTitle = (TextView) rowView.findViewById(R.id.textTitleLabel);
                textTitle.setText(Data.name);
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textTitle.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
                textTitle.setTextColor(VariableStore.getInstance().titleColour());


                aSwitch = (Switch) rowView.findViewById(R.id.switchBox);
                // Set before the listener is attached, so binding the stored state does not fire
                // switchChanged.
                aSwitch.setChecked(Data.isSelected);
                aSwitch.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                switchChanged(buttonView, Data);

                            }
                        });
                return rowView;
            }
        }
    }


    /**
     * Team rows go first, then notification sound, then night mode, and any other row is handled
     * as a push subscription toggle.
     */
    private void switchChanged(View v,SettingCellData Data)
    {
        Switch aSwitch = (Switch) v;
        // A tag of 1 on the switch makes this handler return at once, after the row's flag takes
        // the state a failed call put the switch back to. The setChecked calls below
        // change the switch state, which fires the checked-change listener set in getView again
        // and re-enters this method. Only that tag stops the re-entry.
        if (aSwitch.getTag() != null && (int) aSwitch.getTag() == 1) {
            Data.isSelected = aSwitch.isChecked();
            return;
        }
        // A team tap updates the row flag, the team record and the shared selected-teams
        // collection first, then calls the subscription service and undoes all three if it reports
        // failure.
        if (Data.team != null) {
            Answers.getInstance().logCustom(new CustomEvent("Notification Team Clicked"));
            if (Data.team.isSelected()) {
                // Reports the action to Branch before any state changes, so it is sent even when
                // the subscription call later fails.
                Branch.getInstance(context).userCompletedAction("SwitchTeamOff");

                Data.team.setSelected(false);
                Data.isSelected = false;
                Data.team.update(context);
                // Removed before the call so that a failure only needs to add the same team back.
                VariableStore.getInstance().getSelectedTeams().remove(Data.team);
                // roll back when the subscription change fails
                if (!RegisterPushNotification.addSubscriptionToTeam(aSwitch, Data.team,context,false)) {
                    VariableStore.getInstance().getSelectedTeams().add(Data.team);
                    Data.team.setSelected(true);
                    Data.isSelected = true;
                    Data.team.update(context);
                    aSwitch.setChecked(true);
                }

            } else {
                // Mirror of the branch above: the team is added to every store first and removed
                // from each of them if subscribing fails.
                Branch.getInstance(context).userCompletedAction("SwitchTeamOn");
                Data.team.setSelected(true);
                Data.isSelected = true;
                Data.team.update(context);
                VariableStore.getInstance().getSelectedTeams().add(Data.team);
                if (!RegisterPushNotification.addSubscriptionToTeam(aSwitch, Data.team,context,true)) {
                    VariableStore.getInstance().getSelectedTeams().remove(Data.team);
                    Data.team.setSelected(false);
                    Data.isSelected = false;
                    Data.team.update(context);
                    aSwitch.setChecked(false);
                }

            }
            // Runs after both success and rollback, with the team record already in its final
            // state.
            Data.team.updateSelectedTeam();

        } else {
            AppSetting setting = new AppSetting();
            // The sound and night-mode rows are local only: each flips the row flag and stores "1"
            // for on or "0" for off, with no network call.
            if (Data.isNotificationSound) {
                setting.load("NotificationSound", context);
                if (Data.isSelected ) {
                    Data.isSelected = false;
                    setting.setValue("0");
                } else {
                    Data.isSelected = true;
                    setting.setValue("1");
                }
                setting.update(context);

            } else if (Data.isNightMode) {
                setting.load("NightMode", context);
                if (Data.isSelected ) {
                    Data.isSelected = false;
                    setting.setValue("0");
                } else {
                    Data.isSelected = true;
                    setting.setValue("1");
                }
                // The new mode goes into VariableStore before the restart, since the row colours
                // used in getView come from VariableStore.
                VariableStore.getInstance().setNightMode(Data.isSelected );
                VariableStore.getInstance().setUpdateApp(true);
                setting.update(context);
                // The setting is persisted first; finishing and relaunching with the same intent
                // then rebuilds the whole screen in the new mode.
                context.finish();
                context.startActivity(context.getIntent());

            } else {
                // One of three keys is loaded by the row's flag; a row with none of these flags
                // set leaves the AppSetting unloaded.
                if (Data.isPushNews) {
                    Answers.getInstance().logCustom(new CustomEvent("Notification Push News"));
                    setting.load("PushNews", context);
                } else if (Data.isPushPrice) {
                    Answers.getInstance().logCustom(new CustomEvent("Notification Push Price"));
                    setting.load("PushPrice", context);
                } else if (Data.isWorldCupLiveScore) {
                    Answers.getInstance().logCustom(new CustomEvent("Worldcup Push"));
                    setting.load("world_cup", context);
                }
                // A stored "1" means subscribed, so the tap unsubscribes; null or any other value
                // counts as off, so a stored "0" leads to subscribeGeneralNews.
                if (setting.getValue() != null && setting.getValue().matches("1")) {
                    // The new value is stored only after the service reports success; on failure
                    // the switch is set back to on and the stored value stays "1".
                    if (RegisterPushNotification.unSubscribeGeneralNews(aSwitch, context, setting, Data.isPushPrice, Data.isPushNews, Data.isWorldCupLiveScore)) {
                        setting.setValue("0");
                        setting.update(context);
                        Data.isSelected = false;
                    } else {
                        aSwitch.setChecked(true);
                    }
                } else {
                    // On success "1" is stored and the row flag follows; on failure the switch is
                    // set back to off and storage is left unchanged.
                    if (RegisterPushNotification.subscribeGeneralNews(aSwitch, context, setting, Data.isPushPrice, Data.isPushNews, Data.isWorldCupLiveScore)) {
                        setting.setValue("1");
                        Data.isSelected = true;
                        setting.update(context);
                    } else {
                        aSwitch.setChecked(false);
                    }
                }
            }

        }

    }

    public void refreshCountryList(List<SettingCellData> newDataList) {
        // Delegates entirely to the country controller, which must be set before this runs.
        selectCountryViewController.refresh();
    }

    /**
     * Picks the first non-empty message: the endpoint exception, then the ARN, and otherwise the
     * plain text "Error".
     */
    private void showError()
    {
        // String.matches("") is true only for the empty string, so an empty exception text falls
        // through to the next branch.
        if(VariableStore.getInstance().getEndpointException()!=null && !VariableStore.getInstance().getEndpointException().matches("") )
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle("دریافت نوتیفیکیشن");
            alertDialog.setMessage(VariableStore.getInstance().getEndpointException());
            alertDialog.setIcon(R.drawable.dakkeicon);
            alertDialog.show();

        }else if(VariableStore.getInstance().getEndpointARN()!=null && !VariableStore.getInstance().getEndpointARN().matches("") )
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle("دریافت نوتیفیکیشن");
            alertDialog.setMessage(VariableStore.getInstance().getEndpointARN());
            alertDialog.setIcon(R.drawable.dakkeicon);
            alertDialog.show();
        }else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle("دریافت نوتیفیکیشن");
            alertDialog.setMessage("Error");
            alertDialog.setIcon(R.drawable.dakkeicon);
            alertDialog.show();
        }
    }

    /**
     * Maps the stored values "0", "1" and "2" to the three dialog labels; any other value falls
     * back to the first label, and a null argument throws NullPointerException in the string
     * switch.
     */
    private String fontSize(String mEntryValue){
        switch (mEntryValue){

            case "0": return "کوچک";
            case "1": return "متوسط";
            case "2": return "بزرگ";

        }
        return "کوچک";
    }


    /**
     * Holds the text of the last font-size choice made in the dialog opened from the font-size
     * row.
     */
    private String mCheckedItem;
    /**
     * A dialog button listener that shows a toast quoting the label passed to its constructor.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(context,
                    "\"" + mShowWhenClicked + "\" button clicked.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The body is built from the app version, device name, Android version and the stored UserId,
     * followed by a separator the user writes below.
     */
    private void sendEmail(View v){
        String body = "";
        String appversion = "not available";
        try {
            // Falls back to "not available" when the package lookup throws NameNotFoundException.
            appversion = v.getContext().getPackageManager().getPackageInfo(v.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException n) {
            n.printStackTrace();
        }
        body += "\n" + "App Version: " + appversion + "\n";
        body += "Device: " + getDeviceName() + "\n";
        body += getAndroidVersion() + "\n";
        // A missing UserId in these preferences yields an empty line in the body.
        SharedPreferences sharedPref = ShareCalculation.getGCMPreferences(getContext());
        body += sharedPref.getString("UserId", "") + "\n";
        body += "This information helps us answer your email quicker:\n";
        body += "-------------------------\n";
        body += "\n";

        // send email to User Support
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@newsapp.example", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Support");
        i.putExtra(Intent.EXTRA_TEXT, body);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(Intent.createChooser(i, "Send email..."));
    }

    private String getAndroidVersion(){

        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Gives a line such as "Android SDK: 28 (9)", with the API level first and the release
        // name in parentheses.
        return "Android SDK: " + sdkVersion + " (" + release +")";
    }


    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "maker" with model "maker Z1" gives "Maker Z1",
        // while model "Z1" gives "Maker Z1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased; null or empty input returns an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Chooses a store page by the app's versionCode modulo 3, so versionCode 10 gives 1 and opens
     * the store app by package name.
     */
    private void jumpToCafeBazar(View v){

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // the version code decides which store page is opened
            int selector = packageInfo.versionCode % 3;
            // Selector 1 targets a store app restricted by package, 0 opens another store's web
            // page, and 2 opens the Google Play web page for this package.
            if( selector == 1){
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id=co.valvirel.dakke"));
                intent.setPackage("com.farsitel.bazaar");
                v.getContext().startActivity(intent);
            }else if( selector == 0 ){
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://myket.ir/Appdetail.aspx?id=co.valvirel.dakke/"));
                v.getContext().startActivity(intent);
            }else{
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }

        }catch (Exception e){

        }

    }

    /**
     * Opens the account in the Twitter app when installed, otherwise in the browser.
     */
    private void jumpToTwitter(View v){
        Intent intent;
        try
        {
            // getPackageInfo throws NameNotFoundException when the app is absent, which sends
            // control to the web fallback.
            context.getPackageManager()
                    .getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?user_id=" + "newsapp"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/" + "newsapp"));
        }
        v.getContext().startActivity(intent);
    }

    /**
     * Same pattern as jumpToTwitter: the Facebook app page when the app is installed, otherwise
     * the web page.
     */
    private void jumpToFacebook(View v){
        Intent intent;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "FACEBOOK_PAGE_ID"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/"+ "newsapp"));
        }
        v.getContext().startActivity(intent);

    }


    /**
     * Starts a plain view intent; with no handler installed, ActivityNotFoundException propagates
     * to the contact row's click listener.
     */
    private void jumpToPage(View v, String URL){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        v.getContext().startActivity(browserIntent);
    }

}
