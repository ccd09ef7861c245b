// Stand-in for the country code picker view (only AndroidX builds of it are served). A spinner of
// the countries libphonenumber knows, starting on the SIM's country, else the device's; the number
// work is libphonenumber's, on the number field registered with it.
package com.hbb20;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryCodePicker extends Spinner {

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>();
    private EditText numberField;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TreeMap<String, String> byName = new TreeMap<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            byName.put(new Locale("", region).getDisplayCountry(Locale.ENGLISH), region);
        }
        List<String> labels = new ArrayList<>();
        for (String name : byName.keySet()) {
            String region = byName.get(name);
            regions.add(region);
            labels.add(name + " (+" + phoneUtil.getCountryCodeForRegion(region) + ")");
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String start = telephony.getSimCountryIso().toUpperCase(Locale.ROOT);
        if (!regions.contains(start)) {
            start = Locale.getDefault().getCountry();
        }
        if (regions.contains(start)) {
            setSelection(regions.indexOf(start));
        }
    }

    public void registerCarrierNumberEditText(EditText numberField) {
        this.numberField = numberField;
    }

    /** The ISO code of the selected country, e.g. "PK". */
    private String selectedRegion() {
        return regions.get(getSelectedItemPosition());
    }

    public int getSelectedCountryCodeAsInt() {
        return phoneUtil.getCountryCodeForRegion(selectedRegion());
    }

    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    /** The registered field's number read for the selected country, or null when it can't be read. */
    private Phonenumber.PhoneNumber parsedNumber() {
        try {
            return phoneUtil.parse(numberField.getText().toString(), selectedRegion());
        } catch (NumberParseException e) {
            return null;
        }
    }

    public boolean isValidFullNumber() {
        Phonenumber.PhoneNumber number = parsedNumber();
        return number != null && phoneUtil.isValidNumber(number);
    }

    /** E.g. "+92 300 1234567". */
    public String getFormattedFullNumber() {
        return phoneUtil.format(parsedNumber(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /** E.g. "+923001234567". */
    public String getFullNumberWithPlus() {
        return phoneUtil.format(parsedNumber(), PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** E.g. "923001234567". */
    public String getFullNumber() {
        return getFullNumberWithPlus().substring(1);
    }
}
