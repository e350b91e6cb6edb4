/*
 * Implements the settings screen for trip options such as vehicle types, route type, maximum
 * changes, walking speed, mobility restrictions, layout mode and a default town. onCreateView
 * loads the stored preferences into the public fields and binds every view, with this fragment
 * registered as the listener. onActivityCreated then hides the optional sections and draws the
 * widgets from those fields. The click, seek-bar, key and long-click handlers edit the fields and
 * redraw, and most of them also copy the town text into defaultTown. saveConfig writes the fields
 * back to shared preferences from the callback of the dialog shown in onPause; the update methods
 * need the views that onCreateView binds.
 */
package de.norlalin.htd.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.UrlOpener;
import unnamed.NoOpCallback;
import unnamed.SettingsCache;
import unnamed.PhoneNumberUtils;

public class AppConfigFragment extends BaseTicketFragment
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnLongClickListener, View.OnKeyListener {

  /**
   * Edited town text reaches defaultTown only through saveDefaultTown, which most listener
   * callbacks call.
   */
  public EditText townInput = null;

  public ImageButton vehicle01Button = null;
  public ImageButton vehicle02Button = null;
  public ImageButton vehicle03Button = null;
  public ImageButton vehicle04Button = null;
  public ImageButton vehicle10Button = null;
  public ImageButton vehicle11Button = null;
  public ImageButton vehicle19Button = null;
  public ImageButton vehicle50Button = null;
  public ImageButton vehicle51Button = null;
  public ImageButton bikeButton = null;
  public Button routeTypeButton = null;
  public TextView maxChangesLabel = null;
  public SeekBar maxChangesSeekBar = null;
  public TextView walkingOptionsLabel = null;
  public SeekBar walkingSeekBar = null;
  public CheckBox noStepsCheck = null;
  public CheckBox smallStepsCheck = null;
  public CheckBox noStairsCheck = null;
  public CheckBox noEscalatorCheck = null;
  public CheckBox lowFloorCheck = null;
  public Button defaultButton = null;
  public Button hubButton = null;

  // Optionen
  public boolean[] vehicleTypes = null;
  /**
   * Five flags in checkbox order: index 0 noStepsCheck through index 4 lowFloorCheck; loaded in
   * onCreateView and rewritten as a whole on any checkbox click.
   */
  public boolean[] mobilityRestrictions = null;
  public String defaultTown = "";
  /**
   * Cycles through 1, 2 and 3 in onClick; updateRouteLabel names only these three values.
   */
  public int routeType = 1;
  public int maxChanges = 5;
  /**
   * Seek-bar position 0 to 3, each with its own label in updateWalkingLabel; defaults to 2 when
   * nothing is stored.
   */
  public int walkingSpeed = 2;
  /**
   * 1 or 2, set by defaultButton and hubButton; updateDefaultButtons disables the button of the
   * active mode.
   */
  public int layoutMode = 1;
  /**
   * Set in onCreateView; saveConfig writes nothing while it is still null.
   */
  public Context appContext = null;
  public View mobilityLayout = null;

  /**
   * Liefert die Fahrzeugarten
   */
  public final boolean[] loadVehicleTypes() {
    // Reads a comma list of ten flags; the default enables the first nine and disables the tenth,
    // which belongs to bikeButton in the index order of updateVehicleImages.
    return AppPrefs.getBooleanArray(getActivity(), "VBA_SELECTED_VEHICLE_TYPE", "true,true,true,true,true,true,true,true,true,false");
  }

  /**
   * Liefert die mobilen Einschränkungen
   */
  public final boolean[] loadMobilityRestrictions() {
    // All five restrictions are off when nothing is stored under this key.
    return AppPrefs.getBooleanArray(getActivity(), "VBA_MOBILITAETSEINSCHR", "false,false,false,false,false");
  }

  /**
   * Speichert alle Konfigurationen, wenn der Activity-Kontext noch bekannt ist wird.
   */
  public final void saveConfig() {

    // Prüfe, ob der Activity-Kontext bekannt ist
    if (appContext == null) {
      // Returns early, so the fields keep their edits but nothing reaches the preferences.
      AppLog.error(getScreenTag(), "NO CONTEXT. AppConfig was not saved");
      return;
    }

    // Hole den gespeicherten Kunden Index
    SharedPreferences pref = AppPrefs.getPrefs();
    // The active index only selects the key for the default town; every other setting uses one
    // shared key.
    int index = pref.getInt("ACTIVE_KVP", 0);
    SharedPreferences.Editor editor = pref.edit();

    // Speichere die Konfigurationen
    editor.putString(PhoneNumberUtils.padLeft(index, 5) + "_DEFAULT_LOC", defaultTown);
    editor.putInt("VBA_SELECTED_ROUTE_TYPE", routeType);
    editor.putInt("VBA_MAX_UMSTIEGE", maxChanges);
    editor.putInt("VBA_GEH_GESCHWINDIGKEIT", walkingSpeed);
    editor.putInt("_DEFAULT_VBA_LAYOUT", layoutMode);
    // formatBooleans writes the same comma format that loadVehicleTypes and
    // loadMobilityRestrictions read back.
    editor.putString("VBA_SELECTED_VEHICLE_TYPE", formatBooleans(vehicleTypes));
    editor.putString("VBA_MOBILITAETSEINSCHR", formatBooleans(mobilityRestrictions));
    // apply commits in memory at once and writes to disk in the background.
    editor.apply();
    AppLog.debug(getScreenTag(), "AppConfig gespeichert");
  }

  public final void saveDefaultTown() {
    // Changes only the field; the value is persisted later by saveConfig.
    defaultTown = townInput.getText().toString();
    AppLog.debug(getScreenTag(), "Default town saved");
  }

  /**
   * Aktualisiert das Label der Routen
   */
  public final void updateRouteLabel() {
    String tmpString = getText(R.string.opt_vba_routeOption) + ": ";

    switch (routeType) {
      case 1:
        tmpString += getText(R.string.opt_vba_routeSchnell);
        break;
      case 2:
        tmpString += getText(R.string.opt_vba_routeKurz);
        break;
      case 3:
        tmpString += getText(R.string.opt_vba_routeMinUmstiege);
        break;
      default:
        // A routeType outside 1 to 3 leaves the button text as it was.
        return;
    }

    routeTypeButton.setText(tmpString);
  }

  /**
   * Aktualisiert den Status der Schaltflächen
   */
  public final void updateDefaultButtons() {
    // Disabling the button of the active mode leaves only the other mode clickable.
    if (layoutMode == 1) {
      defaultButton.setEnabled(false);
      hubButton.setEnabled(true);
    } else {
      defaultButton.setEnabled(true);
      hubButton.setEnabled(false);
    }
  }

  /**
   * Aktualisiert das Label des gehen modus
   */
  public final void updateWalkingLabel() {
    String tmpString = getText(R.string.opt_vba_gehOptionen) + ": ";

    // Moves the bar to the field value so the bar and the label agree when called from
    // onActivityCreated.
    walkingSeekBar.setProgress(walkingSpeed);

    // A value outside 0 to 3 adds no name, so the label shows only the prefix.
    switch (walkingSpeed) {
      case 0:
        tmpString += getText(R.string.opt_vba_gehOptionSehrlangsam);
        break;
      case 1:
        tmpString += getText(R.string.opt_vba_gehOptionLangsam);
        break;
      case 2:
        tmpString += getText(R.string.opt_vba_gehOptionNormal);
        break;
      case 3:
        tmpString += getText(R.string.opt_vba_gehOptionSchnell);
        break;
    }

    walkingOptionsLabel.setText(tmpString);
  }

  /**
   * Aktualisiert das max Rad Label und leitet automatisch in den SeekBar weiter
   */
  public final void updateMaxChangesLabel() {
    // Keeps the bar position in step with the field before the count is shown; for example
    // maxChanges 5 gives the prefix followed by ": 5".
    maxChangesSeekBar.setProgress(maxChanges);
    maxChangesLabel.setText(getText(R.string.opt_vba_maxAnzUmstiege) + ": " + maxChanges);
  }

  /**
   * Setzt die Checkmarks bei den mobilen Einschränkungen, wenn es dort einen Eintrag gibt.
   */
  public final void updateMobilityChecks() {

    // The array needs at least five entries; a shorter one throws ArrayIndexOutOfBoundsException.
    noStepsCheck.setChecked(mobilityRestrictions[0]);
    smallStepsCheck.setChecked(mobilityRestrictions[1]);
    noStairsCheck.setChecked(mobilityRestrictions[2]);
    noEscalatorCheck.setChecked(mobilityRestrictions[3]);
    lowFloorCheck.setChecked(mobilityRestrictions[4]);
  }

  /**
   * Liefert einen String als Kommaliste, basierend auf einem Boolean Array
   */
  public final String formatBooleans(boolean[] values) {
    // Joins the flags with commas and no trailing comma; for example {true, false} gives
    // "true,false", an empty array gives "" and a null array throws NullPointerException.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      builder.append(values[i]);
      if (i < values.length - 1) {
        builder.append(",");
      }
    }
    return builder.toString();
  }

  /**
   * Ändert das ImageDrawable basierend auf dem boolean Array
   */
  public final void updateVehicleImages(boolean[] types) {
    // Each button shows its normal drawable when its flag is set and its _dis drawable otherwise;
    // types needs ten entries, with index 4 for vehicle10Button up to index 9 for bikeButton.
    vehicle01Button.setImageDrawable((types[0])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_01)
        : getResources().getDrawable(R.drawable.btn_fz_typ_01_dis));
    vehicle02Button.setImageDrawable((types[1])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_02)
        : getResources().getDrawable(R.drawable.btn_fz_typ_02_dis));
    vehicle03Button.setImageDrawable((types[2])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_03)
        : getResources().getDrawable(R.drawable.btn_fz_typ_03_dis));
    vehicle04Button.setImageDrawable((types[3])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_04)
        : getResources().getDrawable(R.drawable.btn_fz_typ_04_dis));
    vehicle10Button.setImageDrawable((types[4])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_10)
        : getResources().getDrawable(R.drawable.btn_fz_typ_10_dis));
    vehicle11Button.setImageDrawable((types[5])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_11)
        : getResources().getDrawable(R.drawable.btn_fz_typ_11_dis));

    // When the cached value equals 6108, vehicle19Button uses its _vbb drawables instead.
    if (SettingsCache.getCachedValue() == 6108) {
      vehicle19Button.setImageDrawable((types[6])
          ? getResources().getDrawable(R.drawable.btn_fz_typ_19_vbb)
          : getResources().getDrawable(R.drawable.btn_fz_typ_19_vbb_dis));
    } else {
      vehicle19Button.setImageDrawable((types[6])
          ? getResources().getDrawable(R.drawable.btn_fz_typ_19)
          : getResources().getDrawable(R.drawable.btn_fz_typ_19_dis));
    }

    vehicle50Button.setImageDrawable((types[7])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_50)
        : getResources().getDrawable(R.drawable.btn_fz_typ_50_dis));
    vehicle51Button.setImageDrawable((types[8])
        ? getResources().getDrawable(R.drawable.btn_fz_typ_51)
        : getResources().getDrawable(R.drawable.btn_fz_typ_51_dis));
    bikeButton.setImageDrawable((types[9])
        ? getResources().getDrawable(R.drawable.fahrrad_m)
        : getResources().getDrawable(R.drawable.fahrrad_m_dis));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Runs after onCreateView, so every view field is bound and the option fields are already
    // loaded.
    super.onActivityCreated(savedInstanceState);

    // The bar and its label are hidden together, and the same applies to the whole mobility layout
    // below.
    if (!AppConfig.getInstance(getContext()).isShowMaxUmstiege()) {
      maxChangesSeekBar.setVisibility(View.GONE);
      maxChangesLabel.setVisibility(View.GONE);
    }

    if (!AppConfig.getInstance(getContext()).isShowMobileRestrictions()) {
      mobilityLayout.setVisibility(View.GONE);
    }

    // Draws every widget from the loaded fields so the screen opens showing the stored settings.
    updateDefaultButtons();
    updateRouteLabel();
    updateMaxChangesLabel();
    updateWalkingLabel();
    updateMobilityChecks();
    updateVehicleImages(vehicleTypes);
  }

  @Override
  public void onClick(View view) {
    if (view == routeTypeButton) {
      // Advances 1 to 2, 2 to 3 and 3 back to 1; any other value is increased by one.
      routeType = routeType != 3 ? routeType + 1 : 1;
      updateRouteLabel();
    } else if (view == defaultButton) {
      layoutMode = 1;
      updateDefaultButtons();
    } else if (view == hubButton) {
      layoutMode = 2;
      updateDefaultButtons();
    } else if (view instanceof ImageButton) {
      if (view == vehicle01Button) {
        vehicleTypes[0] = !vehicleTypes[0];
      } else if (view == vehicle02Button) {
        vehicleTypes[1] = !vehicleTypes[1];
      } else if (view == vehicle03Button) {
        vehicleTypes[2] = !vehicleTypes[2];
      } else if (view == vehicle04Button) {
        vehicleTypes[3] = !vehicleTypes[3];
      } else if (view == vehicle10Button) {
        vehicleTypes[4] = !vehicleTypes[4];
      } else if (view == vehicle11Button) {
        vehicleTypes[5] = !vehicleTypes[5];
      } else if (view == vehicle19Button) {
        vehicleTypes[6] = !vehicleTypes[6];
      } else if (view == vehicle50Button) {
        vehicleTypes[7] = !vehicleTypes[7];
      } else if (view == vehicle51Button) {
        vehicleTypes[8] = !vehicleTypes[8];
      } else if (view == bikeButton) {
        vehicleTypes[9] = !vehicleTypes[9];
      }

      updateVehicleImages(vehicleTypes);
    } else if (view == noStepsCheck || view == smallStepsCheck
        || view == noStairsCheck || view == noEscalatorCheck
        || view == lowFloorCheck) {
      // All five flags are read back from the checkboxes, so the array always mirrors the screen
      // whichever box was clicked.
      mobilityRestrictions[0] = noStepsCheck.isChecked();
      mobilityRestrictions[1] = smallStepsCheck.isChecked();
      mobilityRestrictions[2] = noStairsCheck.isChecked();
      mobilityRestrictions[3] = noEscalatorCheck.isChecked();
      mobilityRestrictions[4] = lowFloorCheck.isChecked();
    }
    // Copies the town text on every click, so text typed without a handled key still reaches
    // defaultTown.
    saveDefaultTown();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View v = inflater.inflate(R.layout.screen_app_cfg, container, false);

    // The arrays are read fresh from preferences each time the view is created, so edits that were
    // never saved are lost.
    vehicleTypes = loadVehicleTypes();
    mobilityRestrictions = loadMobilityRestrictions();

    // Keeps the application context so that saveConfig can check it.
    appContext = getActivity().getApplicationContext();
    SharedPreferences pref = AppPrefs.getPrefs();
    int index = pref.getInt("ACTIVE_KVP", 0);

    layoutMode = pref.getInt("_DEFAULT_VBA_LAYOUT", 1);
    // The route type and the maximum change count are read through AppPrefs helpers with defaults
    // 1 and 5.
    routeType = AppPrefs.getSelectedRouteType(1);

    maxChanges = AppPrefs.getMaxTransferCount(5);

    walkingSpeed = pref.getInt("VBA_GEH_GESCHWINDIGKEIT", 2);

    // The town is read from the key for the active index; an empty string means no default town.
    defaultTown = pref.getString(PhoneNumberUtils.padLeft(index, 5) + "_DEFAULT_LOC", "");

    // The handlers tell views apart by comparing them with these fields, so each one must be
    // assigned before it is clicked.
    defaultButton = (Button) v.findViewById(R.id.btn_vba_default);
    defaultButton.setOnClickListener(this);

    hubButton = (Button) v.findViewById(R.id.btn_vba_knoten);
    hubButton.setOnClickListener(this);

    routeTypeButton = (Button) v.findViewById(R.id.btn_route_type);
    routeTypeButton.setOnClickListener(this);
    maxChangesLabel = (TextView) v.findViewById(R.id.tvMaxUmstiege);
    maxChangesSeekBar = (SeekBar) v.findViewById(R.id.sbAnzUmstiege);
    maxChangesSeekBar.setOnSeekBarChangeListener(this);

    walkingOptionsLabel = (TextView) v.findViewById(R.id.tvGehOptionen);
    walkingSeekBar = (SeekBar) v.findViewById(R.id.sbGehOptionen);
    walkingSeekBar.setOnSeekBarChangeListener(this);

    mobilityLayout = (LinearLayout) v.findViewById(R.id.mobilEinschraenkung);
    noStepsCheck = (CheckBox) v.findViewById(R.id.chkKeineStufe);
    smallStepsCheck = (CheckBox) v.findViewById(R.id.chkKleineStufe);
    noStairsCheck = (CheckBox) v.findViewById(R.id.chkKeineTreppe);
    noEscalatorCheck = (CheckBox) v.findViewById(R.id.chkKeineRollTreppe);
    lowFloorCheck = (CheckBox) v.findViewById(R.id.chkNiederflur);

    noStepsCheck.setOnClickListener(this);
    smallStepsCheck.setOnClickListener(this);
    noStairsCheck.setOnClickListener(this);
    noEscalatorCheck.setOnClickListener(this);
    lowFloorCheck.setOnClickListener(this);

    // Each vehicle button gets a click listener to toggle it and a long-click listener to show its
    // name.
    vehicle01Button = (ImageButton) v.findViewById(R.id.btn_fz01);
    vehicle01Button.setOnClickListener(this);
    vehicle01Button.setOnLongClickListener(this);
    vehicle02Button = (ImageButton) v.findViewById(R.id.btn_fz02);
    vehicle02Button.setOnClickListener(this);
    vehicle02Button.setOnLongClickListener(this);
    vehicle03Button = (ImageButton) v.findViewById(R.id.btn_fz03);
    vehicle03Button.setOnClickListener(this);
    vehicle03Button.setOnLongClickListener(this);
    vehicle04Button = (ImageButton) v.findViewById(R.id.btn_fz04);
    vehicle04Button.setOnClickListener(this);
    vehicle04Button.setOnLongClickListener(this);
    vehicle10Button = (ImageButton) v.findViewById(R.id.btn_fz10);
    vehicle10Button.setOnClickListener(this);
    vehicle10Button.setOnLongClickListener(this);
    vehicle11Button = (ImageButton) v.findViewById(R.id.btn_fz11);
    vehicle11Button.setOnClickListener(this);
    vehicle11Button.setOnLongClickListener(this);
    vehicle19Button = (ImageButton) v.findViewById(R.id.btn_fz19);
    vehicle19Button.setOnClickListener(this);
    vehicle19Button.setOnLongClickListener(this);
    vehicle50Button = (ImageButton) v.findViewById(R.id.btn_fz50);
    vehicle50Button.setOnClickListener(this);
    vehicle50Button.setOnLongClickListener(this);
    vehicle51Button = (ImageButton) v.findViewById(R.id.btn_fz51);
    vehicle51Button.setOnClickListener(this);
    vehicle51Button.setOnLongClickListener(this);
    bikeButton = (ImageButton) v.findViewById(R.id.btn_fahrrad);
    bikeButton.setOnClickListener(this);
    bikeButton.setOnLongClickListener(this);

    townInput = (EditText) v.findViewById(R.id.inputDefaultTown);
    // The key listener copies the town text when the back, enter or menu key is pressed.
    townInput.setOnKeyListener(this);

    return v;
  }

  @Override
  public boolean onKey(View main, int i, KeyEvent keyEvent) {
    // Returning false lets the key event go on to its normal handling.
    if (i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_MENU) {
      saveDefaultTown();
    }
    return false;
  }

  @Override
  public boolean onLongClick(View button) {
    // Shows the name of the pressed vehicle type as a long toast; returning true consumes the long
    // click, so no click follows.
    if (button instanceof ImageButton) {
      if (button == vehicle01Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_01), Toast.LENGTH_LONG).show();
      } else if (button == vehicle02Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_02), Toast.LENGTH_LONG).show();
      } else if (button == vehicle03Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_03), Toast.LENGTH_LONG).show();
      } else if (button == vehicle04Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_04), Toast.LENGTH_LONG).show();
      } else if (button == vehicle10Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_10), Toast.LENGTH_LONG).show();
      } else if (button == vehicle11Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_11), Toast.LENGTH_LONG).show();
      } else if (button == vehicle19Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_19), Toast.LENGTH_LONG).show();
      } else if (button == vehicle50Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_50), Toast.LENGTH_LONG).show();
      } else if (button == vehicle51Button) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fz_51), Toast.LENGTH_LONG).show();
      } else if (button == bikeButton) {
        Toast.makeText(getActivity(), getText(R.string.opt_vba_fahrradmitnahme), Toast.LENGTH_LONG).show();
      }
    }
    saveDefaultTown();
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // saveConfig runs only in the onDismiss callback of the dialog, while onAccept only logs.
    UrlOpener.NoticeDialogs.showSaveSettingsQuestion(getContext(), new NoOpCallback() {
      @Override
      public void onDismiss() {
        saveConfig();
      }

      @Override
      public void onAccept() {
        AppLog.debug(getScreenTag(), "Leave AppConfig");
      }
    });

  }

  @Override
  public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
    // Copies the new bar position into its field and redraws the label; the same steps repeat in
    // onStopTrackingTouch.
    if (seekbar == maxChangesSeekBar) {
      maxChanges = seekbar.getProgress();
      updateMaxChangesLabel();
    } else if (seekbar == walkingSeekBar) {
      walkingSpeed = seekbar.getProgress();
      updateWalkingLabel();
    }
    saveDefaultTown();
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences pref = AppPrefs.getPrefs();
    int index = pref.getInt("ACTIVE_KVP", 0);
    // Shows the stored town again, replacing any text that was never saved.
    String town = pref.getString(PhoneNumberUtils.padLeft(index, 5) + "_DEFAULT_LOC", "");
    townInput.setText(town);
    View label = findActivityView(R.id.tvDefaultTown);
    // The town label is hidden while no town is stored.
    label.setVisibility(town.length() == 0 ? View.GONE : View.VISIBLE);
    updateTitle(getString(R.string.menu_Einstellungen));
    updateDefaultButtons();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekbar) {
    saveDefaultTown();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekbar) {
    // Reads the final position when a drag ends, in the same way as onProgressChanged.
    if (seekbar == maxChangesSeekBar) {
      maxChanges = seekbar.getProgress();
      updateMaxChangesLabel();
    } else if (seekbar == walkingSeekBar) {
      walkingSpeed = seekbar.getProgress();
      updateWalkingLabel();
    }
    saveDefaultTown();
  }

  @Override
  public String getScreenTag() {
    // Used as the log tag and in the log message of saveConfig.
    return "AppConfig";
  }
}
