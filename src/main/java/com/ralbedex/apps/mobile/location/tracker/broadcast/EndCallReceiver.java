/*
 * Handles phone-state broadcasts and, once a call ends, opens a dialog showing the caller's
 * number. When the "broadcatonoff" preference is off it does nothing. Otherwise it takes the
 * incoming number and sets regionCode from the SIM country, which must happen before parseNumber
 * runs. parseNumber stores the national digits in a field, and the number is parsed a second time
 * to build a plus-prefixed international string. On the IDLE state both forms go to
 * AlertDialogActivity.
 */
package com.ralbedex.apps.mobile.location.tracker.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ralbedex.apps.mobile.location.tracker.Activity.AlertDialogActivity;
import com.ralbedex.apps.mobile.location.tracker.Utils.PrefUtils;
import com.ralbedex.apps.mobile.location.tracker.Utils.TelecomHelper;

public class EndCallReceiver extends BroadcastReceiver{
	static boolean ringing = false;
	/**
	 * Default region for the parser, so numbers without a leading "+" are read as local to the
	 * SIM's country; onReceive sets it before every parse.
	 */
	String regionCode ;
	String e164Number = "" ;
	String nationalNumber= "";

	/**
	 * On success stores only the national digits in nationalNumber, e.g. "+44 7700 900123" gives
	 * 7700900123; on failure returns false and leaves the field unchanged.
	 */
	public boolean parseNumber(String contactNumber) {
		try {
			PhoneNumber number = PhoneNumberUtil.getInstance().parse(contactNumber, regionCode);
			int code = number.getCountryCode();
			long gotNumber = number.getNationalNumber();
			Log.v("code","code "+code);
			nationalNumber=""+gotNumber;
			Log.v("code","national number "+ gotNumber);
			return true ;
		} catch (NumberParseException numberParseException) {
			System.err.println("NumberParseException was thrown: " + numberParseException.toString());
			Log.v("code","False"+ contactNumber);
			return false ;
		}
	}

	// after parsing number if number is correct then continue to next
	// step finding it's real/national number

	@Override
	public void onReceive(Context context, Intent intent) {
		// Disabled handling stops here, before any number is read or parsed.
		if(!PrefUtils.getBoolean(context,"broadcatonoff")){
			return;
		}
		Bundle extras = intent.getExtras();
		String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
		regionCode = TelecomHelper.getSimCountryCode(context);
		if(!parseNumber(phoneNumber)){
			return;
		}
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			// Parsing again gives the country code as well, e.g. 44 and 7700900123 concatenate to
			// "447700900123".
			PhoneNumber numberProto = phoneUtil.parse(phoneNumber, regionCode);
			int countryCode = numberProto.getCountryCode();
			long nationalNumber = numberProto.getNationalNumber();
			e164Number = "" + countryCode + nationalNumber;
			// Joined digits never hold "+", so the prefix is always added, giving "+447700900123".
			if (!e164Number.contains("+")){
				e164Number = ("+" + e164Number);
			}
		} catch (NumberParseException numberParseException) {
			System.err.println("NumberParseException was thrown: " + numberParseException.toString());
		}

		String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (stateStr == null)
			return;

		if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
		ringing=true;
		// IDLE follows the end of a call; e164Number starts as "" and is never set to null here,
		// so every idle broadcast that passed the parse check reaches this branch.
		if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			if (e164Number != null){
				Toast.makeText(context, "Number is " + e164Number, Toast.LENGTH_LONG).show();
				Intent i = new Intent(context, AlertDialogActivity.class);
				// Needed because the start comes from a receiver context, not an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// "num" carries the plus-prefixed number and "halfnum" the national digits.
				i.putExtra("num", e164Number);
				i.putExtra("halfnum", nationalNumber);

				context.startActivity(i);
			}
		}
	}
}
