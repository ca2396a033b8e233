/*
 * Validates a reservation builder's driver, contact and card fields in a fixed order, recording
 * localized ValidatorError entries in an errors list and a warnings list that callers read after
 * validate(). Each validate call clears both lists first, so getFirstError, getFirstWarning,
 * hasErrors and hasWarnings describe only the latest run. Missing fields produce a message built
 * from a shared missing-field template that wraps the field label, and card format problems all
 * carry code 31. A malformed email is only a warning with severity 1 and never blocks validation.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.text.TextUtils;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;

import java.util.ArrayList;

public class ReservationValidator {
	private Context appContext;
	/**
	 * Holds severity-0 ValidatorError objects; index 0 is the first failure found.
	 */
	private ArrayList errors;
	/**
	 * Holds severity-1 entries; only the email format check adds here.
	 */
	private ArrayList warnings;
	private CarHireContract.Reservation.Builder reservation;
	
	public ReservationValidator(Context context, CarHireContract.Reservation.Builder reservation) {
		// Stores the application context rather than the caller's, so holding the validator does
		// not keep an activity context referenced.
		appContext = context.getApplicationContext();
		this.reservation = reservation;
		errors = new ArrayList();
		warnings = new ArrayList();
	}
	
	public final ReservationValidator.ValidatorError getFirstError() {
		return errors.isEmpty() ? null : (ReservationValidator.ValidatorError) errors.get(0);
	}
	
	public final ReservationValidator.ValidatorError getFirstWarning() {
		return warnings.isEmpty() ? null : (ReservationValidator.ValidatorError) warnings.get(0);
	}
	
	// Stops at the first failing field; returns true only when no errors were recorded.
	public final boolean validate() {
		errors.clear();
		warnings.clear();
		boolean isValid = false;
		
		if(TextUtils.isEmpty(reservation.getDriverFirstName())) {
			addMissingError(11, R.string.cgw_reservation_validation_driver_firstname);
		
		} else if(TextUtils.isEmpty(reservation.getDriverLastName())) {
			addMissingError(12, R.string.cgw_reservation_validation_driver_lastname);
		
		} else {
			String emailAddress = reservation.getContactEmail();
			
			// A missing email records error 21 and returns false at once, skipping later checks;
			// an email that is present but malformed only warns and falls through to the mobile
			// check.
			if(!checkRequired(21, emailAddress, R.string.cgw_reservation_validation_contact_email)) {
				return false;
			} else {
			
				if(!EmailValidator.isValid(emailAddress)) {
					warnings.add(new ReservationValidator.ValidatorError(21, formatMessage(R.string.cgw_reservation_validation_warn_email, new Object[] {
							emailAddress
					}), 1));
				}			
				
				if(checkRequired(22, reservation.getContactMobile(), R.string.cgw_reservation_validation_contact_mobile)) {
					int cardNumLength;
					int creditCardFormat;
					
					// A category below zero gets the too-short message, above zero the too-long
					// message, and only zero goes on to the Luhn check.
					cardNumLength = PaymentUtils.getCardLengthCategory(reservation.getCardNumber());
					
					if(cardNumLength < 0) {
						creditCardFormat = R.string.cgw_reservation_validation_cc_number_too_short;				
						addFormatError(creditCardFormat);
					}
					else if(cardNumLength > 0) {
						creditCardFormat = R.string.cgw_reservation_validation_cc_number_too_long;
						addFormatError(creditCardFormat);
					}
					
					if(cardNumLength == 0){
						if(!PaymentUtils.passesLuhnCheck(reservation.getCardNumber())) {
							creditCardFormat = R.string.cgw_reservation_validation_cc_number_luhn_fail;
							addFormatError(creditCardFormat);
						} else {
							// The && chain stops at the first empty card field, so only one
							// missing-field error is added; for example, an empty holder name
							// records code 32 and the expiry and security code are not examined.
							if(!isMissingRequired(32, reservation.getHolderName(), R.string.cgw_reservation_validation_field_cc_holder) && 
									!isMissingRequired(33, reservation.getExpiryMonth(), R.string.cgw_reservation_validation_field_cc_exp_month) && 
									!isMissingRequired(34, reservation.getExpiryYear(), R.string.cgw_reservation_validation_field_cc_exp_year) && 
									checkRequired(35, reservation.getSecurityCode(), R.string.cgw_reservation_validation_field_cc_ccv))
							{
								// Reached only when every check above passed, so no errors have
								// been recorded and this is true.
								isValid = !hasErrors();
							}
						}
					}
				}				
		
			}
		}
		
		// Stays false on every path that recorded an error.
		return isValid;
	}
	
	public final boolean hasErrors() {
		return !errors.isEmpty();
	}
	
	public final boolean hasWarnings() {
		return !warnings.isEmpty();
	}
	
	private boolean isMissingRequired(int code, String value, int resourceId) {
		return !checkRequired(code, value, resourceId);
	}
	
	/**
	 * Adds a missing-field error with the given code and returns false when value is null or
	 * empty; otherwise it adds nothing and returns true.
	 */
	private boolean checkRequired(int code, String value, int resourceId) {
		boolean isValid = true;
		if(TextUtils.isEmpty(value)) {
			addMissingError(code, resourceId);
			isValid = false;
		}
		return isValid;
	}
	
	private String formatMessage(int resourceId, Object argList[]) {
		return appContext.getString(resourceId, argList);
	}

	private String getResourceText(int resourceId) {
		return appContext.getString(resourceId);
	}
	
	private void addFormatError(int resourceId) {
		// Every format error shares code 31, so callers tell too short, too long and Luhn failure
		// apart only by message text.
		errors.add(new ReservationValidator.ValidatorError(31, getResourceText(resourceId)));
	}
	
	private void addMissingError(int code, int resourceId) {
		// The field label is formatted into the shared missing-field template; for example, code
		// 11 carries that template filled with the first-name label.
		errors.add(new ReservationValidator.ValidatorError(code, formatMessage(R.string.cgw_reservation_validation_missing, new Object[] {
				getResourceText(resourceId)
		})));
	}

	public static class ValidatorError {

		public final String message;
		public final int code;
		public final int severity; // 0 error, 1 warning

		public ValidatorError(int code, String message) {
			// Defaults severity to 0, marking an error.
			this(code, message, 0);
		}

		public ValidatorError(int code, String message, int severity) {
			this.message = message;
			this.code = code;
			this.severity = severity;
		}
	}
}
